/*
 * Accepts one token shaped like a SAS format name and emits it unchanged; any other token is
 * rejected with the shared non-alertable exception.
 */
package com.ralnoro.rulestudio.expression;

import java.util.regex.Pattern;

public class SasFormat extends AbstractAstNode {

   // $MYFORMAT.  or $myformat.
   private final static Pattern FORMAT_PATTERN = Pattern.compile("^\\$?\\w+\\.\\d*$");
   
   RuleExpressionParser.ExpressionToken ref;
   
   @Override
   protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
	   ref = getNextToken(parser);
	   
	   // The whole token must match an optional $, word characters, a dot and optional digits, so
	   // "BEST12.2" and "$fmt." pass but "fmt" fails.
	   if ( ref == null || !isValid(ref.toString())) {
		   throw NonAlertableParsingException.INSTANCE;
	   } 
   }

   protected boolean isValid(String token) {
	   return FORMAT_PATTERN.matcher(token).matches();
   }

   public RuleExpressionParser.ExpressionToken getRef() {
	   return this.ref;
   }

   @Override
   public void generateCode(CodeGenerationOptions options, StringBuilder code) {
	   code.append(ref.toString());
	}

	@Override
	public TermReference.TermDataType getValidType() {
		return TermReference.TermDataType.ANY_TYPE;
	}
}
