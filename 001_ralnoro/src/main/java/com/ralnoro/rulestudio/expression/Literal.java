/*
 * Recognizes single-token literals by pattern. Literal reads one token and asks its subclass
 * whether it matches fully or partially. A partial match becomes an error naming the token with a
 * count of missing characters. A non-match becomes a plain expected-text failure, leaving other
 * node types free to be tried. String, date, datetime and boolean literals share this path.
 * NumberLiteral repeats it on its own so it can first consume an optional minus sign. Generated
 * code is the token text unchanged, except booleans for SAS.
 */
package com.ralnoro.rulestudio.expression;

import org.apache.commons.lang.StringUtils;

import com.ralnoro.rulestudio.expression.RuleExpressionParser.ExpressionToken;

public abstract class Literal extends AbstractAstNode {
	
	public final static String QUOTE = "'";
	public final static String DOUBLE_QUOTE = "\"";
	public final static String TRUE = "TRUE";
	public final static String FALSE ="FALSE";
	
	/**
	 * Set at the start of internalVisit; the no-argument partiallyMatchesLiteralPattern
	 * implementations read it afterwards.
	 */
	ExpressionToken token;
	
	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		token = getNextToken(parser);
		
		if (!matchesLiteralPattern(token.toString())) {
			PartialMatch matchResults = partiallyMatchesLiteralPattern();
			if (matchResults.matchingPartially)
				throw new AstNodeProcessingException(getErrorMessageProperty(), new String[] {token.toString()}, matchResults.numberOfMissingCharacters);
			else
				throw new AstNodeProcessingException(getExpectedTextMessage(), null, false);
			
		}
	}
	
	@Override
	public void generateCode(CodeGenerationOptions options, StringBuffer code) {
		code.append(token.toString());
	}

	protected abstract boolean matchesLiteralPattern(String token);
	
	protected abstract PartialMatch partiallyMatchesLiteralPattern();
	
	protected abstract String getErrorMessageProperty();
	
	public static boolean matchesBooleanLiteral(String token) {
		return token.equalsIgnoreCase(TRUE) || token.equalsIgnoreCase(FALSE);
	}

	/**
	 * Quoted text followed by d, such as 'x'd or "x"d; the closing quote must sit directly before
	 * the d.
	 */
	public static boolean matchesDateLiteral(String token) {
		return ((token.startsWith(QUOTE) && token.endsWith("'d")) || (token.startsWith(DOUBLE_QUOTE) && token.endsWith("\"d")));
	}
	
	/**
	 * Like the date form but ending in dt, such as 'x'dt.
	 */
	public static boolean matchesDateTimeLiteral(String token) {
		return ((token.startsWith(QUOTE) && token.endsWith("'dt")) || (token.startsWith(DOUBLE_QUOTE) && token.endsWith("\"dt")));
	}

	/**
	 * Accepts 0, 12, 3.5 and .5. Rejects 007, 5. and 1.2.3, since matches requires the whole token
	 * to fit one alternative.
	 */
	public static boolean matchesNumberLiteral(String token) {
		return token.matches("^((0|([1-9][0-9]*))(\\.[0-9]+)?)|(\\.[0-9]+)$");
	}
	
	/**
	 * Also true for a single quote character, since it both starts and ends with a quote.
	 */
	public static boolean matchesStringLiteral(String token) {
		return (token.startsWith(QUOTE) && token.endsWith(QUOTE)) || (token.startsWith(DOUBLE_QUOTE) && token.endsWith(DOUBLE_QUOTE));
	}
	
	public static class NumberLiteral extends AbstractAstNode {

		ExpressionToken token;
		boolean isNegativeNumber;
		
		@Override
		protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
			
			token = getNextToken(parser);
			
			// The minus sign arrives as its own token. When present, the number is read from the
			// next token, and end of input there is a plain non-match.
			isNegativeNumber = token.equals(Operator.MINUS.op);
			
			if (isNegativeNumber)
				token = getNextToken(parser);
			
			if (token == null)
				throw new AstNodeProcessingException(getExpectedTextMessage(), null, false);
			
			if (!matchesLiteralPattern()) {
				PartialMatch matchResults = partiallyMatchesLiteralPattern();
				if (matchResults.matchingPartially)
					throw new AstNodeProcessingException(getErrorMessageProperty(), new String[] {token.toString()}, matchResults.numberOfMissingCharacters);
				else
					throw new AstNodeProcessingException(getExpectedTextMessage(), null, false);
			}
		}

		protected String getErrorMessageProperty() {
			return "NumberLiteral.Invalid.error.txt";
		}
		
		protected boolean matchesLiteralPattern() {
			return matchesNumberLiteral(token.toString()) ;
		}
		
		@Override
		public String getExpectedTextMessage() {
			return "NumberLiteral.ExpectedTextMessage.txt";
		}
		
		protected PartialMatch partiallyMatchesLiteralPattern() {
			// Tokens like 1.2.3, 5. or 000 look like malformed numbers and are reported as partial
			// matches with zero missing characters.
			return new PartialMatch(token.toString().matches("^([0-9]+(\\.[0-9]+)+)|([0-9]+\\.)|(0+)$"), 0);
		}
		
		@Override
		public void generateCode(CodeGenerationOptions options, StringBuffer code) {
			if (isNegativeNumber)
				code.append(Operator.MINUS.op);
			
			// -5 regenerates as "-5", with no space between sign and digits.
			code.append(token);
		}
	}
	
	public static class StringLiteral extends Literal {
		
		@Override
		protected String getErrorMessageProperty() {
			return "StringLiteral.Invalid.error.txt";
		}
		
		@Override
		protected boolean matchesLiteralPattern(String token) {
			return matchesStringLiteral(token);
		}
		
		@Override
		public String getExpectedTextMessage() {
			return "StringLiteral.ExpectedTextMessage.txt";
		}
		
		protected PartialMatch partiallyMatchesLiteralPattern() {
			// A quote at only one end counts as a partial match with one missing character, so
			// 'abc is reported as an invalid string.
			boolean startsWithQuote = token.startsWith(QUOTE)||token.startsWith(DOUBLE_QUOTE);
			boolean endWithQuote = token.endsWith(QUOTE)||token.endsWith(DOUBLE_QUOTE);
			boolean partial = startsWithQuote || endWithQuote;
			return new PartialMatch(partial, 1);
		}
		
		public static String stripQuotes(StringLiteral reference) {
			// Drops the first and last characters, so 'abc' becomes abc; empty token text yields
			// null.
			return StringUtils.isEmpty(reference.token.toString())?null:reference.token.substring(1,reference.token.length() - 1);
		}
	}

	public static class DateLiteral extends Literal {
		
		@Override
		protected String getErrorMessageProperty() {
			return "DateLiteral.Invalid.error.txt";
		}
		
		@Override
		protected boolean matchesLiteralPattern(String token) {
			return matchesDateLiteral(token);
		}
		
		@Override
		public String getExpectedTextMessage() {
			return "DateLiteral.ExpectedTextMessage.txt";
		}
		
		protected PartialMatch partiallyMatchesLiteralPattern() {
			boolean startsWithQuote = token.startsWith(QUOTE)||token.startsWith(DOUBLE_QUOTE);
			boolean endWithQuote = token.endsWith(QUOTE + "d")||token.endsWith(DOUBLE_QUOTE + "d");
			boolean partial = startsWithQuote || endWithQuote;
			// An opening quote counts as two missing characters, as in 'x lacking both quote and
			// d. A token only ending in 'd counts as one.
			return new PartialMatch(partial, startsWithQuote?2:1);
		}
	}
	
	public static class DateTimeLiteral extends Literal {
		
		@Override
		protected String getErrorMessageProperty() {
			return "DateTimeLiteral.Invalid.error.txt";
		}
		
		@Override
		protected boolean matchesLiteralPattern(String token) {
			return matchesDateTimeLiteral(token);
		}
		
		@Override
		public String getExpectedTextMessage() {
			return "DateTimeLiteral.ExpectedTextMessage.txt";
		}
		
		protected PartialMatch partiallyMatchesLiteralPattern() {
			boolean startsWithQuote = token.startsWith(QUOTE)||token.startsWith(DOUBLE_QUOTE);
			boolean endWithQuote = token.endsWith(QUOTE + "dt")||token.endsWith(DOUBLE_QUOTE + "dt");
			boolean partial = startsWithQuote || endWithQuote;
			// Same as dates, but an opening quote counts as three missing characters, for the
			// quote plus dt.
			return new PartialMatch(partial, startsWithQuote?3:1);
		}
	}
	
	public static class BooleanLiteral extends Literal {
		@Override
		protected String getErrorMessageProperty() {
			return getExpectedTextMessage();
		}
		
		@Override
		protected boolean matchesLiteralPattern(String token) {
			return matchesBooleanLiteral(token);
		}
		
		@Override
		public String getExpectedTextMessage() {
			return "BooleanLiteral.ExpectedTextMessage.txt";
		}
		
		protected PartialMatch partiallyMatchesLiteralPattern() {
			// Booleans never match partially, so any other token is a plain non-match.
			return new PartialMatch(false, 0);
		}
		
		@Override
		public void generateCode(CodeGenerationOptions options, StringBuffer code) {
			
			// For SAS, TRUE and FALSE in any letter case become "1 " and "0 ". Other targets get
			// the token as written.
			if (options.generatingForSas) {
				if (token.toString().equalsIgnoreCase(TRUE))
					code.append("1 ");
				if (token.toString().equalsIgnoreCase(FALSE))
					code.append("0 ");
			} else
				super.generateCode(options, code);
		}
	}
	
	/**
	 * Result of a partial-pattern check; numberOfMissingCharacters is passed into the error raised
	 * for the token.
	 */
	private static class PartialMatch {
		boolean matchingPartially;
		int numberOfMissingCharacters;
		
		private PartialMatch(boolean match,int numberOfMissing) {
			this.numberOfMissingCharacters = numberOfMissing;
			this.matchingPartially = match;
		}
	}
}
