/*
 * Parses a function call whose first token carries both the name and the opening parenthesis, such
 * as "f(", then comma-separated arguments up to ")". It writes the call back out with spaced
 * separators. Arguments become ordered children. Because functionName keeps its "(" suffix,
 * generateCode appends only the closing parenthesis. After a successful parse, names matching
 * either reserve lookup function are rejected with an error naming that function.
 */
package com.ralnoro.rulestudio.expression;

import java.util.Iterator;

import com.ralnoro.rulestudio.expression.AstNodeFactory.NodeParsingResults;
import com.ralnoro.rulestudio.expression.RuleExpressionParser.ExpressionToken;

public class Function extends AbstractAstNode {

	protected static final String COMMA = ",";
	
	String functionName = null;
	
	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		
		ExpressionToken token = getNextToken(parser);
		
		// The token must end in "(" with at least one character before it, or two when it starts
		// with "%": "f(" and "%f(" pass, while "(" and "%(" fail. A failing token that starts with
		// "%", or is longer than "(" and ends with it, is a partial-match bad-name error. Anything
		// else, including a lone "(", is simply not a function.
		if (!token.endsWith("(") || !((token.startsWith("%") && token.length() > 2) || (!token.startsWith("%") && token.length() > 1 ))) {
			if ((token.endsWith("(") && token.length() > 1 ) || token.startsWith("%"))
				throw new AstNodeProcessingException("Function.InvalidName.error.fmt.txt",new String[] {token.toString()},true);
			else
				throw new AstNodeProcessingException(getExpectedTextMessage(),null,false);
		}
		
		functionName = token.toString();
		do {
			NodeParsingResults results = nodeFactory.getNodeOfType(parser, SingleOptionAstNode.AnyFunctionValue.class);
			// If the first argument fails but the next token is ")", the call has no arguments. Otherwise
			// the token is pushed back and the argument error is raised.
			if (results.hasErrors()) {
				ExpressionToken nextToken = getNextToken(parser);
				// The no-argument case applies only before any child was added. The break leaves
				// token as ")", so "f()" passes the closing check below.
				if (nextToken != null && nextToken.equals(")") && !getOrderedChildren().iterator().hasNext()) {
					token = nextToken;
					break;
				} else {
					unreadToken(parser);
				}
			}
			
			results.throwErrorsAsNecessary(true);
			addChild(results);
			
			// After each argument, ")" ends the call and end of input raises the
			// missing-parenthesis error. Any token other than a comma ends the loop and is
			// reported below as a missing comma.
			token = getNextToken(parser);
			if (token != null && token.equals(")"))
				break;
			else if (token == null)
				throw new AstNodeProcessingException("Function.MissingRightParen.error.txt",null,true);
			
		} while (token.equals(COMMA));
		
		if (!token.equals(")"))
			throw new AstNodeProcessingException("Function.MissingComma.error.txt",null,true);

		if (ReserveLookupTableFunction.LOOKUP.matchingFunctionReference(functionName))
			throw new AstNodeProcessingException("Function.InvalidReserveFunctionReference.error.fmt.txt",new String[] {ReserveLookupTableFunction.LOOKUP.getFunctionName()},true);
		else if (ReserveLookupTableFunction.LOOKUPVALUE.matchingFunctionReference(functionName))
			throw new AstNodeProcessingException("Function.InvalidReserveFunctionReference.error.fmt.txt",new String[] {ReserveLookupTableFunction.LOOKUPVALUE.getFunctionName()},true);
	}

	@Override
	public void generateCode(CodeGenerationOptions options, StringBuffer code) {
		
		// Arguments a and b under name "f(" produce "f( a , b )".
		code.append(functionName);
		code.append(" ");
		
		Iterator<AstNode> iterator = getOrderedChildren().iterator();
		
		while (iterator.hasNext()) {
			AstNode node = iterator.next();
			node.generateCode(options, code);
			
			if (iterator.hasNext()) {
				code.append(" ");
				code.append(COMMA);
				code.append(" ");
			}
		}
		
		code.append(" ");
		code.append(")");
	}

	@Override
	public String getExpectedTextMessage() {
		return "Function.ExpectedTextMessage.txt";
	}
}
