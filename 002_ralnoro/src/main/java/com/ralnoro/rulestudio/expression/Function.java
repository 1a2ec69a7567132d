package com.ralnoro.rulestudio.expression;

import java.util.Iterator;
import java.util.List;

/**
 * This node is a function call. functionName keeps its "(", and the children are the parsed
 * arguments.
 */
public class Function extends AbstractAstNode {

	protected static final String COMMA = ",";
	private static final String PUT = "put(";
	/**
	 * One validator is shared by every Function node. Replacing it affects all later validation.
	 */
	private static FunctionValidator functionValidator;

	String functionName = null;

	public Function() {
		if (getFunctionValidator() == null) {
			setFunctionValidator(new Ds2FunctionValidator());
		}
	}

	/**
	 * Get the FunctionValidator
	 * 
	 * @return the FunctionValidator
	 */
	public static FunctionValidator getFunctionValidator() {
		if (functionValidator == null) {
			setFunctionValidator(new Ds2FunctionValidator());

		}
		return functionValidator;
	}

	/**
	 * Set the FunctionValidator
	 * 
	 * @param functionValidator
	 *            The FunctionValidator to set
	 */
	public static void setFunctionValidator(FunctionValidator functionValidator) {
		Function.functionValidator = functionValidator;
	}

	@Override
	protected void internalVisit(RuleExpressionParser parser)
			throws AstNodeProcessingException {
		// get the function name (and left paren)
		RuleExpressionParser.ExpressionToken token = getNextToken(parser);
		// The token is accepted as a function name when it is typed FUNCTION, or when it ends with
		// "(" and has at least one character before it.
		if (token.getIdentifiedType() == RuleExpressionParser.ExpressionToken.TokenType.FUNCTION
				|| (token.endsWith("(")
						&& (token.startsWith("%") ? token.length() > 2 : (token
								.length() > 1)))) {
			functionName = token.toString();

			if (!parser.optimized) {
				// Names starting with "%" skip the validator.
				if (!token.startsWith("%")) {
					boolean valid = getFunctionValidator().validate(
							functionName);

					if (!valid) {
						if (parser.optimized)
							throw AstNodeProcessingException.getException(true);

						throw new AstNodeProcessingException(
								"Function.Unsupported.error.fmt.txt",
								new String[] { functionName },true);
					}
				}
			}
			processArgs(parser, token);
		} else if ((token.endsWith("(") && token.length() > 1)
				|| token.startsWith("%")) {
			if (parser.optimized)
				throw AstNodeProcessingException.getException(true);
			throw new AstNodeProcessingException(
					"Function.InvalidName.error.fmt.txt",
					new String[] { token.toString() },true);
		} else {
			if (parser.optimized)
				throw AstNodeProcessingException.getException(false);
			throw new AstNodeProcessingException(getExpectedTextMessage(), null,false);
		}

		// check for reserved function name
		checkForReserveFunctionName(parser);
	}

	/**
	 * Reserved lookup-table names are rejected even if the validator accepted them.
	 */
	private void checkForReserveFunctionName(RuleExpressionParser parser) throws AstNodeProcessingException {
		for (int i = 0; i < ReserveLookupTableFunction.RESERVE_FUNCTIONS.length; i++) {
			if (ReserveLookupTableFunction.RESERVE_FUNCTIONS[i]
					.matchingFunctionReference(functionName)) {
				if (parser.optimized)
					throw AstNodeProcessingException.getException(true);
				throw new AstNodeProcessingException(
						"Function.InvalidReserveFunctionReference.error.fmt.txt",
						new String[] { ReserveLookupTableFunction.RESERVE_FUNCTIONS[i]
								.getFunctionName() },true);

			}
		}
	}

