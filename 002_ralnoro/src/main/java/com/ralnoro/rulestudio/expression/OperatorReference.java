/*
 * Parses one token and resolves it against the list of allowed operators that each subclass passes
 * to the constructor. The resolved Operator is written as its Velocity macro or as its plain text.
 * A missing token and an unrecognised token raise different message keys, each listing the allowed
 * operators, unless the parser is optimized. The subclasses differ only in their operator list and
 * the type they report.
 */
package com.ralnoro.rulestudio.expression;

public abstract class OperatorReference extends AbstractAstNode {

	/**
	 * Null until a visit succeeds; generateCode dereferences it, so it must run after a successful
	 * visit.
	 */
	Operator operator;
	private Operator[] possibleOperators;
	
	public OperatorReference(Operator[] possibleOperators) {
		this.possibleOperators = possibleOperators;
	}
	
	public void generateCode(CodeGenerationOptions options, StringBuilder code) {
		if (options.generateVelocityCode) {
			code.append(operator.velocityMacroReference);
		}
		else {
			code.append(operator.op);
		}
	}

	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		RuleExpressionParser.ExpressionToken token = getNextToken(parser);

		if (token != null) {
			// The first match in array order wins; for example "=" resolves to EQUAL in the
			// any-to-boolean list and to ASSIGNMENT in the assignment list.
			operator = findOperatorReference(token.toString());

			if (operator == null) {
				if (parser.optimized) {
					throw AstNodeProcessingException.getException(false);
				}
				else {
					// Message arguments are the offending token and the allowed list, e.g. "%"
					// against "+,-,*,/".
					throw new AstNodeProcessingException("OperatorReference.InvalidToken.error.fmt.txt",
							new String[] { token.toString(), createOperatorString() });
				}
			}
		}
		else {
			// A null token means the input ended where an operator was expected.
			if (parser.optimized) {
				throw AstNodeProcessingException.getException(false);
			}
			else {
				throw new AstNodeProcessingException("OperatorReference.Missing.error.fmt.txt",
						new String[] { createOperatorString() });
			}
		}
	}

	/**
	 * Joins the operators' text with commas and no spaces, e.g. "and,or"; an empty list gives "".
	 */
	private String createOperatorString() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < possibleOperators.length; i++) {
			buffer.append(possibleOperators[i]);
			if (i + 1 < possibleOperators.length) {
				buffer.append(",");
			}
		}
		return buffer.toString();
	}

	private Operator findOperatorReference(String token) {
		for (int i = 0; i < possibleOperators.length; i++) {
			if (possibleOperators[i].isContainedWithin(token)) {
				return possibleOperators[i];
			}
		}

		return null;
	}
	
	public static class BooleanOperatorReference extends OperatorReference {

		public BooleanOperatorReference() {
			super(Operator.AVAILABLE_BOOLEAN_OPERATORS);
		}

		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.BOOLEAN;
		}
		
	}
	
	public static class ArithmeticOperatorReference extends OperatorReference {

		public ArithmeticOperatorReference() {
			super(Operator.AVAILABLE_ARITHMETIC_OPERATORS);
		}

		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.DECIMAL;
		}
		
	}
	
	public static class NegativeOperatorReference extends OperatorReference {

		public NegativeOperatorReference() {
			// Accepts only the minus operator, for a leading negation.
			super(new Operator[] { Operator.MINUS });
		}

		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.DECIMAL;
		}
		
	}
	
	public static class NumberToBooleanOperatorReference extends OperatorReference {

		public NumberToBooleanOperatorReference() {
			super(Operator.AVAILABLE_NUMBER_TO_BOOLEAN_OPERATORS);
		}

		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.DECIMAL;
		}
	}
	
	public static class ScoreCardOperatorReference extends OperatorReference {

		public ScoreCardOperatorReference() {
			super(Operator.AVAILABLE_SCORECARD_OPERATORS);
		}

		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.DECIMAL;
		}
	}
	
	public static class AnyToBooleanOperatorReference extends OperatorReference {

		public AnyToBooleanOperatorReference() {
			super(Operator.AVAILABLE_ANY_TO_BOOLEAN_OPERATORS);
		}

		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.ANY_TYPE;
		}
	}
	
	public static class AssignmentOperatorReference extends OperatorReference {

		public AssignmentOperatorReference() {
			super(Operator.AVAILABLE_ASSIGNMENT_OPERATORS);
		}

		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.ANY_TYPE;
		}
	}
}
