package com.ralnoro.rulestudio.expression;

import com.ralnoro.brm.model.VocabularyTerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Parses one rule condition or action.
 * <p>
 * The constructor splits the expression text into {@link ExpressionToken}s. {@link #parseCondition()}
 * and {@link #parseAction()} then build the tree: the node classes read the tokens through the cursor
 * ({@link #nextToken()}, {@link #previousToken()}, {@link #moveTokenCursorBack(int)}) and
 * {@link AstNodeFactory} keeps the result of every node class tried at a token position in the
 * success and failure caches of this parser.
 * <p>
 * A condition is written as the rule grid holds it: the column's term is the assumed left-hand side
 * ({@code > 30}, {@code in ('NC','SC')}, {@code = 'Y'}), or the condition is written in full. When the
 * left-hand term name is given, the parsed tree is also checked against that term's data type.
 * Parsing problems do not throw: they are kept in {@link #getErrors()}. Only the tokenizer throws
 * (unterminated quote, macro text when macros are not supported). In optimized mode a parse that
 * fails is repeated unoptimized, so the error always carries the full messages.
 */
public class RuleExpressionParser {

	private static final Logger log = Logger.getLogger(RuleExpressionParser.class);

	/** At most this many child problems are listed by {@link #generateUserErrorMessage()}. */
	private static final int MAX_LISTED_CHILD_ERRORS = 9;

	private static final String NO_VALID_OPTION = "SingleOptionAstNode.NoValidOption.error.fmt.txt";
	private static final String INVALID_TOKEN = "AdditionalInvalidToken.Error.fmt.txt";
	private static final String INVALID_STRING = "StringLiteral.Invalid.error.fmt.txt";

	/** Words that never start a function call and are never terms. */
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
			InClause.IN, InClause.NOT, LikeClause.LIKE, Operator.AND.op.toUpperCase(),
			Operator.OR.op.toUpperCase(), Literal.TRUE, Literal.FALSE));

	/**
	 * When true the node classes skip building messages and narrow their options by the token
	 * types; used where the expression is known to be valid (code generation).
	 */
	public boolean optimized;

	/** Index of the next token to read; equals the token count when everything has been read. */
	public int currentToken = 0;

	public List<ExpressionToken> parsedTokens;

	public String expressionString;

	public long vocabSk;

	public TermResolver termResolver;

	public LookupResolver lookupResolver;

	/** Name of the rule grid column's term (assumed left-hand side); may be null. */
	private final String lhsTermName;

	private AstNodeProcessingException errors;

	private final Map<CacheKey, AstNodeProcessingException> failureCache = new HashMap<CacheKey, AstNodeProcessingException>();
	private final Map<CacheKey, CachedSuccess> successCache = new HashMap<CacheKey, CachedSuccess>();
	/** forceFullMatch of the failure lookup that AstNodeFactory makes just before a success lookup. */
	private boolean lastLookupForcedFullMatch;

	public RuleExpressionParser(String expression, TermResolver termResolver, LookupResolver lookupResolver,
			long vocabSk, boolean macroSupported) throws AstNodeProcessingException {
		this(expression, termResolver, lookupResolver, vocabSk, false, macroSupported, null);
	}

	/**
	 * @param lhsTermName name of the term the expression belongs to (the assumed left-hand side)
	 */
	public RuleExpressionParser(String expression, TermResolver termResolver, LookupResolver lookupResolver,
			long vocabSk, boolean macroSupported, String lhsTermName) throws AstNodeProcessingException {
		this(expression, termResolver, lookupResolver, vocabSk, false, macroSupported, lhsTermName);
	}

	/**
	 * @param optimized parse without building messages (for expressions already validated)
	 */
	public RuleExpressionParser(String expression, TermResolver termResolver, LookupResolver lookupResolver,
			long vocabSk, boolean optimized, boolean macroSupported) throws AstNodeProcessingException {
		this(expression, termResolver, lookupResolver, vocabSk, optimized, macroSupported, null);
	}

	private RuleExpressionParser(String expression, TermResolver termResolver, LookupResolver lookupResolver,
			long vocabSk, boolean optimized, boolean macroSupported, String lhsTermName)
			throws AstNodeProcessingException {
		this.expressionString = expression == null ? "" : expression;
		this.termResolver = termResolver;
		this.lookupResolver = lookupResolver;
		this.vocabSk = vocabSk;
		this.optimized = optimized;
		this.lhsTermName = lhsTermName;
		this.parsedTokens = new Tokenizer(expressionString, macroSupported).tokenize();
	}

	public TermResolver getTermResolver() {
		return termResolver;
	}

	/**
	 * Parses the expression as a condition. A blank expression gives an empty condition.
	 *
	 * @return the tree, or null when the expression does not parse (see {@link #getErrors()})
	 */
	public ConditionExpression parseCondition() {
		ConditionExpression condition = parse(new ConditionExpression());
		if (condition == null && optimized) {
			// parse again with every option and full messages
			optimized = false;
			try {
				condition = parse(new ConditionExpression());
			}
			finally {
				optimized = true;
			}
		}
		return condition;
	}

	/**
	 * Parses the expression as an action. A blank expression gives an empty action.
	 *
	 * @return the tree, or null when the expression does not parse (see {@link #getErrors()})
	 */
	public ActionExpression parseAction() {
		ActionExpression action = parse(new ActionExpression());
		if (action == null && optimized) {
			// parse again with every option and full messages
			optimized = false;
			try {
				action = parse(new ActionExpression());
			}
			finally {
				optimized = true;
			}
		}
		return action;
	}

	private <T extends TopLevelNode> T parse(T node) {
		errors = null;
		currentToken = 0;
		failureCache.clear();
		successCache.clear();
		if (parsedTokens.isEmpty()) {
			return node;
		}
		try {
			node.visit(this);
			if (!parsingComplete()) {
				throw new AstNodeProcessingException(INVALID_TOKEN, new String[] { nextToken().toString() }, true);
			}
		}
		catch (AstNodeProcessingException e) {
			errors = userFacing(e);
			return null;
		}
		catch (RuntimeException e) {
			// e.g. a node reading past the end ("not" alone) or a term with an unknown data type
			log.warn("Unable to parse expression [" + expressionString + "]", e);
			errors = new AstNodeProcessingException(NO_VALID_OPTION, new String[] { expressionString });
			return null;
		}
		validateDataTypes(node);
		return node;
	}

	/**
	 * Checks the tree against the data type of the left-hand term when that term is known. A
	 * mismatch is kept as the parser's error; the tree is still returned.
	 */
	private void validateDataTypes(TopLevelNode node) {
		if (lhsTermName == null || termResolver == null) {
			return;
		}
		try {
			VocabularyTerm lhsTerm = termResolver.findTerm(vocabSk, lhsTermName);
			if (lhsTerm == null || StringUtils.isEmpty(lhsTerm.getVocabTermDataTypeTxt())) {
				return;
			}
			TermReference.TermDataType lhsType = TermReference.TermDataType.getTypeObject(lhsTerm.getVocabTermDataTypeTxt());
			CodeGenerationOptions printing = new CodeGenerationOptions.BrmCodeGenerationOptions(termResolver, true, lhsTermName);
			node.validateTermDataTypes(lhsTermName, lhsType, printing);
		}
		catch (AstNodeProcessingException e) {
			errors = userFacing(e);
		}
		catch (RuntimeException e) {
			log.warn("Unable to check the data types of expression [" + expressionString + "] for term [" + lhsTermName + "]", e);
		}
	}

	/**
	 * Message-less exceptions (non-alertable ones, the shared ones of optimized mode) get a general
	 * message, and the result always has a child list, so callers can read getMessage() and
	 * getAlterableParsingExceptions().
	 */
	private AstNodeProcessingException userFacing(AstNodeProcessingException e) {
		if (StringUtils.isNotEmpty(e.getMessage()) && e.getChildParsingExceptions() != null) {
			return e;
		}
		AstNodeProcessingException general = new AstNodeProcessingException(NO_VALID_OPTION,
				new String[] { expressionString }, e.isPartialMatch());
		if (e.hasChildErrors()) {
			general.addChildExceptions(e.getChildParsingExceptions());
		}
		general.setTokenErrorFoundAt(e.getTokenErrorFoundAt());
		return general;
	}

	public boolean hasErrors() {
		return errors != null;
	}

	/**
	 * @return the problem found by the last parse, or null
	 */
	public AstNodeProcessingException getErrors() {
		return errors;
	}

	/**
	 * @return the error message followed by one "- " line per distinct problem found beneath it
	 *         (at most nine), or null when there is no error
	 */
	public String generateUserErrorMessage() {
		if (errors == null) {
			return null;
		}
		StringBuilder message = new StringBuilder(errors.getMessage());
		int listed = 0;
		for (AstNodeProcessingException child : errors.getAlterableParsingExceptions()) {
			if (listed == MAX_LISTED_CHILD_ERRORS) {
				break;
			}
			String text = child.getMessage();
			if (StringUtils.isEmpty(text) || text.equals(errors.getMessage())) {
				continue;
			}
			message.append("\n- ").append(text);
			listed++;
		}
		return message.toString();
	}

	// ------------------------------------------------------------------ token cursor

	/**
	 * @return the token at the cursor, moving the cursor past it, or null (cursor unchanged) when
	 *         all tokens have been read
	 */
	public ExpressionToken nextToken() {
		if (currentToken >= parsedTokens.size()) {
			return null;
		}
		return parsedTokens.get(currentToken++);
	}

	/**
	 * Moves the cursor back one token.
	 *
	 * @return the token now at the cursor, or null at the start
	 */
	public ExpressionToken previousToken() {
		if (currentToken <= 0) {
			return null;
		}
		currentToken--;
		return parsedTokens.get(currentToken);
	}

	public void moveTokenCursorBack(int numberOfTokens) {
		currentToken = Math.max(0, currentToken - numberOfTokens);
	}

	public boolean parsingComplete() {
		return currentToken >= parsedTokens.size();
	}

	public int getTokenCount() {
		return parsedTokens.size();
	}

	// ------------------------------------------------------------------ per-position caches

	/**
	 * @return the failure recorded for the node class at the cursor, or null
	 */
	public AstNodeProcessingException getCacheFailureForClass(Class<? extends AstNode> clazz, boolean forceFullMatch) {
		lastLookupForcedFullMatch = forceFullMatch;
		return failureCache.get(new CacheKey(clazz, currentToken, forceFullMatch));
	}

	/**
	 * Returns the node parsed earlier for the class at the cursor and moves the cursor past the
	 * tokens that node read. A node that did not reach the end is not returned when the preceding
	 * failure lookup asked for a full match.
	 */
	public AstNode getCacheSuccessForClass(Class<? extends AstNode> clazz) {
		CachedSuccess success = successCache.get(new CacheKey(clazz, currentToken, false));
		if (success == null || (lastLookupForcedFullMatch && success.endIndex < parsedTokens.size())) {
			return null;
		}
		currentToken = success.endIndex;
		return success.node;
	}

	public void addParseFailure(Class<? extends AstNode> clazz, boolean forceFullMatch, int startIndex,
			AstNodeProcessingException exception) {
		failureCache.put(new CacheKey(clazz, startIndex, forceFullMatch), exception);
	}

	/**
	 * Called right after the node was parsed, so the cursor marks the end of its tokens.
	 */
	public void addParseSuccess(Class<? extends AstNode> clazz, int startIndex, AstNode node) {
		successCache.put(new CacheKey(clazz, startIndex, false), new CachedSuccess(node, currentToken));
	}

	private static final class CacheKey {
		private final Class<?> clazz;
		private final int position;
		private final boolean fullMatch;

		CacheKey(Class<?> clazz, int position, boolean fullMatch) {
			this.clazz = clazz;
			this.position = position;
			this.fullMatch = fullMatch;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof CacheKey)) {
				return false;
			}
			CacheKey other = (CacheKey) obj;
			return clazz == other.clazz && position == other.position && fullMatch == other.fullMatch;
		}

		@Override
		public int hashCode() {
			return (clazz.hashCode() * 31 + position) * 2 + (fullMatch ? 1 : 0);
		}
	}

	private static final class CachedSuccess {
		private final AstNode node;
		private final int endIndex;

		CachedSuccess(AstNode node, int endIndex) {
			this.node = node;
			this.endIndex = endIndex;
		}
	}

	// ------------------------------------------------------------------ tokens

	/**
	 * One token of the expression, read as a string by the node classes. It carries the types it
	 * may have (more than one when the text alone does not decide, e.g. "=" or a leading "-") and
	 * the type identified for it (the first of them).
	 */
	public static class ExpressionToken {

		public enum TokenType {
			LEFT_PAREN,
			RIGHT_PAREN,
			COMMA,
			LITERALNUM,
			/** 'ddMMMyyyy'd */
			LITERALDT,
			/** 'ddMMMyyyy:hh:mm:ss'dt, also the time literal 'hh:mm't */
			LITERALDTTM,
			LITERALSTR,
			LITERALBOOL,
			/** the missing value "." */
			MISSINGNUMERIC,
			MACROVAR,
			TERM,
			/** a name with its opening parenthesis, e.g. "substr(" */
			FUNCTION,
			/** a SAS format such as best12. or $char10. */
			SASFORMAT,
			ASSIGNOPERATOR,
			ANYTOBOOLEANOPERATOR,
			NUMTOBOOLOPERATOR,
			ARITHMOPERATOR,
			/** AND, OR */
			BOOLEANOPERATOR,
			/** NOT, a boolean keyword the expressions accept only in NOT IN */
			AVAILABLEBOOLEANOPERATOR,
			/** IN, NOT and LIKE */
			INCLAUSE,
			/** text that no token type accepts */
			UNKNOWN
		}

		private final String text;
		private final TokenType[] potentialTokenTypes;

		private ExpressionToken(String text, TokenType... potentialTokenTypes) {
			this.text = text;
			this.potentialTokenTypes = potentialTokenTypes;
		}

		public TokenType[] getPotentialTokenTypes() {
			return potentialTokenTypes.clone();
		}

		public TokenType getIdentifiedType() {
			return potentialTokenTypes[0];
		}

		/**
		 * The text to write into SAS code. A double-quoted string becomes a single-quoted one (in DS2
		 * double quotes delimit names), unless it holds macro text that must still resolve.
		 */
		public Object getCodeValue() {
			if (getIdentifiedType() == TokenType.LITERALSTR && text.length() >= 2 && text.startsWith(Literal.DOUBLE_QUOTE)
					&& text.endsWith(Literal.DOUBLE_QUOTE)) {
				String content = text.substring(1, text.length() - 1);
				if (content.contains("&") || content.contains("%")) {
					return text;
				}
				return Literal.QUOTE + content.replace("\"\"", "\"").replace("'", "''") + Literal.QUOTE;
			}
			return text;
		}

		public boolean equals(String value) {
			return text.equals(value);
		}

		public boolean equalsIgnoreCase(String value) {
			return text.equalsIgnoreCase(value);
		}

		public boolean startsWith(String prefix) {
			return text.startsWith(prefix);
		}

		public boolean endsWith(String suffix) {
			return text.endsWith(suffix);
		}

		public boolean matches(String regex) {
			return text.matches(regex);
		}

		public int length() {
			return text.length();
		}

		public String substring(int beginIndex, int endIndex) {
			return text.substring(beginIndex, endIndex);
		}

		public String toUpperCase() {
			return text.toUpperCase(Locale.ENGLISH);
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * Splits the expression text into tokens. Blanks separate tokens and are dropped.
	 */
	private static final class Tokenizer {
		private final String text;
		private final boolean macroSupported;
		private final List<ExpressionToken> tokens = new ArrayList<ExpressionToken>();
		private int pos = 0;

		Tokenizer(String text, boolean macroSupported) {
			this.text = text;
			this.macroSupported = macroSupported;
			}

		List<ExpressionToken> tokenize() throws AstNodeProcessingException {
			while (true) {
				while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
					pos++;
				}
				if (pos >= text.length()) {
					return tokens;
				}
				char c = text.charAt(pos);
				if (c == '\'' || c == '"') {
					readQuoted(c);
				}
				else if (isDigit(c) || (c == '.' && isDigit(charAt(pos + 1)))) {
					readNumber();
				}
				else if (c == '.') {
					add(".", ExpressionToken.TokenType.MISSINGNUMERIC);
					pos++;
				}
				else if (isNameStart(c)) {
					readName();
				}
				else if (c == '&' || c == '%') {
					readMacro(c);
				}
				else if (c == '$') {
					readDollarFormat();
				}
				else {
					readSymbol(c);
				}
			}
		}

		/** 'text', "text", with a doubled quote inside; 'x'd, 'x'dt and 'x't are date, datetime and time. */
		private void readQuoted(char quote) throws AstNodeProcessingException {
			int start = pos;
			int i = pos + 1;
			while (true) {
				if (i >= text.length()) {
					throw new AstNodeProcessingException(INVALID_STRING, new String[] { text.substring(start) }, 1);
				}
				if (text.charAt(i) == quote) {
					if (charAt(i + 1) == quote) {
						i += 2;
						continue;
					}
					break;
				}
				i++;
			}
			int end = i + 1;
			String literal = text.substring(start, end);
			String suffix = readWhile(end).toLowerCase(Locale.ENGLISH);
			if (suffix.equals("d")) {
				pos = end + 1;
				add(literal + suffix, ExpressionToken.TokenType.LITERALDT);
			}
			else if (suffix.equals("dt") || suffix.equals("t")) {
				pos = end + suffix.length();
				add(literal + suffix, ExpressionToken.TokenType.LITERALDTTM);
			}
			else {
				pos = end;
				add(literal, ExpressionToken.TokenType.LITERALSTR);
			}
		}

		/** 30, 1.5, .5, 1.5e+3; also near misses such as 1.2.3 or 12a and formats such as 8. */
		private void readNumber() {
			int start = pos;
			int i = pos;
			while (i < text.length()) {
				char c = text.charAt(i);
				boolean exponentSign = (c == '+' || c == '-') && i > start
						&& (text.charAt(i - 1) == 'e' || text.charAt(i - 1) == 'E') && isDigit(charAt(i + 1));
				if (isNamePart(c) || c == '.' || exponentSign) {
					i++;
				}
				else {
					break;
				}
			}
			pos = i;
			add(text.substring(start, i), ExpressionToken.TokenType.LITERALNUM);
		}

		/**
		 * A word: keyword, boolean, term, function name (joined with its "("), format (best12.,
		 * comma10.2) or entity.term, of which the term name is kept.
		 */
		private void readName() {
			int start = pos;
			String word = readWhile(pos);
			pos += word.length();
			if (charAt(pos) == '.') {
				if (isNameStart(charAt(pos + 1))) {
					String termName = readWhile(pos + 1);
					pos += 1 + termName.length();
					add(termName, ExpressionToken.TokenType.TERM);
					return;
				}
				pos++;
				while (isDigit(charAt(pos))) {
					pos++;
				}
				add(text.substring(start, pos), ExpressionToken.TokenType.SASFORMAT);
				return;
			}
			String upper = word.toUpperCase(Locale.ENGLISH);
			if (!KEYWORDS.contains(upper) && joinLeftParen()) {
				add(word + "(", ExpressionToken.TokenType.FUNCTION);
			}
			else if (upper.equals(Operator.AND.op.toUpperCase()) || upper.equals(Operator.OR.op.toUpperCase())) {
				add(word, ExpressionToken.TokenType.BOOLEANOPERATOR);
			}
			else if (upper.equals(InClause.NOT)) {
				add(word, ExpressionToken.TokenType.INCLAUSE, ExpressionToken.TokenType.AVAILABLEBOOLEANOPERATOR);
			}
			else if (upper.equals(InClause.IN) || upper.equals(LikeClause.LIKE)) {
				add(word, ExpressionToken.TokenType.INCLAUSE);
			}
			else if (Literal.matchesBooleanLiteral(word)) {
				add(word, ExpressionToken.TokenType.LITERALBOOL);
			}
			else {
				add(word, ExpressionToken.TokenType.TERM);
			}
		}

		/** &amp;name (or &amp;name.) is a macro variable, %name( a macro function. */
		private void readMacro(char prefix) throws AstNodeProcessingException {
			int start = pos;
			int i = pos + 1;
			while (prefix == '&' && charAt(i) == '&') {
				i++;
			}
			String name = readWhile(i);
			i += name.length();
			if (prefix == '&' && name.length() > 0 && charAt(i) == '.' && !isDigit(charAt(i + 1))) {
				i++;
			}
			String token = text.substring(start, i);
			if (!macroSupported || (prefix == '&' && name.length() == 0)) {
				throw new AstNodeProcessingException(INVALID_TOKEN, new String[] { token }, true);
			}
			pos = i;
			if (prefix == '&') {
				add(token, ExpressionToken.TokenType.MACROVAR);
			}
			else if (name.length() > 0 && joinLeftParen()) {
				add(token + "(", ExpressionToken.TokenType.FUNCTION);
			}
			else {
				add(token, ExpressionToken.TokenType.UNKNOWN);
			}
		}

		/** $char10. and the like */
		private void readDollarFormat() {
			int start = pos;
			String name = readWhile(pos + 1);
			pos += 1 + name.length();
			if (name.length() > 0 && charAt(pos) == '.') {
				pos++;
				while (isDigit(charAt(pos))) {
					pos++;
				}
				add(text.substring(start, pos), ExpressionToken.TokenType.SASFORMAT);
			}
			else {
				add(text.substring(start, pos), ExpressionToken.TokenType.UNKNOWN);
			}
		}

		private void readSymbol(char c) {
			String two = pos + 1 < text.length() ? text.substring(pos, pos + 2) : "";
			if (two.equals(">=") || two.equals("<=")) {
				pos += 2;
				add(two, ExpressionToken.TokenType.NUMTOBOOLOPERATOR);
				return;
			}
			if (two.equals(Operator.NOT_EQUAL.op)) {
				pos += 2;
				add(two, ExpressionToken.TokenType.ANYTOBOOLEANOPERATOR);
				return;
			}
			if (two.equals("~=") || two.equals("!=") || two.equals("<>")) {
				pos += 2;
				add(two, ExpressionToken.TokenType.UNKNOWN);
				return;
			}
			pos++;
			String symbol = String.valueOf(c);
			switch (c) {
				case '(':
					add(symbol, ExpressionToken.TokenType.LEFT_PAREN);
					break;
				case ')':
					add(symbol, ExpressionToken.TokenType.RIGHT_PAREN);
					break;
				case ',':
					add(symbol, ExpressionToken.TokenType.COMMA);
					break;
				case '=':
					add(symbol, ExpressionToken.TokenType.ANYTOBOOLEANOPERATOR, ExpressionToken.TokenType.ASSIGNOPERATOR);
					break;
				case '>':
				case '<':
					add(symbol, ExpressionToken.TokenType.NUMTOBOOLOPERATOR);
					break;
				case '-':
					// a minus where a value starts may be the sign of a number
					if (valueMayStartHere()) {
						add(symbol, ExpressionToken.TokenType.ARITHMOPERATOR, ExpressionToken.TokenType.LITERALNUM);
					}
					else {
						add(symbol, ExpressionToken.TokenType.ARITHMOPERATOR);
					}
					break;
				case '+':
				case '*':
				case '/':
					add(symbol, ExpressionToken.TokenType.ARITHMOPERATOR);
					break;
				default:
					add(symbol, ExpressionToken.TokenType.UNKNOWN);
					break;
			}
		}

		private boolean valueMayStartHere() {
			if (tokens.isEmpty()) {
				return true;
			}
			switch (tokens.get(tokens.size() - 1).getIdentifiedType()) {
				case LEFT_PAREN:
				case COMMA:
				case FUNCTION:
				case ASSIGNOPERATOR:
				case ANYTOBOOLEANOPERATOR:
				case NUMTOBOOLOPERATOR:
				case ARITHMOPERATOR:
				case BOOLEANOPERATOR:
				case INCLAUSE:
					return true;
				default:
					return false;
			}
		}

		/** Consumes blanks and "(" when "(" follows; otherwise leaves the position unchanged. */
		private boolean joinLeftParen() {
			int i = pos;
			while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
				i++;
			}
			if (charAt(i) == '(') {
				pos = i + 1;
				return true;
			}
			return false;
		}

		private String readWhile(int from) {
			int i = from;
			while (isNamePart(charAt(i))) {
				i++;
			}
			return text.substring(from, i);
		}

		private char charAt(int index) {
			return index < text.length() ? text.charAt(index) : '\0';
		}

		private void add(String tokenText, ExpressionToken.TokenType... types) {
			tokens.add(new ExpressionToken(tokenText, types));
		}

		private static boolean isDigit(char c) {
			return c >= '0' && c <= '9';
		}

		private static boolean isNameStart(char c) {
			return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
		}

		private static boolean isNamePart(char c) {
			return isNameStart(c) || isDigit(c);
		}
	}
}
