package com.ralnoro.rulestudio.expression;

/**
 * Flags read by generateCode. Each subclass sets all of them in its constructor.
 */
public abstract class CodeGenerationOptions
{
    /**
     * Flag which indicates whether assumed lhs should be displayed.
     */
    protected boolean      includeAssumedLhsReferences;
    /**
     * Flag which indicates whether a lhs should be displayed.
     */
    protected boolean      includeLhs;
    /**
     * Flag which indicates whether a rhs should be entity name
     */
    protected boolean      includeEntityName;
    /**
     * TermResolver used for resolving a TermReference
     */
    protected TermResolver termResolver;

    /**
     * String used to substitute the lhs Term reference.
     */
    private String         lhsTermReference;

    /**
     * Flag which includes assumed operators such as [] and =.
     */
    protected boolean      includeAssumedOperators;

    /**
     * Flag to determine whether the code generated is to be used for SAS.
     */
    protected boolean      generatingForSas;
    
    /**
     * When true, getLhsTermReference wraps the stored reference in a Velocity macro call.
     */
    protected boolean generateVelocityCode = false;

    /**
     * Utility class used for generating SAS readable XML code details.
     * 
     *
     */
    public static class SasXmlCodeGenerationOptions extends CodeGenerationOptions
    {
        /**
         * lhsTermReference is not checked for null here.
         */
        public SasXmlCodeGenerationOptions(String lhsTermReference)
        {
            this.includeAssumedLhsReferences = true;
            this.includeLhs = true;
            this.includeEntityName = false;

            setLhsTermReference(lhsTermReference);
            this.includeAssumedOperators = true;
            this.generatingForSas = true;
        }
    }
    
    /**
     * Utility class used for generating SAS code with the lhs term reference wrapped as a Velocity macro call.
     * 
     *
     */
    public static class SasVelocityCodeGenerationOptions extends CodeGenerationOptions
    {
        /**
         * Same settings as the SAS XML options, plus Velocity wrapping of the lhs reference.
         */
        public SasVelocityCodeGenerationOptions(String lhsTermReference)
        {
            this.includeAssumedLhsReferences = true;
            this.includeLhs = true;
            this.includeEntityName = false;

            setLhsTermReference(lhsTermReference);
            this.includeAssumedOperators = true;
            this.generatingForSas = true;
            this.generateVelocityCode = true;
        }
    }

    /**
     * Utility class used for generating BRM readable XML code details.
     * 
     *
     */
    public static class BrmCodeGenerationOptions extends CodeGenerationOptions
    {
        /**
         * includeLhs is always false in this form, so only includeAssumedLhsReferences makes a
         * non-null lhsTermReference mandatory.
         */
        public BrmCodeGenerationOptions(TermResolver termResolver, boolean includeAssumedLhsReferences, String lhsTermReference)
        {
            this.includeAssumedLhsReferences = includeAssumedLhsReferences;
            this.termResolver = termResolver;
            this.includeLhs = false;
            this.includeEntityName = false;

            setLhsTermReference(lhsTermReference);
            this.includeAssumedOperators = true;
            this.generatingForSas = false;

            // Validation runs after the fields are assigned. A failure still throws out of the
            // constructor, so no object is returned.
            if (lhsTermReference == null && (includeAssumedLhsReferences || includeLhs))
            {
                throw new RuntimeException("Lhs term reference must be not-null if includeLhs is set to 'true'");
            }

            if (termResolver == null)
            {
                throw new RuntimeException("A non-null termresolver is required to use this class.");
            }
        }

        public BrmCodeGenerationOptions(TermResolver termResolver, boolean includeAssumedLhsReferences, String lhsTermReference,
                boolean includeLhs)
        {
            this.includeAssumedLhsReferences = includeAssumedLhsReferences;
            this.termResolver = termResolver;
            this.includeLhs = includeLhs;
            this.includeEntityName = false;

            setLhsTermReference(lhsTermReference);
            this.includeAssumedOperators = true;
            this.generatingForSas = false;

            if (lhsTermReference == null && (includeAssumedLhsReferences || includeLhs))
            {
                throw new RuntimeException("Lhs term reference must be not-null if includeLhs is set to 'true'");
            }

            if (termResolver == null)
            {
                throw new RuntimeException("A non-null termresolver is required to use this class.");
            }
        }
    }

    /**
     * @return the lhsTermReference
     */
    public String getLhsTermReference()
    {
        // For example, "amount" becomes #termRef('amount'). A null reference yields the text
        // #termRef('null'), not null.
        if(generateVelocityCode)
        {
            return "#termRef('" + lhsTermReference + "')";
        }
        else
            return lhsTermReference;
    }

    /**
     * @param lhsTermReference the lhsTermReference to set
     */
    public void setLhsTermReference(String lhsTermReference)
    {
        this.lhsTermReference = lhsTermReference;
    }

}
