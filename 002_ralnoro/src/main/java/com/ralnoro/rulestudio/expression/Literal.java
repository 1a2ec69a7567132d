/*
 * Parses single-token literals in rule expressions and writes them back out as code. Literal's
 * internalVisit takes one token from the parser and asks the subclass whether it matches; on
 * failure it throws a terse exception in optimized mode, or otherwise a message-keyed exception,
 * using the partial-match key and missing-character count when the subclass reports a near miss.
 * generateCode emits the token's SAS code value or its raw text, and the date, datetime and
 * boolean subclasses override it for SAS output. NumberLiteral is its own node type, not a Literal
 * subclass, and may take a leading minus token before the digits. Static matchers classify tokens
 * by quotes, suffixes and a number regex.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.text.SASDateTimeFormat;
import com.ralnoro.text.SASFormat;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Subclasses provide the match test, partial-match test and message keys, while this class drives
 * the visit and default code output.
 */
public abstract class Literal extends AbstractAstNode {
	public static final String QUOTE = "'";
	public static final String DOUBLE_QUOTE = "\"";
	public static final String TRUE = "TRUE";
	public static final String FALSE = "FALSE";

	
	/**
	 * Set by internalVisit and read by the subclasses' partiallyMatchesLiteralPattern and
	 * generateCode, so those only work after a visit has assigned it.
	 */
	RuleExpressionParser.ExpressionToken token;
	
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		 token = getNextToken(parser);