	private void processArgs(RuleExpressionParser parser, RuleExpressionParser.ExpressionToken token)
			throws AstNodeProcessingException {
		int numberOfArgs = 0;
		// determine if processing the put function call, it is handled differently
		//	due to the extra format argument required for str
		boolean isPutFunctionCall = functionName.equalsIgnoreCase(PUT);

		// Each pass parses one argument and then requires "," or ")".
		while (true) {
			Class<? extends AstNode> clazz = SingleOptionAstNode.AnyFunctionValue.class;
			// if its the put command, and the second arg we are processing.. 
			//	then its the format we try to make sure the argument is a format rather than *
			if (numberOfArgs == 1 && isPutFunctionCall) {
				// PUT includes "(", so "PUT(" matches but "put (" does not. The second argument of
				// put must parse as a format.
				clazz = SasFormat.class;
			}
			numberOfArgs++;
			AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType(parser,
					clazz);
			if (results.hasErrors()
					&& (clazz == SasFormat.class)) {
				if (parser.optimized)
					throw AstNodeProcessingException.getException(true);
				throw new AstNodeProcessingException(
						"Function.Put.SecondArgNotFormat.error.fmt.txt",
						null,true);
			}

			// When the first argument of a call other than put fails to parse and ")" follows
			// immediately, the call ends with no child added. This is how "f()" yields zero
			// arguments.
			if(results.hasErrors() && numberOfArgs == 1 && !isPutFunctionCall){
				RuleExpressionParser.ExpressionToken nextToken = getNextToken(parser);
				if(nextToken != null && nextToken.equals(")")){
					return;
				}
				unreadToken(parser);
			}
			
			results.throwErrorsAsNecessary(true, parser);
			addChild(results);
			token = getNextToken(parser);
			// break out of the loop when this is the end of the function
			// call
			if (token != null && token.equals(")")) {
				// if we are calling put function, the second argument
				//	that we add is the format. Check for exactly two arg 
				//	children.
				List<AstNode> args = getOrderedChildren();
								
				// put needs exactly two arguments, and the first must not be a format. For
				// example, put(x, 8.) is accepted.
				if (isPutFunctionCall) {
					
					if (args == null || args.size() < 2) {
						if (parser.optimized)
							throw AstNodeProcessingException.getException(true);
						
						throw new AstNodeProcessingException(
								"Function.Put.MissingArgs.error.fmt.txt", null,true);
					}
					
					if (args.size() > 2) {
						if (parser.optimized)
							throw AstNodeProcessingException.getException(true);
						
						throw new AstNodeProcessingException(
								"Function.Put.TooManyArgs.error.fmt.txt", null,true);
					}
					SasFormat format = isFormatArgument(args,0);
					if (format != null) {
						if (parser.optimized)
							throw AstNodeProcessingException.getException(true);
						
						throw new AstNodeProcessingException(
								"Function.Put.FirstArgFormat.error.fmt.txt", 
								new String [] { format.ref.toString()},true);
					}
				}
				else {
					// No other function may take a format argument. This is checked only when not
					// optimized.
					if (!parser.optimized) {
						if (args != null && !args.isEmpty()) {
							for (int i = 0; i < args.size(); i++) {
								SasFormat format = this.isFormatArgument(args,i);
								if (format != null) {
									throw new AstNodeProcessingException(
										"Function.FormatArgNoValid.error.fmt.txt",
										new String[] { functionName, format.ref.toString() },true);
								}
							}
						}
					}
				}
				
				break;
			}

			if (token == null) {
				if (parser.optimized)
					throw AstNodeProcessingException.getException(true);
				throw new AstNodeProcessingException("Function.MissingRightParen.error.fmt.txt",null,true);
			} else if(!token.equals(COMMA)){
				if (parser.optimized)
					throw AstNodeProcessingException.getException(true);
				throw new AstNodeProcessingException(
						"Function.MissingComma.error.fmt.txt", null,true);
			}
		}
	}

	@Override
	public TermReference.TermDataType getValidType() {
		return TermReference.TermDataType.ANY_TYPE;
	}
	
	private SasFormat isFormatArgument(List<AstNode> args, int index) {
		// Every child is cast to AnyFunctionValue, and its first child must exist.
		SingleOptionAstNode.AnyFunctionValue arg = (SingleOptionAstNode.AnyFunctionValue) args.get(index);  
		if(arg.getOrderedChildren().get(0) instanceof SasFormat){
			return (SasFormat) arg.getOrderedChildren().get(0);
		}
		return null;
	}

	@Override
	public void generateCode(CodeGenerationOptions options, StringBuilder code) {
		// a space always follows the function name (which includes its left paren)
		code.append(functionName).append(" ");
		// Output looks like "substr( a , 1 , 2 )". With no arguments, it is "f(  )".
		Iterator<AstNode> iterator = getOrderedChildren().iterator();
		while (iterator.hasNext()) {
			AstNode node = iterator.next();
			node.generateCode(options, code);

			// code gen for the arguments
			if (iterator.hasNext()) {
				code.append(" ").append(COMMA).append(" ");
			}

		}
		code.append(" ").append(")");
	}

	@Override
	public TermReference.TermDataType validateTermDataTypes(String lhsTerm,
			TermReference.TermDataType lhsTermDataType,
			CodeGenerationOptions errorMessagePrintingOptions)
			throws AstNodeProcessingException {
		// Arguments are checked against the left-hand side, but the call itself is always
		// ANY_TYPE.
		for (AstNode node : getOrderedChildren()) {
			node.validateTermDataTypes(lhsTerm, lhsTermDataType,
					errorMessagePrintingOptions);
		}
		return getValidType();
	}

	@Override
	public String getExpectedTextMessage() {
		return "Function.ExpectedTextMessage.fmt.txt";
	}

}
