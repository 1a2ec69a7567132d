/*
 * Parses a parenthesised sub-expression and writes it back out with its parentheses. Each nested
 * subclass uses a no-argument constructor to fix the one node type allowed between the brackets.
 * During parsing, internalVisit reads a left paren, asks the node factory for a node of that type,
 * adds it as a child, then requires a right paren. generateCode emits the opening bracket, a
 * space, the children's code from the parent class, a space and the closing bracket.
 */
package com.ralnoro.rulestudio.expression;

/**
 * Represents text that is parsed and then wrapped inside literal parentheses.
 */
public class WrappedAstNode extends AbstractAstNode {
   public static class WrappedAnyBoolean extends WrappedAstNode {
      public WrappedAnyBoolean() {
         super( SingleOptionAstNode.AnyBoolean.class );
      }
   }

   public static class WrappedBooleanToBooleanExpression extends WrappedAstNode {
      public WrappedBooleanToBooleanExpression() {
         super( BooleanToBooleanExpression.class );
      }
   }

   public static class WrappedNumberToBooleanExpression extends WrappedAstNode {
      public WrappedNumberToBooleanExpression() {
         super( NumberToBooleanExpression.class );
      }
   }

   public static class WrappedAnyLiteralToBooleanExpression extends WrappedAstNode {
      public WrappedAnyLiteralToBooleanExpression() {
         super( AnyLiteralToBooleanExpression.class );
      }
   }

   public static class WrappedNumericCalculation extends WrappedAstNode {
      public WrappedNumericCalculation() {
         super( NumericCalculation.class );
      }
   }

   public static class WrappedInClauseWithLhs extends WrappedAstNode {
      public WrappedInClauseWithLhs() {
         super( InClauseWithLhs.class );
      }
   }

   public static final String RIGHT_PAREN = ")";
   public static final String LEFT_PAREN = "(";

   private Class<? extends AstNode> nodeType;

   public WrappedAstNode( Class<? extends AstNode> nodeType ) {
      this.nodeType = nodeType;
   }

   protected void internalVisit( RuleExpressionParser parser ) throws AstNodeProcessingException {
      RuleExpressionParser.ExpressionToken token = getNextToken( parser );
      if ( token != null && token.equals( LEFT_PAREN ) ) {
         AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType( parser, nodeType );
         // A failed inner parse is rethrown unchanged, before any check for the closing paren.
         if ( results.exception != null ) {
            throw results.exception;
         }
         addChild( results );

         token = getNextToken( parser );
         // A null token, meaning the input has ended, fails the same way as a wrong token.
         if ( token == null || !token.equals( RIGHT_PAREN ) ) {
            throw new AstNodeProcessingException( "WrappedAstNode.UnmatchedParen.error.txt", null, true );
         }
      } else {
         // Text that does not start with a left paren raises NonAlertableParsingException, not the
         // message-keyed exception used for an unmatched paren.
         throw new NonAlertableParsingException();
      }
   }

   /**
    * Outputs the child code wrapped in literal parentheses, padded with spaces.
    */
   public void generateCode( CodeGenerationOptions options, StringBuffer code ) {
      // A child that generates "a > 1" is written as "( a > 1 )".
      code.append( LEFT_PAREN );
      code.append( " " );
      super.generateCode( options, code );
      code.append( " " );
      code.append( RIGHT_PAREN );
   }
}
