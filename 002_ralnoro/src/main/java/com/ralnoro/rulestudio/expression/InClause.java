package com.ralnoro.rulestudio.expression;

import java.util.Iterator;

import com.ralnoro.rulestudio.expression.AstNodeFactory.NodeParsingResults;
import com.ralnoro.rulestudio.expression.DataTypeValidationException.LhsDataTypeValidationException;
import com.ralnoro.rulestudio.expression.DataTypeValidationException.RhsExpressionDataTypeValidationException;
import com.ralnoro.rulestudio.expression.RuleExpressionParser.ExpressionToken;
import com.ralnoro.rulestudio.expression.SingleOptionAstNode.AnyLiteralOrMacroVariable;
import com.ralnoro.rulestudio.expression.TermReference.TermDataType;

/**
 * <code>InClause</code> AST Node class
 * <p>
 * Parses the IN clause, optionally preceded by NOT.
 * <p>
 * Matches text in the format:<br>
 * IN(value,...)
 */
public class InClause extends AbstractAstNode {
    static public final String IN = "IN";
    static public final String NOT = "NOT";

    // Marked true if the NOT keyword is found in an IN statement
    boolean inverse = false;

    // Marked true if the LHS term is omitted and taken from the code generation options
    boolean lhsAssumed = false;

    // Keeps track of the type used by the clause. We only allow one type of
    // parameter
    TermDataType type;

    @Override
    public TermDataType getValidType() {
        // No type is fixed until the first list element has been parsed, so ANY_TYPE is reported
        // until then.
        if (type == null) {
            return TermDataType.ANY_TYPE;
        }

        return type;
    }

    @Override
    public TermDataType validateTermDataTypes(String lhsTerm, TermDataType lhsTermDataType,
            CodeGenerationOptions errorMessagePrintingOptions) throws AstNodeProcessingException {
        // Every element must be compatible with the type taken from the first element, and that
        // includes the first element itself. Parsing does not check this. type is set only after
        // internalVisit has added an element.
        for (AstNode object : getOrderedChildren()) {
            if (!type.isCompatibleWith(object.getValidType())) {
                throw new RhsExpressionDataTypeValidationException(object, type, object.getValidType(),
                        errorMessagePrintingOptions);
            }
        }

        return getValidType();
    }

    @Override
    protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
        ExpressionToken token = getNextToken(parser);

        // If we find the NOT keyword it is an inverse statement.
        boolean hasNot = false;
        // NOT is recognised only directly before IN. hasNot records it so that NOT without IN is
        // reported as its own error.
        if (token.equalsIgnoreCase(NOT)) {
            token = getNextToken(parser);
            inverse = true;
            hasNot = true;
        }

        if (token != null && token.equalsIgnoreCase(IN)) {
            token = getNextToken(parser);
            if (token != null && token.equals("(") == true) {
                // Each pass reads one element and then one token. ')' ends the clause, null means
                // the input ran out, ',' loops again, and any other token falls through to the
                // missing-comma error.
                do {
                    // Take a look and see if this is a valid term. If it is one
                    // add it to a list. The first term decides the type of the clause
                    NodeParsingResults nodeResults =
                            nodeFactory.getNodeOfType(parser, AnyLiteralOrMacroVariable.class);
                    nodeResults.throwErrorsAsNecessary(true, parser);

                    addChild(nodeResults);
                    // Only the first element fixes the clause type. A later element of another
                    // type is caught in validateTermDataTypes, not here.
                    if (type == null) {
                        type = nodeResults.node.getValidType();
                    }

                    token = getNextToken(parser);
                    if (token != null && token.equals(")") == true) {
                        return;
                    }

                    if (token == null) {
                        if (parser.optimized) {
                            throw AstNodeProcessingException.getException(true);
                        } else {
                            throw new AstNodeProcessingException("InClause.MissingRightParen.error.fmt.txt", null,
                                    true);
                        }
                    }

                } while (token.equals(",") == true);

                if (parser.optimized) {
                    throw AstNodeProcessingException.getException(true);
                } else {
                    throw new AstNodeProcessingException("InClause.MissingComma.error.fmt.txt", null, true);
                }
            }

            // Reached when IN is not followed by '('.
            if (parser.optimized) {
                throw AstNodeProcessingException.getException(true);
            } else {
                throw new AstNodeProcessingException("InClause.MissingLeftParen.error.fmt.txt", null, true);
            }
        }

