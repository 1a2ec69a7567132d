package com.ralnoro.rulestudio.expression;

import java.util.ArrayList;
import java.util.List;

/**
 * Options are tried in order: lookup table functions, scorecard action, then an optional "="
 * followed by a boolean expression or any value.
 */
public class ActionExpression extends TopLevelNode {

	@Override
	protected void internalVisit(RuleExpressionParser parser)
			throws AstNodeProcessingException {
		
		// The first option that parses without errors is used; a partial match in one option ends
		// the search with its error.
		@SuppressWarnings("unchecked")
		Class<? extends AstNode>[] nodes = 
			new Class[] {ReserveLookupTableFunction.ReserveFunctionInTableValue.class, 
							ReserveLookupTableFunction.ReserveFunctionDataGridLookupSubset.class,
							ReserveLookupTableFunction.ReserveFunctionDataGridLookupMatchCount.class};
		
		for (Class<? extends AstNode> clazz: nodes) {
			AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType(parser, clazz);
			if (!results.hasErrors()) { 
				addChildWhichDeterminesAcceptableLHSType(results);
				if (clazz == ReserveLookupTableFunction.ReserveFunctionInTableValue.class) {
					// Only the InTableValue lookup disallows an output term on the left side.
					allowOutputLhsTerm=false;
				}
				// A lookup function must be the whole expression; trailing text is reported as a
				// partial match.
				if (!parser.parsingComplete()) {
					if (parser.optimized) {
						throw AstNodeProcessingException.getException(true);
					}
					throw new AstNodeProcessingException("ActionExpression.lookupAdditionalText.Error.fmt.txt", null, true);
				}
				return;
			}
			else {
				if (results.exception.isPartialMatch() ) {
					//an error was found going down this path.
					//even if none of the others match an exception should
					//be thrown
					results.throwErrorsAsNecessary(false,parser);
				}
			}
		}
		
		
		AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType(parser, ScoreCardAction.class);
		if (!results.hasErrors()) { 
			addChildWhichDeterminesAcceptableLHSType(results);
			return;
		}
		else {
			if (results.exception.isPartialMatch() ) {
				//an error was found going down this path.
				//even if none of the others match an exception should
				//be thrown
				results.throwErrorsAsNecessary(false,parser);
			}
		}
		
		//now attempt to check for the = to any other value
		results = nodeFactory.getNodeOfType(parser, OperatorReference.AnyToBooleanOperatorReference.class);
		if (!results.hasErrors()) {
			// Of the any-to-boolean operators, only "=" may start an action.
			if (!((OperatorReference)results.node).operator.op.equalsIgnoreCase("=")) {
				if (parser.optimized) {
					throw AstNodeProcessingException.getException(false);
				}
				throw new AstNodeProcessingException("ActionExpression.InvalidOperator.error.fmt.txt",new String[] {Operator.NOT_EQUAL.op});
			}
			addChild(results);
		}
		else {
			// With no leading "=", assignment is assumed, so the probes below reject text that
			// starts with another operator, IN or LIKE.
			assignmentAssumed = true;
			AstNodeFactory.NodeParsingResults negativeResults=null;
			
			negativeResults = nodeFactory.getNodeOfType(parser, OperatorCheckNode.class);
			if (!negativeResults.hasErrors()) {
				Operator operator = ((OperatorReference)negativeResults.node.getOrderedChildren().get(0)).operator;
				// A lone minus with nothing after it is an error; a minus followed by more tokens
				// is allowed as a negative value.
				if (operator.isContainedWithin(Operator.MINUS.toString()) && parser.parsingComplete()) {
					if (parser.optimized) { 
						throw AstNodeProcessingException.getException(false);
					}
					throw new AstNodeProcessingException("ActionExpression.InvalidOperator.error.fmt.txt",
							new String[] {operator.op});
				}
				if (!operator.isContainedWithin(Operator.MINUS.toString())) {
					if (parser.optimized) {
						throw AstNodeProcessingException.getException(false);
					}
					throw new AstNodeProcessingException("ActionExpression.InvalidOperator.error.fmt.txt",
							new String[] {operator.op});
				}
				// The probe's tokens are given back so the minus is read again as part of the
				// value.
				negativeResults.node.rollbackParsingOfNode(parser);
			}
			
			negativeResults = nodeFactory.getNodeOfType(parser, InClause.class);
			// IN is rejected even when it only partially matched.
			if (!negativeResults.hasErrors() || negativeResults.exception.isPartialMatch()) {
				if (parser.optimized) {
					throw AstNodeProcessingException.getException(false);
				}
				throw new AstNodeProcessingException("ActionExpression.InvalidOperator.error.fmt.txt",new String[] {"IN"});
			}
			
			negativeResults = nodeFactory.getNodeOfType(parser, LikeClause.class);
			if (!negativeResults.hasErrors() || negativeResults.exception.isPartialMatch()) {
				if (parser.optimized) {
					throw AstNodeProcessingException.getException(false);
				}
				throw new AstNodeProcessingException("ActionExpression.InvalidOperator.error.fmt.txt",new String[] {"LIKE"});
			}
		}
		
		// A boolean expression with a required operator is tried first; the any-value fallback is
		// forced to match the whole input.
		results = nodeFactory.getNodeOfType(parser, BooleanToBooleanExpression.BooleanToBooleanExpressionRequiredOperator.class);
		if (results.hasErrors()) {
			AstNodeProcessingException exceptionForBoolean = results.exception;
			
			results = nodeFactory.getNodeOfType(parser, SingleOptionAstNode.AnyValue.class, true);
			if (results.hasErrors()) {
				boolean throwBooleanException = false;
				// Picks whichever error says more: a partial match over a non-match, or between
				// two partial matches, the one that reached further.
				if (!results.exception.isPartialMatch() && exceptionForBoolean.isPartialMatch()) {
					//exception for the any value is not a partial match and
					//the exception for the boolean is a partial match
					//use it instead
					throwBooleanException = true;
				}
				else if (results.exception.isPartialMatch() && exceptionForBoolean.isPartialMatch()) {
					//if both are partial match the better of the two should be
					//determined.  If the boolean exception went farther it should
					//be allowed to report, otherwise the any value should.
					throwBooleanException = results.exception.getTokenErrorFoundAt()<exceptionForBoolean.getTokenErrorFoundAt();
				}
				if (throwBooleanException) {
					//the exception containing the furthest token
					//is allowed to continue if one of the two is
					// a partial match and the other is not.
					throw exceptionForBoolean;
				}
				// Reached when the boolean error is not preferred, so the any-value error is the
				// one thrown.
				results.throwErrorsAsNecessary(false, parser);
			}
			//since assignment is assumed just add the any value
			addChildWhichDeterminesAcceptableLHSType(results);
		}
		else {
			addChildWhichDeterminesAcceptableLHSType(results);
			//additional text check 
			if (!parser.parsingComplete()) {
				if (parser.optimized) {
					throw AstNodeProcessingException.getException(true);
				}
				throw new AstNodeProcessingException("AdditionalInvalidToken.Error.fmt.txt",
						new String[] {parser.nextToken().toString()},
						true);
			}
		}
	}	
	
	/**
	 * Probe node that matches any number-to-boolean, arithmetic or boolean operator, used only to
	 * detect a leading operator.
	 */
	private static class OperatorCheckNode extends SingleOptionAstNode {

		@SuppressWarnings("unchecked")
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = 
			buildInitialOptions(OperatorReference.NumberToBooleanOperatorReference.class,
								OperatorReference.ArithmeticOperatorReference.class,
								OperatorReference.BooleanOperatorReference.class);
		
		public OperatorCheckNode() {
			super(INITIAL_OPTIONS);
		}
		
		//returns all options without filtering
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(
				RuleExpressionParser parser) {
			// A new list is returned, so callers can change it without touching the shared
			// options.
			List<Class<? extends AstNode>> optionsList = 
				new ArrayList<Class<? extends AstNode>>();
			optionsList.addAll(options);
			return optionsList;
		}
		
	}
	
}
