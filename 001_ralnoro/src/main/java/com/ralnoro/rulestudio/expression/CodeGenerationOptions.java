/*
 * Holds the flags that steer code generation for expression nodes. Each subclass constructor fills
 * the protected fields, and node generateCode methods read them directly: InClause reads
 * lhsTermReference, and BooleanLiteral reads generatingForSas. The BRM variants never set
 * generatingForSas and require a term resolver. The SAS XML variant always includes the left-hand
 * side and assumed references.
 */
package com.ralnoro.rulestudio.expression;

public abstract class CodeGenerationOptions {
	
	public static class BrmCodeGenerationOptions extends CodeGenerationOptions {
		
		/**
		 * BRM options with includeLhs fixed to false. A left-hand term reference is required only
		 * when assumed left-hand references are requested. A null resolver is rejected with a
		 * RuntimeException after the fields are assigned.
		 */
		public BrmCodeGenerationOptions(TermResolver resolver,boolean includeAssumedLhsReferences, String lhsTermReference) {
			this.includeAssumedLhsReferences = includeAssumedLhsReferences;
			this.termResolver = resolver;
			this.includeLhs = false;
			this.includeEntityName = false;
			this.lhsTermReference = lhsTermReference;
			this.includeAssumedOperators = true;
			this.generatingForSas = false;
			if (lhsTermReference == null && (includeAssumedLhsReferences || includeLhs)) {
				throw new RuntimeException("Lhs term reference must be not-null if includeLhs is set to 'true'");
			}
			if (resolver == null) {
				throw new RuntimeException("A non-null termresolver is required to use this class.");
			}
		}
		
		/**
		 * Same as the other constructor, but the caller sets includeLhs, so a null
		 * lhsTermReference is also rejected when includeLhs is true.
		 */
		public BrmCodeGenerationOptions(TermResolver resolver, boolean includeAssumedLhsReferences, String lhsTermReference, boolean includeLhs) {
			this.includeAssumedLhsReferences = includeAssumedLhsReferences;
			this.termResolver = resolver;
			this.includeLhs = includeLhs;
			this.includeEntityName = false;
			this.lhsTermReference = lhsTermReference;
			this.includeAssumedOperators = true;
			this.generatingForSas = false;
			if (lhsTermReference == null && (includeAssumedLhsReferences || includeLhs)) {
				throw new RuntimeException("Lhs term reference must be not-null if includeLhs is set to 'true'");
			}
			if (resolver == null) {
				throw new RuntimeException("A non-null termresolver is required to use this class.");
			}
		}
	}
	
	public static class SasXmlCodeGenerationOptions extends CodeGenerationOptions {
		
		/**
		 * Takes only the left-hand term reference and sets no term resolver; generatingForSas
		 * makes BooleanLiteral emit 1 and 0.
		 */
		public SasXmlCodeGenerationOptions(String lhsTermReference) {
			this.includeAssumedLhsReferences = true;
			this.includeLhs = true;
			this.includeEntityName = false;
			this.lhsTermReference = lhsTermReference;
			this.includeAssumedOperators = true;
			this.generatingForSas = true;
		}
	}
	
	protected boolean includeAssumedLhsReferences;
	protected boolean includeLhs;
	protected boolean includeEntityName;
	protected TermResolver termResolver;
	protected String lhsTermReference;
	protected boolean includeAssumedOperators;
	protected boolean generatingForSas;
}
