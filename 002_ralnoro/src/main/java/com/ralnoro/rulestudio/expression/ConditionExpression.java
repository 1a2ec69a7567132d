/*
 * Parses the condition part of a rule by trying alternative shapes in a fixed order: a number
 * comparison with an assumed left side, a half boolean, table lookup functions, an explicit
 * any-to-boolean operator, an in clause, a like clause, and finally a value with an assumed
 * assignment. A candidate that parses is added and ends the search. A candidate that fails as a
 * partial match stops the search by raising its error, while any other failure moves on to the
 * next candidate. Along the way it sets inherited fields that govern the left-hand term: its
 * allowed data types, whether an output term is allowed, and whether an assignment is assumed.
 */
package com.ralnoro.rulestudio.expression;

public class ConditionExpression extends TopLevelNode {

	@Override
	public void internalVisit(final RuleExpressionParser parser) throws AstNodeProcessingException {
		AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType(parser, NumberToBooleanExpression.StartingNumberToBooleanExpressionAssumedLhs.class);
		if(!results.hasErrors()){
			addChild(results);
			processHalfBooleans(parser, false);
			// A leading number comparison restricts the left-hand term to INTEGER.
			acceptableLhsTermDataTypes.add(TermReference.TermDataType.INTEGER);
			return;
		}else if(results.exception.isPartialMatch()){
			throw results.exception;
		}
		results = nodeFactory.getNodeOfType(parser, HalfBoolean.class);
		if(!results.hasErrors()){
			addChildWhichDeterminesAcceptableLHSType(results);
			return;
		}else if(results.exception.isPartialMatch()){
			throw results.exception;
		}else{
			// Both lookup forms are tried with the third argument true, and a successful lookup
			// must use up the whole remaining input, otherwise a partial-match error is raised.
			// Only the in-table form forbids an output term on the left.
			for (final Class<? extends AstNode> clazz : new Class[]{
					ReserveLookupTableFunction.ReserveFunctionInTable.class,
					ReserveLookupTableFunction.ReserveFunctionDataGridLookupMatchCount.class
			} ) {
				final AstNodeFactory.NodeParsingResults inTableResults = nodeFactory.getNodeOfType(parser,clazz, true);
				if(!inTableResults.hasErrors()){
					addChildWhichDeterminesAcceptableLHSType(inTableResults);
					if(clazz== ReserveLookupTableFunction.ReserveFunctionInTable.class){
						allowOutputLhsTerm = false;
					}
					if(!parser.parsingComplete()){
						if(parser.optimized){
							throw AstNodeProcessingException.getException(true);
						}
						throw new AstNodeProcessingException("ActionExpression.lookupAdditionalText.Error.fmt.txt", 
								null, true);
					}
					return ;
				}else if(inTableResults.exception.isPartialMatch()){
					inTableResults.throwErrorsAsNecessary(false, parser);
				}
			}
			results = nodeFactory.getNodeOfType(parser, OperatorReference.AnyToBooleanOperatorReference.class);
			if(!results.hasErrors()){
				addChild(results);
				// An explicit operator means the condition compares rather than assigns; the value
				// after the operator is parsed by processAnyValueFunction.
				assignmentAssumed = false;
				processAnyValueFunction(parser);
			}else if(results.exception.isPartialMatch()){
				throw results.exception;
			}else{
				final AstNodeFactory.NodeParsingResults inClauseResults = nodeFactory.getNodeOfType(parser, InClause.class);
				if(!inClauseResults.hasErrors()){
					addChildWhichDeterminesAcceptableLHSType(inClauseResults);
					processHalfBooleans(parser, false);
					allowOutputLhsTerm = false;
					return;
				}else if(inClauseResults.exception.isPartialMatch()){
					throw inClauseResults.exception;
				}
				final AstNodeFactory.NodeParsingResults likeClauseResults = nodeFactory.getNodeOfType(parser, LikeClause.class);
				if(!likeClauseResults.hasErrors()){
					addChildWhichDeterminesAcceptableLHSType(likeClauseResults);
					processHalfBooleans(parser, false);
					allowOutputLhsTerm = false;
					return;
				}else if(likeClauseResults.exception.isPartialMatch()){
					throw likeClauseResults.exception;
				}else{
					// When no other shape matched, the text is parsed as a value with an implied
					// assignment.
					assignmentAssumed = true;
					processAnyValueFunction(parser);
				}
			}
		}
	}
	/**
	 * Tries the value first with the flag true and accepts it at once if that succeeds. Otherwise
	 * it retries with the flag false and then parses trailing half booleans. If those fail without
	 * a partial match, the error from the first attempt is thrown in place of the half-boolean
	 * error; a partial-match failure is rethrown as it is.
	 */
	private void processAnyValueFunction(final RuleExpressionParser parser) throws AstNodeProcessingException {
		final AstNodeFactory.NodeParsingResults anyValueResultsFullMatch = nodeFactory.getNodeOfType(parser,SingleOptionAstNode.AnyValueOnlyWrappedLiteralBoolean.class, true);
		if(!anyValueResultsFullMatch.hasErrors()){
			addChildWhichDeterminesAcceptableLHSType(anyValueResultsFullMatch);
		}else{
			final AstNodeFactory.NodeParsingResults anyValueResults = nodeFactory.getNodeOfType(parser,SingleOptionAstNode.AnyValueOnlyWrappedLiteralBoolean.class, false);
			if(anyValueResults.hasErrors()){
				throw anyValueResults.exception;
			}
			addChildWhichDeterminesAcceptableLHSType(anyValueResults);
			try{
				processHalfBooleans(parser,false);
			}catch(final AstNodeProcessingException e ){
				if(!e.isPartialMatch()){
					throw anyValueResultsFullMatch.exception;
				}else{
					throw e;
				}
			}
		}
		return;
	}

	/**
	 * Parses the half boolean expression following the initial boolean expression.
	 * When oneOccuranceRequired is false and parsing is already complete, nothing is parsed.
	 */
	public void processHalfBooleans(final RuleExpressionParser parser, final boolean oneOccuranceRequired) throws AstNodeProcessingException {
		if(!oneOccuranceRequired && parser.parsingComplete()){
			return;
		}
		// A required occurrence accepts only HalfBoolean; otherwise the broader AnyHalfBoolean is
		// used.
		AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType(parser, oneOccuranceRequired?HalfBoolean.class:SingleOptionAstNode.AnyHalfBoolean.class);
		results.throwErrorsAsNecessary(false, parser);
		addChild(results);
		// Any token left after the half boolean raises a partial-match error that names that
		// token; an optimized parser gets the shared instance instead, which carries no message.
		if(!parser.parsingComplete()){
			if(parser.optimized){
				throw AstNodeProcessingException.getException(true);

			}
			throw new AstNodeProcessingException("AdditionalInvalidToken.Error.fmt.txt",
					new String[]{parser.nextToken().toString()},true);
		}
	}

}
