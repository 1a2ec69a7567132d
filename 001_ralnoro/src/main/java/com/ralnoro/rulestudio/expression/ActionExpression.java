/*
 * Parses the right side of an action. It accepts a lookup table value that fills the whole
 * expression, or else an optional "=" followed by either a boolean expression joined by AND or OR
 * or a single value. Any other operator or an IN clause in the operator's place is rejected. When
 * both the boolean and the value parse fail, the error that reached further into the tokens is
 * reported.
 */
package com.ralnoro.rulestudio.expression;

import java.util.ArrayList;
import java.util.List;

/**
 * Top level node for an action: either a lookup table value, or an optional
 * "=" operator followed by a boolean expression or a value.
 */
public class ActionExpression extends TopLevelNode {
	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType(parser,
				ReserveLookupTableFunction.ReserveFunctionInTableValue.class);

		if (!results.hasErrors()) {
			addChild(results);

			if (!parser.parsingComplete())
				throw new AstNodeProcessingException("ActionExpression.lookupAdditionalText.Error.txt", null, true);

			return;
		}

		// A lookup that partly matched is reported as is, without trying the other forms.
		if (results.exception.isPartialMatch())
			results.throwErrorsAsNecessary(false);

		results = nodeFactory.getNodeOfType(parser, OperatorReference.AnyToBooleanOperatorReference.class);

		if (!results.hasErrors()) {
			if (!((OperatorReference) results.node).operator.op.equalsIgnoreCase("="))
				throw new AstNodeProcessingException("ActionExpression.InvalidOperator.error.txt",
						new String[] { Operator.NOT_EQUAL.op });

			addChild(results);
		}
		else {
			// No operator was found, so assignment is implied; the operator and IN checks below
			// run only in this case.
			assignmentAssumed = true;

			// Any other operator, or an IN clause, is not allowed in an action
			AstNodeFactory.NodeParsingResults negativeResults = nodeFactory.getNodeOfType(parser,
					OperatorCheckNode.class);

			if (!negativeResults.hasErrors())
				throw new AstNodeProcessingException("ActionExpression.InvalidOperator.error.txt",
						new String[] { ((OperatorReference) negativeResults.node.getOrderedChildren().get(0)).operator.op });

			negativeResults = nodeFactory.getNodeOfType(parser, InClause.class);

			if (!negativeResults.hasErrors() || negativeResults.exception.isPartialMatch())
				throw new AstNodeProcessingException("ActionExpression.InvalidOperator.error.txt", new String[] { "IN" });
		}

		// The required-operator form needs at least one AND or OR, so a bare value falls through
		// to the single-value attempt, which is asked to match the whole expression.
		results = nodeFactory.getNodeOfType(parser,
				BooleanToBooleanExpression.BooleanToBooleanExpressionRequiredOperator.class);

		if (results.hasErrors()) {
			AstNodeProcessingException exceptionForBoolean = results.exception;

			results = nodeFactory.getNodeOfType(parser, SingleOptionAstNode.AnyValue.class, true);

			if (results.hasErrors()) {
				// Report whichever partial match got further into the expression
				boolean throwBooleanException = false;

				// Example: if the value failed at token 2 and the boolean at token 4, both
				// partial, the boolean error is thrown; if only the boolean partly matched, it
				// wins outright.
				if (!results.exception.isPartialMatch() && exceptionForBoolean.isPartialMatch())
					throwBooleanException = true;
				else if (results.exception.isPartialMatch() && exceptionForBoolean.isPartialMatch())
					throwBooleanException = results.exception.getTokenErrorFoundAt()
							< exceptionForBoolean.getTokenErrorFoundAt();

				if (throwBooleanException)
					throw exceptionForBoolean;

				// With no fallback message this call always throws when the value parse failed.
				results.throwErrorsAsNecessary(false);
			}

			addChild(results);
		}
		else {
			addChild(results);

			if (!parser.parsingComplete())
				throw new AstNodeProcessingException("AdditionalInvalidToken.Error.fmt.txt",
						new String[] { parser.nextToken().toString() }, true);
		}
	}

	private static class OperatorCheckNode extends SingleOptionAstNode {
		public OperatorCheckNode() {
			super(OperatorReference.NumberToBooleanOperatorReference.class,
					OperatorReference.ArithmeticOperatorReference.class,
					OperatorReference.BooleanOperatorReference.class);
		}

		/**
		 * Returns a fresh, unfiltered copy of the options, so callers may change the list without
		 * touching options.
		 */
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) {
			List<Class<? extends AstNode>> optionsList = new ArrayList<Class<? extends AstNode>>();
			optionsList.addAll(options);

			return optionsList;
		}
	}
}
