/*
 * Parses a full condition by trying alternative shapes in a fixed order and keeping the first that
 * matches: a number-to-boolean expression with an assumed left side, a bare half boolean, a
 * reserve in-table lookup function, an operator reference followed by a value, an IN clause, and
 * finally a value with an assumed assignment. A failure marked as a partial match stops the search
 * and is rethrown, because the input already began like that shape. A non-partial failure moves on
 * to the next alternative. Trailing half booleans go through processHalfBooleans, which also
 * rejects leftover tokens.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.rulestudio.expression.AstNodeFactory.NodeParsingResults;
import com.ralnoro.rulestudio.expression.NumberToBooleanExpression.StartingNumberToBooleanExpressionAssumedLhs;
import com.ralnoro.rulestudio.expression.OperatorReference.AnyToBooleanOperatorReference;
import com.ralnoro.rulestudio.expression.ReserveLookupTableFunction.ReserveFunctionInTable;
import com.ralnoro.rulestudio.expression.SingleOptionAstNode.AnyHalfBoolean;
import com.ralnoro.rulestudio.expression.SingleOptionAstNode.AnyValue;

public class ConditionExpression extends TopLevelNode {
	
	public static final String NULL_DELIMITER_MESSAGE = "Null delimeter for tokenizing is invalid.";

	@Override
	public void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		NodeParsingResults results = nodeFactory.getNodeOfType(parser, StartingNumberToBooleanExpressionAssumedLhs.class);
		
		if (results.exception == null) {
			addChild(results);
			processHalfBooleans(parser,false);
		} else {
			if (results.exception.isPartialMatch())
				throw results.exception;
			else {
				results = nodeFactory.getNodeOfType(parser, HalfBoolean.class);
				
				if (results.exception == null) {
					addChild(results);
				} else {
					if (results.exception.isPartialMatch())
						throw results.exception;
					else {
						
						// The in-table lookup is asked to match the whole remaining input through
						// the true flag, and any token left after it is an error.
						NodeParsingResults inTableResults = nodeFactory.getNodeOfType(parser, ReserveFunctionInTable.class,true);
						
						if (!inTableResults.hasErrors()) {
							addChild(inTableResults);
							if (!parser.parsingComplete()) {
								throw new AstNodeProcessingException("ActionExpression.lookupAdditionalText.Error.txt",null, true);
							}
						} else {
							// A partial in-table match raises its errors. Otherwise the search
							// falls through to an explicit operator.
							if (inTableResults.exception.isPartialMatch())
								inTableResults.throwErrorsAsNecessary(false);
							
							results = nodeFactory.getNodeOfType(parser, AnyToBooleanOperatorReference.class);
							
							if (results.exception == null) {
								addChild(results);
								// An explicit operator was found, so the following value is not an
								// assumed assignment.
								assignmentAssumed = false;
								processAnyValueFunction(parser);
							} else {
								
								if (results.exception.isPartialMatch())
									throw results.exception;
								else {
									
									NodeParsingResults inClauseResults = nodeFactory.getNodeOfType(parser, InClause.class);
									
									if (inClauseResults.exception == null) {
										addChild(inClauseResults);
										processHalfBooleans(parser,false);
									} else {
										if (inClauseResults.exception.isPartialMatch())
											throw inClauseResults.exception;
										else {
											// Last resort: no operator or IN clause was found, so
											// the condition is read as a bare value with an
											// assumed assignment.
											assignmentAssumed = true;
											processAnyValueFunction(parser);
										}
									}
								}
							}
						}
							
					}
				}
			}
		}
	}

	/**
	 * First tries a value spanning the rest of the input. If that fails, it parses a shorter value
	 * and requires half booleans after it. A non-partial failure there rethrows the full-match
	 * error, since neither reading worked.
	 */
	private void processAnyValueFunction(RuleExpressionParser parser) throws AstNodeProcessingException {
		NodeParsingResults anyValueResultsFullMatch = nodeFactory.getNodeOfType(parser, AnyValue.class,true);
		if (!anyValueResultsFullMatch.hasErrors()) {
			addChild(anyValueResultsFullMatch);
		} else {
			NodeParsingResults anyValueResults = nodeFactory.getNodeOfType(parser, AnyValue.class,false);
			if (anyValueResults.exception != null)
				throw anyValueResults.exception;
			
			addChild(anyValueResults);
			
			try {
				processHalfBooleans(parser,false);
			} catch (AstNodeProcessingException e) {
				if (e.isPartialMatch())
					throw e;
				else
					throw anyValueResultsFullMatch.exception;
			}
		}
	}
	
	/**
	 * With oneOccuranceRequired false, nothing is parsed once input is exhausted, and
	 * AnyHalfBoolean is used instead of HalfBoolean. In both cases a token left over afterwards
	 * raises an error naming that token.
	 */
	public void processHalfBooleans(RuleExpressionParser parser,boolean oneOccuranceRequired) throws AstNodeProcessingException {
		if (oneOccuranceRequired || !parser.parsingComplete() ) {
			NodeParsingResults results = nodeFactory.getNodeOfType(parser, oneOccuranceRequired?HalfBoolean.class:AnyHalfBoolean.class);
			results.throwErrorsAsNecessary(false);
			addChild(results);
			if (!parser.parsingComplete())
				throw new AstNodeProcessingException("AdditionalInvalidToken.Error.fmt.txt",new String[] {parser.nextToken().toString()},true);
		}
	}
}
