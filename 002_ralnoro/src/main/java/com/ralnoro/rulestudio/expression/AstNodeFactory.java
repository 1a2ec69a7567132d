package com.ralnoro.rulestudio.expression;

/**
 * <p>
 * Provides a common place to perform basic and necessary operations
 * which involve checking exceptions and instantiating node types.
 * </p>
 */
public class AstNodeFactory {
	/**
	 * Shared instance, also used as the default factory of every node.
	 */
	public static final AstNodeFactory INSTANCE = new AstNodeFactory();
	
	public NodeParsingResults getNodeOfType(RuleExpressionParser parser
										, Class<? extends AstNode> clazz) {
		return getNodeOfType(parser,clazz,false);
	}

	public NodeParsingResults getNodeOfType(RuleExpressionParser parser
											,Class<? extends AstNode> clazz
											, boolean forceFullMatch) {
		try { 
			// A new node is made by reflection on each call, so each node type needs an accessible
			// no-argument constructor.
			NodeParsingResults results = new NodeParsingResults(clazz.newInstance(),parser);
			boolean foundInFailueCache=false;
			boolean foundSuccessInCache=false;
			// The position is taken before the visit so the cache entry records where the attempt
			// began.
			int startIndex = parser.currentToken;
			try {
				if (results.node instanceof FullExpressionMatchSupport) {
					((FullExpressionMatchSupport)results.node).setMustBeFullMatch(forceFullMatch);
				}
				
				//look up the class in the cache before attempting to
				//actually perform the visit.  this intentionally
				//tries to avoid having to perform a visit at all
				//if the result has been cached.
				AstNodeProcessingException exception = parser.getCacheFailureForClass(clazz,forceFullMatch);
				if (exception!=null) {
					foundInFailueCache=true;
					throw exception;
				}
				else {
					AstNode nodeCacheHit = parser.getCacheSuccessForClass(clazz);
					if (nodeCacheHit!=null) {
						//reuse the cached node.
						results.node = nodeCacheHit;
						foundSuccessInCache=true;
					}
					else {					
						results.node.visit(parser);
					}
				}
			}
			catch (EndOfExpressionException e) {
				// End of input is caught first so callers can tell running out of text apart from
				// other errors.
				results.exception = e;
				results.endOfExpressionReached=true;
			}
			catch (AstNodeProcessingException e) {
				results.exception = e;
				results.endOfExpressionReached=false;
			}
			
			if (results.hasErrors()) {
				// Results that came from the cache are not stored again.
				if (!foundInFailueCache) {
					parser.addParseFailure(clazz, forceFullMatch, startIndex, results.exception);
				}
			}
			else {
				if(!foundSuccessInCache) {
					parser.addParseSuccess(clazz, startIndex, results.node);
				}
			}
			
			return results;
		}
		catch (IllegalAccessException e) {
			// Reflection failures are rethrown unchecked.
			throw new RuntimeException(e);
		}
		catch (InstantiationException ie) {
			throw new RuntimeException(ie);
		}
	}


	/**
	 * Holds either a parsed node or the error from trying it; hasErrors depends only on the
	 * exception.
	 */
	public static class NodeParsingResults {
		AstNode node;
		AstNodeProcessingException exception;
		boolean endOfExpressionReached;
		@SuppressWarnings("unused")
		RuleExpressionParser parser;
		
		public NodeParsingResults(AstNode node, RuleExpressionParser parser) {
			this.node = node;
			this.parser=parser;
		}
		
		public NodeParsingResults(AstNode node
				,AstNodeProcessingException exception
				,boolean endOfExpressionReached
				,RuleExpressionParser parser) {
			this(node, parser);
			this.exception = exception;
			this.endOfExpressionReached = endOfExpressionReached;
		}
		
		public boolean hasErrors() {
			return exception!=null;
		}
		
		public void throwErrorsAsNecessary(boolean parentPartialMatch, RuleExpressionParser parser) throws AstNodeProcessingException {
			throwErrorsAsNecessary(parentPartialMatch, null, false, false, parser);
		}
		
		public void throwErrorsAsNecessary(boolean parentPartialMatch, String noPartialMatchErrorProperty,
				RuleExpressionParser parser) throws AstNodeProcessingException {
			throwErrorsAsNecessary(parentPartialMatch, noPartialMatchErrorProperty, false, false, parser);
		}
		
		/**
		 * <p>
		 * 		The main flow of this method is that if there is an error it will be 
		 * thrown (and partial match will be set on the error if necessary) if 
		 * any of the following conditions are met:
		 * </p>
		 * <ul>
		 * <li> this node has a partial match and overridePartialMatchForChild is not set </li>
		 * <li> the parent node has a partial match </li>
		 * <li> no partial match error property has been given </li>
		 * </ul>
		 * <p>
		 * 		Otherwise a new exception built from the no partial match error property is thrown.
		 * </p>
		 * <p>
		 * 		The <b>nonAlertable</b> flag when set will trigger the NonAlertableParsingException 
		 * which will allow the parent node to consider this node as invisible.
		 * </p>
		 * <p>
		 * 		The <b>overridePartialMatchForChild</b> flag makes a partial match of this node's
		 * own error be ignored, so the sub-node may fail without indicating a partial match.
		 * </p>
		 */
		public void throwErrorsAsNecessary(boolean parentPartialMatch, String noPartialMatchErrorProperty,
				boolean nonAlertable, boolean overridePartialMatchForChild, RuleExpressionParser parser) throws AstNodeProcessingException {
			if (hasErrors()) {
				// A plain error from the given property replaces the child's error unless the
				// child partially matched without override, or the parent partially matched.
				if (!(exception.isPartialMatch() && !overridePartialMatchForChild) && !parentPartialMatch && noPartialMatchErrorProperty!=null) {
					// Optimized parsing throws a general exception that carries only the
					// partial-match flag.
					if (parser.optimized) {
						throw AstNodeProcessingException.getException(false);
					}
					throw new AstNodeProcessingException(noPartialMatchErrorProperty,null);
				}
				// Checked only after the property rule, so a property error still wins over the
				// non-alertable one.
				if (nonAlertable) {
					throw NonAlertableParsingException.INSTANCE;
				}
				if (parser.optimized) {
					exception = AstNodeProcessingException.getException(
							(exception.isPartialMatch() || parentPartialMatch));
				}
				else {
					// A parent's partial match marks the child's error as partial too.
					exception.setPartialMatch(exception.isPartialMatch() || parentPartialMatch);
				}				
				throw exception;
			}  
		}
	}
}
