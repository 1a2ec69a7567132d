package com.ralnoro.rulestudio.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Class Deployment.
 */
public class Deployment implements IID, VersionTracking {

   // constants
   
   /** The Constant ALIAS. */
   public static final String ALIAS = "deployment";

   /** The Constant PACKAGE_LOC_SERVER_FILE_SYS. */
   public static final String PACKAGE_LOC_SERVER_FILE_SYS = "Server File System";
   
   /** The Constant PACKAGE_LOC_CONTENT_SERVER. */
   public static final String PACKAGE_LOC_CONTENT_SERVER = "Content Server";
   
   // instance vars

   private int id;
   /**
    * The int ids default to 0 until they are set.
    */
   private int crossVersionId;
   private String deplmtId;
   private String sourceSystemCD;
   /**
    * ruleEngine and ruleFlow start as new objects, so their getters return non-null values unless
    * a setter passes null.
    */
   private RuleEngine ruleEngine = new RuleEngine();
   private String name;
   private String shortDesc;
   private String longDesc;
   /**
    * startDttm defaults to the construction time.
    */
   private Date startDttm = new Date();
   /**
    * endDttm defaults to UtilFuncs.getEOTDate() rather than null.
    */
   private Date endDttm = UtilFuncs.getEOTDate();
   private String packageFileLoc;
   private String packageFileType;
   private String version;
   /**
    * A new deployment is active by default. The flag is the string "Y", not a boolean.
    */
   private String activeFlag = "Y";
   /**
    * The lists start empty. Their setters store the given list, which may be null, without copying
    * it.
    */
   private List<Deployment> inactiveDeployments = new ArrayList<Deployment>();
   private List<TestCase> assocTestCases = new ArrayList<TestCase>();
   /**
    * assocTestCasesOrig is filled only by copyAssocCollectionsToOrig or its setter.
    */
   private List<TestCase> assocTestCasesOrig = new ArrayList<TestCase>();
   private String codeGeneratorName;
   private RuleFlow ruleFlow = new RuleFlow();

   /**
    * Gets rule flow.
    *
    * @return the rule flow
    */
   public RuleFlow getRuleFlow() {
      return ruleFlow;
   }

   /**
    * Sets rule flow.
    *
    * @param ruleFlow the RuleFlow
    */
   public void setRuleFlow(RuleFlow ruleFlow) {
      this.ruleFlow = ruleFlow;
   }

   // Getters/Setters to follow

   /**
    * Copy assoc objects to orig.
    */
   public void copyAssocCollectionsToOrig() {
      // This appends and does not clear the list first, so a second call lists each test case
      // twice. The same TestCase objects are shared with assocTestCases, and each one then copies
      // its own collections.
      assocTestCasesOrig.addAll(assocTestCases);
      for (TestCase tc : assocTestCases) {
         tc.copyAssocCollectionsToOrig();
      }
   }

   /* (non-Javadoc)
    * @see com.ralnoro.rulestudio.model.IID#getId()
    */
   public int getId() {
      return id;
   }

   /**
    * Sets the id.
    *
    * @param id the id
    */
   public void setId(int id) {
      this.id = id;
   }

   /**
    * Gets rule engine.
    *
    * @return the rule engine
    */
   public RuleEngine getRuleEngine() {
      return ruleEngine;
   }

   /**
    * Sets rule engine.
    *
    * @param ruleEngine the rule engine
    */
   public void setRuleEngine(RuleEngine ruleEngine) {
      this.ruleEngine = ruleEngine;
   }

   /**
    * Gets name.
    *
    * @return the name
    */
   public String getName() {
      return name;
   }

   /**
    * Sets name.
    *
    * @param name the name
    */
   public void setName(String name) {
      this.name = name;
   }

   /**
    * Gets short desc.
    *
    * @return the short desc
    */
   public String getShortDesc() {
      return shortDesc;
   }

   /**
    * Sets short desc.
    *
    * @param shortDesc the short desc
    */
   public void setShortDesc(String shortDesc) {
      this.shortDesc = shortDesc;
   }

   /**
    * Gets long desc.
    *
    * @return the long desc
    */
   public String getLongDesc() {
      return longDesc;
   }

   /**
    * Sets long desc.
    *
    * @param longDesc the long desc
    */
   public void setLongDesc(String longDesc) {
      this.longDesc = longDesc;
   }

   /**
    * Gets package file loc.
    *
    * @return the package file loc
    */
   public String getPackageFileLoc() {
      return packageFileLoc;
   }

   /**
    * Sets package file loc.
    *
    * @param packageFileLoc the package file loc
    */
   public void setPackageFileLoc(String packageFileLoc) {
      this.packageFileLoc = packageFileLoc;
   }

   /**
    * Gets package file type.
    *
    * @return the package file type
    */
   public String getPackageFileType() {
      return packageFileType;
   }

   /**
    * Sets package file type.
    *
    * @param packageFileType the package file type
    */
   public void setPackageFileType(String packageFileType) {
      this.packageFileType = packageFileType;
   }

