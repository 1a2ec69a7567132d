/*
 * Builds localized data-type mismatch errors for the left-hand term and for right-hand terms or
 * expressions. Each nested type picks its own message key and fills the arguments from the
 * expected type's possible-types label, the found type's label and the offending node rendered
 * back to text by its generateCode. All of them are created as full matches, not partial ones.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.brm.util.Messages;

public class DataTypeValidationException extends AstNodeProcessingException {

	private static final long serialVersionUID = 8923850335028563374L;
	
	public DataTypeValidationException(String messageProperty, String[] objects) {
		super(messageProperty,objects);
	}
	public static class LhsDataTypeValidationException extends DataTypeValidationException{

		private static final long serialVersionUID = -187558241179542582L;

		/**
		 * Arguments in order: the expected types label, the left-hand term as given, and the whole
		 * expression rendered as text.
		 */
		public LhsDataTypeValidationException(final AstNode expressionAstNode, final TermReference.TermDataType expectedDataType, String lhsTerm, final CodeGenerationOptions errorMessageOptions) {
			super("lhsdatatype.invalidTermDataType.error.fmt.txt", new String[]{
					Messages.getMessage(expectedDataType.possibleTypesKey),
					lhsTerm,
					generateAstNodeString(expressionAstNode, errorMessageOptions)
			});
		}
	}
	
	public static class RhsTermDataTypeValidationException extends DataTypeValidationException{

		private static final long serialVersionUID = -8534613724723906284L;

		/**
		 * Arguments in order: the rendered term, the expected types label and the found type's
		 * label.
		 */
		public RhsTermDataTypeValidationException(final AstNode termReference, final TermReference.TermDataType expectedDataType, final TermReference.TermDataType foundDataType, final CodeGenerationOptions errorMessageOptions) {
			super("rhsdatatype.invalidTermDataType.error.fmt.txt", new String[]{
					generateAstNodeString(termReference, errorMessageOptions),
					Messages.getMessage(expectedDataType.possibleTypesKey),
					Messages.getMessage(foundDataType.dataTypeKey),
			});
		}
	}
	/**
	 * Renders the node through its own code generator with the given options, so the node must not
	 * be null.
	 */
	private static final String generateAstNodeString(final AstNode termReference, final CodeGenerationOptions options) {
		final StringBuilder output = new StringBuilder();
		termReference.generateCode(options, output);
		return output.toString();
	}
	
	public static class RhsExpressionDataTypeValidationException extends DataTypeValidationException{

		private static final long serialVersionUID = -8534613724723906284L;

		/**
		 * Takes the same arguments as the term variant but uses a separate message key for a whole
		 * expression on the right side.
		 */
		public RhsExpressionDataTypeValidationException(final AstNode termReference, final TermReference.TermDataType expectedDataType, final TermReference.TermDataType foundDataType, final CodeGenerationOptions errorMessageOptions) {
			super("rhsdatatype.invalidExpressionDataType.error.fmt.txt", new String[]{
					generateAstNodeString(termReference, errorMessageOptions),
					Messages.getMessage(expectedDataType.possibleTypesKey),
					Messages.getMessage(foundDataType.dataTypeKey),
			});
		}
	}
}