		// The date and datetime subclasses can throw their own InvalidFormat exception from inside
		// this test, when the quotes and suffix fit but the text will not parse, so the branches
		// below are skipped.
		if (!matchesLiteralPattern(token.toString())) {
			if (!parser.optimized) {
				PartialMatch matchResults = partiallyMatchesLiteralPattern();

				// For example a StringLiteral token 'abc with only an opening quote is a partial
				// match and reports 1 missing character.
				if (matchResults.matchingPartially) {
					throw new AstNodeProcessingException(getErrorMessageProperty(), new String[] { token.toString() },
							matchResults.numberOfMissingCharacters);
				}
				else {
					throw new AstNodeProcessingException(getExpectedTextMessage(), null, false);
				}
			}
			else {
				// Optimized mode skips partial-match analysis and message building altogether.
				throw AstNodeProcessingException.getException(false);
			}
		}
	}
	
	public void generateCode(CodeGenerationOptions options, StringBuilder code){
		if(options.generatingForSas){
			// SAS output uses the token's code value rather than its source text.
			code.append(token.getCodeValue().toString());
		}else{
			code.append(token.toString());	
		}
	}

	protected abstract boolean matchesLiteralPattern(String token) throws AstNodeProcessingException;

	protected abstract PartialMatch partiallyMatchesLiteralPattern();

	protected abstract String getErrorMessageProperty();

	public static boolean matchesBooleanLiteral(String token) {
		return token.equalsIgnoreCase(TRUE) || token.equalsIgnoreCase(FALSE);
	}

	public static boolean matchesDateLiteral(String token) {
	    // A date literal is a quoted string followed by d with matching quote kinds, e.g.
	    // '01jan2020'd or "01jan2020"d; 'x"d does not match.
	    return (token.startsWith(QUOTE) && token.endsWith(QUOTE + "d")) || (token.startsWith(DOUBLE_QUOTE) && token.endsWith(DOUBLE_QUOTE + "d"));
	}

	public static boolean matchesDateTimeLiteral(String token) {
		// Same as the date test but with a dt suffix, e.g. '01jan2020:10:00:00'dt.
		return (token.startsWith(QUOTE) && token.endsWith(QUOTE + "dt")) || (token.startsWith(DOUBLE_QUOTE) && token.endsWith(DOUBLE_QUOTE + "dt"));
	}

	public static boolean matchesNumberLiteral(String token) {
		// String.matches must cover the whole token, so the alternation accepts either an integer
		// with optional fraction and optional signed lowercase exponent, or a bare fraction: "0",
		// "12.5", "1e+3" and ".5" match, while "01", "1e3", "1E+3", "5." and "-1" do not.
		return token.matches("^((0|([1-9][0-9]*))(\\.[0-9]+)?)(e[\\+-][0-9]+)?|(\\.[0-9]+)$");
	}

	public static boolean matchesStringLiteral(String token) {
		// Both ends must carry the same quote kind, so 'abc" is rejected here but counts as a
		// partial match in StringLiteral.
		return (token.startsWith(QUOTE) && token.endsWith(QUOTE)) || (token.startsWith(DOUBLE_QUOTE) && token.endsWith(DOUBLE_QUOTE));
	}

	/**
	 * Keeps its own token and visit logic because a negative number arrives as two tokens: the
	 * minus operator, then the digits.
	 */
	public static class NumberLiteral extends AbstractAstNode {
		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.DECIMAL;
		}

		RuleExpressionParser.ExpressionToken token;
		boolean isNegativeNumber;
		/**
		 * Cleared by PositiveNumberLiteral so that a leading minus is rejected.
		 */
		boolean canBeNegativeNumber = true;
				
		@Override
		protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
			token = getNextToken(parser);
			// The first token is taken as a sign only when it equals the minus operator's text.
			isNegativeNumber = token.equals(Operator.MINUS.op);

			if (isNegativeNumber && !canBeNegativeNumber) {

				if (parser.optimized) {
					throw AstNodeProcessingException.getException(false);
				}
				else {
					throw new AstNodeProcessingException(getErrorMessageProperty(), new String[] { token.toString() });
				}
			}
			else {
				if (isNegativeNumber) {
					// The digits token replaces the minus token, so the sign survives only in
					// isNegativeNumber and generateCode writes it back.
					token = getNextToken(parser);
					// Input ending right after the minus gives no token; the message then quotes
					// the minus itself.
					if (token == null) {
						if (parser.optimized) {
							throw AstNodeProcessingException.getException(false);
						}
						else {
							throw new AstNodeProcessingException(getErrorMessageProperty(), new String[] { Operator.MINUS.op });
						}
					}
				}

				if (!matchesLiteralPattern()) {
					PartialMatch matchResults = partiallyMatchesLiteralPattern();

					if (matchResults.matchingPartially) {
						if (parser.optimized) {
							throw AstNodeProcessingException.getException(false);
						}
						else {
							throw new AstNodeProcessingException(getErrorMessageProperty(),
									new String[] { token.toString() }, matchResults.numberOfMissingCharacters);
						}
					}
					else {
						if (parser.optimized) {
							throw AstNodeProcessingException.getException(false);
						}
						else {
							throw new AstNodeProcessingException(getExpectedTextMessage(), null, false);
						}
					}
				}
			}
		}

		protected String getErrorMessageProperty() {
			return "NumberLiteral.Invalid.error.fmt.txt";
		}

		protected boolean matchesLiteralPattern() {
			return Literal.matchesNumberLiteral(token.toString());
		}

		@Override
		public String getExpectedTextMessage() {
			return "NumberLiteral.ExpectedTextMessage.fmt.txt";
		}

		protected PartialMatch partiallyMatchesLiteralPattern() {
			// Flags near-miss shapes with a missing-character count of 0: "1.2.3", "5." and "00"
			// count as partial, while "01" and "abc" do not.
			return new PartialMatch(token.toString().matches("^([0-9]+(\\.[0-9]+)+)|([0-9]+\\.)|(0+)$"), 0);
		}
		
		@Override
		public void generateCode(CodeGenerationOptions options, StringBuilder code) {	
			// The minus and the digits are written with no space between them, e.g. "-" and "7"
			// give "-7".
			if(isNegativeNumber){
				code.append(Operator.MINUS.op); 
			}
			code.append(token);
			// SAS output turns integer text into decimal text: "42" becomes "42.0" and "-7"
			// becomes "-7.0", while "1.5" and "1e+3" are left as they are.
			if(options.generatingForSas && !token.toString().contains(".") && !token.toString().toLowerCase().contains("e")){
				code.append(".0");
			}
		}

	}

	/**
	 * Same parsing as NumberLiteral, but a leading minus raises the invalid-number error.
	 */
	public static class PositiveNumberLiteral extends NumberLiteral {
		public PositiveNumberLiteral() {
			canBeNegativeNumber = false;
		}
	}

	public static class StringLiteral extends Literal {

		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.STRING;
		}
		
		protected String getErrorMessageProperty() {
			return "StringLiteral.Invalid.error.fmt.txt";
		}

		protected boolean matchesLiteralPattern(String token) {
			return Literal.matchesStringLiteral(token);
		}

		@Override
		public String getExpectedTextMessage() {
			return "StringLiteral.ExpectedTextMessage.fmt.txt";
		}

		protected PartialMatch partiallyMatchesLiteralPattern() {
			// A quote at either end marks a partial match, always reported as 1 missing character.
			boolean startsWithQuote = token.startsWith(QUOTE) || token.startsWith(DOUBLE_QUOTE);
			boolean endWithQuote = token.endsWith(QUOTE) || token.endsWith(DOUBLE_QUOTE);
			
			boolean matchesPartially = startsWithQuote || endWithQuote;
			return new PartialMatch(matchesPartially, 1);
		}
		
		/**
		 * Returns the text between the first and last characters, e.g. 'abc' gives abc; an empty
		 * token text gives null.
		 */
		public static String stripQuotes(StringLiteral reference) {
			if (StringUtils.isEmpty(reference.token.toString())) {
				return null;
			}
			else {
				return reference.token.substring(1, reference.token.length() - 1);
			}
		}

	}

	/**
	 * Shared by the date and datetime subclasses when looking up SAS formats.
	 */
	private static final Locale LOCALE = Locale.US;
	public static final String MAX_SAS_NUMERIC_FORMAT = "################.0###############";
	
	public static class DateLiteral extends Literal {

		private static Logger log = Logger.getLogger(DateLiteral.class);
		
		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.DATE;
		}
		
		/**
		 * This field and the two below are filled as side effects of matchesLiteralPattern;
		 * generateCode reads sasDateFormat and trimmedDate.
		 */
		private double sasDateNumeric;
		private String sasDateFormat;
		private String trimmedDate;
		
		@Override
		public void generateCode(CodeGenerationOptions options,
				StringBuilder code) {
			
			if(options.generatingForSas){
				// SAS output becomes a runtime INPUTN call, e.g. inputn('01jan2020', 'DATE9.').
				code.append("inputn(\'");
				code.append(trimmedDate);
				code.append("\', \'");
				code.append(sasDateFormat);
				code.append("\')");
			}
			else{
				super.generateCode(options, code);
			}
		}
		
		@Override
		protected boolean matchesLiteralPattern(String token) throws AstNodeProcessingException {
			if(Literal.matchesDateLiteral(token)){
				try{
					
					String dateString = token.toString();
					// Drops the opening quote and the closing quote plus d: '01jan2020'd gives
					// 01jan2020.
					trimmedDate = dateString.substring(1,dateString.length()-2);
					
					sasDateFormat = "DATE.";
					// Text longer than 7 characters selects DATE9.: "01jan20" (7) uses DATE. and
					// "01jan2020" (9) uses DATE9.
					if(trimmedDate.length() > 7){
						sasDateFormat = "DATE9.";
					}
					SASDateTimeFormat Dtfmt = (SASDateTimeFormat) SASFormat.getInstance(sasDateFormat,LOCALE);
					// Parsing here confirms the text is a valid date; any exception from the
					// format lookup, the cast or the informat becomes an InvalidFormat exception
					// with 0 missing characters.
					sasDateNumeric = Dtfmt.informat(trimmedDate);
					return true;
				}catch(Exception e){
					log.warn("Unable to parse date token ["+token.toString()+"]", e);
					throw new AstNodeProcessingException("DateLiteral.InvalidFormat.fmt.txt", new String[]{token.toString()}, 0);
				}
			}else{
				return false;
			}
		}


		@Override
		protected String getErrorMessageProperty() {
			return "DateLiteral.Invalid.error.fmt.txt";
		}

		@Override
		public String getExpectedTextMessage() {
			return "DateLiteral.ExpectedTextMessage.fmt.txt";
		}

		@Override
		protected PartialMatch partiallyMatchesLiteralPattern() {
			boolean startsWithQuote = token.startsWith(QUOTE) || token.startsWith(DOUBLE_QUOTE);
			boolean endWithQuote = token.endsWith(QUOTE+'d') || token.endsWith(DOUBLE_QUOTE+'d');
			
			boolean matchesPartially = startsWithQuote || endWithQuote;
			// With an opening quote, the closing quote and d are counted as missing (2); otherwise
			// only the opening quote is (1).
			return new PartialMatch(matchesPartially, startsWithQuote ? 2 : 1);
		}

	}
	public static class DateTimeLiteral extends Literal {
		
		private static Logger log = Logger.getLogger(DateTimeLiteral.class);
		
		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.DATETIME;
		}
		
		
		private double sasDateNumeric;
		/**
		 * Set during matchesLiteralPattern and emitted as the INPUTN argument in SAS output.
		 */
		String trimmedDate;
		
		@Override
		public void generateCode(CodeGenerationOptions options,
				StringBuilder code) {
			
			if(options.generatingForSas){
				code.append("inputn(\'");
				code.append(trimmedDate);
				code.append("\', \'");
				// Datetime literals always use the DATETIME. informat, unlike dates, which choose
				// by length.
				code.append("DATETIME.");
				code.append("\')");
			}
			else{
				super.generateCode(options, code);
			}
			
		}
		@Override
		protected boolean matchesLiteralPattern(String token) throws AstNodeProcessingException {
			if(Literal.matchesDateTimeLiteral(token)){
				try{
					
					String dateString = token.toString();
					// Drops the opening quote and the closing quote plus dt:
					// '01jan2020:10:00:00'dt gives 01jan2020:10:00:00.
					trimmedDate = dateString.substring(1,dateString.length()-3);
					
					String sasDateFormat = "DATETIME.";
					SASDateTimeFormat Dtfmt = (SASDateTimeFormat) SASFormat.getInstance(sasDateFormat,LOCALE);
					sasDateNumeric = Dtfmt.informat(trimmedDate);
					return true;
				}catch(Exception e){
					log.warn("Unable to parse date time token ["+token.toString()+"]", e);
					throw new AstNodeProcessingException("DateTimeLiteral.InvalidFormat.fmt.txt", new String[]{token.toString()}, 0);
				}
			}else{
				return false;
			}
		}

		@Override
		protected String getErrorMessageProperty() {
			return "DateTimeLiteral.Invalid.error.fmt.txt";
		}

		@Override
		public String getExpectedTextMessage() {
			return "DateTimeLiteral.ExpectedTextMessage.fmt.txt";
		}

		@Override
		protected PartialMatch partiallyMatchesLiteralPattern() {
			boolean startsWithQuote = token.startsWith(QUOTE) || token.startsWith(DOUBLE_QUOTE);
			boolean endWithQuote = token.endsWith(QUOTE+"dt") || token.endsWith(DOUBLE_QUOTE+"dt");

			boolean matchesPartially = startsWithQuote || endWithQuote;
			// With an opening quote, the closing quote, d and t are counted as missing (3);
			// otherwise 1.
			return new PartialMatch(matchesPartially, startsWithQuote ? 3 : 1);
		}

	}

	public static class BooleanLiteral extends Literal {
		
		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.BOOLEAN;
		}

		@Override
		protected String getErrorMessageProperty() {
			// Error and expected-text messages share one key.
			return getExpectedTextMessage();
		}

		protected boolean matchesLiteralPattern(String token) {
			return Literal.matchesBooleanLiteral(token);
		}

		@Override
		public String getExpectedTextMessage() {
			return "BooleanLiteral.ExpectedTextMessage.fmt.txt";
		}

		protected PartialMatch partiallyMatchesLiteralPattern() {
			// Booleans never report a partial match, so a mismatch always gives the expected-text
			// message.
			return new PartialMatch(false, 0);
		}
		
		public void generateCode(CodeGenerationOptions options, StringBuilder code){
			if(options.generatingForSas){
				// Matching is case-insensitive, so true, True and TRUE all give "1 " with its
				// trailing space; non-SAS output keeps the token's own spelling.
				if(token.toString().equalsIgnoreCase(Literal.TRUE)){
					code.append("1 ");
				}
				if(token.toString().equalsIgnoreCase(Literal.FALSE)){
					code.append("0 ");
				}
			}
			else{
				super.generateCode(options, code);
			}
			
		}
	}

	/**
	 * Carries the outcome of a partial-match test; numberOfMissingCharacters is passed to the
	 * exception as its count.
	 */
	private static class PartialMatch {
		private PartialMatch(boolean match, int numberOfMissing) {
			this.numberOfMissingCharacters = numberOfMissing;
			this.matchingPartially = match;
		}

		boolean matchingPartially;
		int numberOfMissingCharacters;
	}

}