   /**
    * Gets start dttm.
    *
    * @return the start dttm
    */
   public Date getStartDttm() {
      return startDttm;
   }

   /**
    * Sets start dttm.
    *
    * @param startDttm the start dttm
    */
   public void setStartDttm(Date startDttm) {
      this.startDttm = startDttm;
   }

   /**
    * Gets end dttm.
    *
    * @return the end dttm
    */
   public Date getEndDttm() {
      return endDttm;
   }

   /**
    * Sets end dttm.
    *
    * @param endDttm the end dttm
    */
   public void setEndDttm(Date endDttm) {
      this.endDttm = endDttm;
   }

   /**
    * Gets active flag.
    *
    * @return the active flag
    */
   public String getActiveFlag() {
      return activeFlag;
   }

   /**
    * Sets active flag.
    *
    * @param activeFlag the active flag
    */
   public void setActiveFlag(String activeFlag) {
      this.activeFlag = activeFlag;
   }

   /**
    * Gets code generator name.
    *
    * @return the code generator name
    */
   public String getCodeGeneratorName() {
      return codeGeneratorName;
   }

   /**
    * Sets code generator name.
    *
    * @param codeGeneratorName the code generator name
    */
   public void setCodeGeneratorName(String codeGeneratorName) {
      this.codeGeneratorName = codeGeneratorName;
   }

   /* (non-Javadoc)
    * @see com.ralnoro.rulestudio.model.VersionTracking#getCrossVersionId()
    */
   public int getCrossVersionId() {
      return crossVersionId;
   }

   /**
    * Sets cross version id.
    *
    * @param crossVersionId the cross version id
    */
   public void setCrossVersionId(int crossVersionId) {
      this.crossVersionId = crossVersionId;
   }

   /* (non-Javadoc)
    * @see com.ralnoro.rulestudio.model.VersionTracking#getVersion()
    */
   public String getVersion() {
      return version;
   }

   /**
    * Sets version.
    *
    * @param version the version
    */
   public void setVersion(String version) {
      this.version = version;
   }

   /**
    * Gets inactive deployments.
    *
    * @return the inactive deployments
    */
   public List<Deployment> getInactiveDeployments() {
      // This returns the live list, so changes made by the caller change this deployment.
      return inactiveDeployments;
   }

   /**
    * Sets inactive deployments.
    *
    * @param inactiveDeployments the inactive deployments
    */
   public void setInactiveDeployments(List<Deployment> inactiveDeployments) {
      this.inactiveDeployments = inactiveDeployments;
   }

   /**
    * Gets assoc test cases.
    *
    * @return the assoc test cases
    */
   public List<TestCase> getAssocTestCases() {
      // This returns the live list. Changes made after copyAssocCollectionsToOrig do not reach
      // assocTestCasesOrig.
      return assocTestCases;
   }

   /**
    * Sets assoc test cases.
    *
    * @param assocTestCases the assoc test cases
    */
   public void setAssocTestCases(List<TestCase> assocTestCases) {
      this.assocTestCases = assocTestCases;
   }

   /**
    * Gets assoc test cases orig.
    *
    * @return the assoc test cases orig
    */
   public List<TestCase> getAssocTestCasesOrig() {
      return assocTestCasesOrig;
   }

   /**
    * Sets assoc test cases orig.
    *
    * @param assocTestCasesOrig the assoc test cases orig
    */
   public void setAssocTestCasesOrig(List<TestCase> assocTestCasesOrig) {
      this.assocTestCasesOrig = assocTestCasesOrig;
   }

   /**
    * Gets the source system CD.
    *
    * @return the source system CD
    */
   public String getSourceSystemCD() {
      return sourceSystemCD;
   }

   /**
    * Sets the source system CD.
    *
    * @param sourceSystemCD the new source system CD
    */
   public void setSourceSystemCD(String sourceSystemCD) {
      this.sourceSystemCD = sourceSystemCD;
   }

   /**
    * Gets the deplmt id.
    *
    * @return deplmt id
    */
   public String getDeplmtId() {
      return deplmtId;
   }


   /**
    * Sets the deplmt id.
    *
    * @param deplmtId the new deplmt id
    */
   public void setDeplmtId(String deplmtId) {
      this.deplmtId = deplmtId;
   }


   public String toString() {
      // deplmtId, sourceSystemCD, ruleEngine, ruleFlow and the lists are left out of this text.
      return "Deployment [id=" + id + ", crossVersionId=" + crossVersionId
            + ", name=" + name + ", shortDesc=" + shortDesc + ", longDesc="
            + longDesc + ", startDttm=" + startDttm + ", endDttm=" + endDttm
            + ", packageFileLoc=" + packageFileLoc + ", packageFileType="
            + packageFileType + ", version=" + version + ", activeFlag="
            + activeFlag + ", codeGeneratorName=" + codeGeneratorName + "]";
   }

}