        // If we found NOT but no IN, that is an error
        if (hasNot) {
            if (parser.optimized) {
                throw AstNodeProcessingException.getException(true);
            } else {
                throw new AstNodeProcessingException("InClause.MissingInStatement.error.fmt.txt", null, true);
            }
        }

        // Neither NOT nor IN matched here. Unlike the errors thrown after a keyword, this one
        // passes false.
        if (parser.optimized) {
            throw AstNodeProcessingException.getException(false);
        } else {
            throw new AstNodeProcessingException(getExpectedTextMessage(), null, false);
        }
    }

    @Override
    public void generateCode(CodeGenerationOptions options, StringBuilder sb) {
        if (options.generateVelocityCode) {
            generateVelocityCode(options.getLhsTermReference(), options, sb);
            return;
        }

        // Example with LHS x, NOT, and elements 1 and 2: "x not in ( 1 , 2 )". Without an assumed
        // LHS, the output starts at the keyword.
        if (lhsAssumed) {
            sb.append(options.getLhsTermReference());
            sb.append(" ");
        }

        if (inverse) {
            sb.append("not ");
        }

        sb.append("in ");
        sb.append("(");
        sb.append(" ");

        Iterator<AstNode> iter = getOrderedChildren().iterator();
        while (iter.hasNext()) {
            AstNode innerNode = iter.next();
            innerNode.generateCode(options, sb);
            if (iter.hasNext()) {
                sb.append(" , ");
            }
        }

        sb.append(" ");
        sb.append(")");
    }

    /**
     * InClauseWithLhs also calls this with its own rendered LHS instead of the options' LHS term.
     * The LHS and each element's generated code go between double quotes exactly as generated.
     */
    public void generateVelocityCode(String lhsCodeGenerated, CodeGenerationOptions options, StringBuilder sb) {
        /* 
         * Example: x IN (a, b)
         * #inClause( "x" ["a" , "b" ] )
        */
        if (inverse) {
            sb.append(" #notInClause( ");
        } else {
            sb.append(" #inClause( ");
        }

        sb.append('"');
        sb.append(lhsCodeGenerated);
        sb.append('"');
        sb.append(" [");

        Iterator<AstNode> iter = getOrderedChildren().iterator();
        while (iter.hasNext()) {
            AstNode innerNode = iter.next();
            sb.append('"');
            innerNode.generateCode(options, sb);
            sb.append('"');
            if (iter.hasNext()) {
                sb.append(" , ");
            }
        }

        sb.append(" ] ) ");
    }

    @Override
    public String getExpectedTextMessage() {
        return "InClause.ExpectedTextMessage.fmt.txt";
    }

    /**
     * Wrapper class that allows the LHS portion of the expression to be omitted.
     */
    public static class InClauseLhsAssumed extends InClause {
        public InClauseLhsAssumed() {
            super();
            // Makes generateCode put the options' LHS term in front of the clause.
            lhsAssumed = true;
        }

        /**
         * Element types are checked first, so an element mismatch is reported before a mismatch
         * with the LHS term.
         */
        @Override
        public TermDataType validateTermDataTypes(String lhsTerm, TermDataType lhsTermDataType,
                CodeGenerationOptions errorMessagePrintingOptions) throws AstNodeProcessingException {
            // First call super
            TermDataType myType = super.validateTermDataTypes(lhsTerm, lhsTermDataType, errorMessagePrintingOptions);

            // Make sure we are compatible with the LHS as well
            if (lhsTermDataType.isCompatibleWith(myType) == false) {
                throw new LhsDataTypeValidationException(this, lhsTermDataType, lhsTerm, errorMessagePrintingOptions);
            }

            return myType;
        }
    }
}
