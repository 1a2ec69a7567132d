/*
 * Creates a node of a requested class by reflection, visits it against the parser, and returns the
 * node with any parse failure instead of throwing. Failures are looked up in and added to the
 * parser's failure cache by class and full-match flag, so a known failure is replayed without a
 * fresh visit. NodeParsingResults then lets callers decide whether an error propagates, is
 * replaced by a generic message, or is masked as non-alertable.
 */
package com.ralnoro.rulestudio.expression;

/**
 * <p>
 * Factory object used to create and visit {@link AstNode AST Nodes} of a requested type,
 * recording parse failures with the parser.
 * </p>
 */
public class AstNodeFactory {
    public static class NodeParsingResults {
        AstNode                     node;

        AstNodeProcessingException  exception;

        /**
         * Set when the failure came from running out of tokens; callers use it to end optional
         * repetitions or report a missing operand.
         */
        boolean                     endOfExpressionReached;

        public NodeParsingResults(AstNode node) {
            this.node = node;
        }

        public NodeParsingResults(
            AstNode node,
            AstNodeProcessingException exception,
            boolean endOfExpressionReached) {

            this(node);

            this.exception = exception;
            this.endOfExpressionReached = endOfExpressionReached;
        }

        public boolean hasErrors() {
            return exception != null;
        }

        public void throwErrorsAsNecessary(boolean parentPartialMatch)
        throws AstNodeProcessingException {
            throwErrorsAsNecessary(parentPartialMatch, null, false, false);
        }

        public void throwErrorsAsNecessary(
            boolean parentPartialMatch,
            String noPartialMatchErrorProperty)
            throws AstNodeProcessingException {

            throwErrorsAsNecessary(parentPartialMatch, noPartialMatchErrorProperty, false, false);
        }

        public void throwErrorsAsNecessary(
            boolean parentPartialMatch,
            String noPartialMatchErrorProperty,
            boolean nonAlertable,
            boolean overridePartialMatchForChild) throws AstNodeProcessingException {
            if (hasErrors()) {

                // The original error is kept if it partly matched (unless the override is set), if
                // the parent partly matched, or if there is no fallback message; otherwise a fresh
                // error from the fallback property replaces it. Example: a non-partial error,
                // parent false and property X yield a new X error.
                if ((exception.isPartialMatch() && !overridePartialMatchForChild)
                    || parentPartialMatch
                    || noPartialMatchErrorProperty == null) {

                    if (nonAlertable)
                        throw new NonAlertableParsingException();

                    // A parent's partial match is carried onto the rethrown error.
                    exception.setPartialMatch(
                        exception.isPartialMatch()
                        || parentPartialMatch);

                    throw exception;
                }
                else {
                    throw new AstNodeProcessingException(noPartialMatchErrorProperty, null);
                }
            }
        }
    }

    public NodeParsingResults getNodeOfType(RuleExpressionParser parser,
            Class<? extends AstNode> clazz) {
        return getNodeOfType(parser, clazz, false);
    }

    public NodeParsingResults getNodeOfType(RuleExpressionParser parser,
        Class<? extends AstNode> clazz, boolean forceFullMatch) {

        try {

            // The class needs an accessible no-argument constructor; reflection failures become
            // unchecked exceptions.
            NodeParsingResults results = new NodeParsingResults(clazz.newInstance());
            boolean foundInFailueCache = false;
            // Captured before the visit so a failure is recorded against the position where the
            // attempt began.
            int startIndex = parser.currentToken;

            try {
                if (results.node instanceof FullExpressionMatchSupport)
                    ((FullExpressionMatchSupport) results.node)
                        .setMustBeFullMatch(forceFullMatch);

                AstNodeProcessingException exception = parser.getCacheFailureForClass(clazz,
                    forceFullMatch);

                // A cached failure is rethrown without visiting and is not recorded again below.
                if (exception != null) {
                    foundInFailueCache = true;
                    throw exception;
                }

                results.node.visit(parser);

            }
            catch (EndOfExpressionException e) {
                results.exception = e;
                results.endOfExpressionReached = true;
            }
            catch (AstNodeProcessingException e) {
                results.exception = e;
                results.endOfExpressionReached = false;
            }

            if (!foundInFailueCache && results.hasErrors()) {
                parser.addParseFailure(clazz, forceFullMatch, startIndex,
                    results.exception);
            }

            return results;

        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        catch (InstantiationException ie) {
            throw new RuntimeException(ie);
        }
    }
}
