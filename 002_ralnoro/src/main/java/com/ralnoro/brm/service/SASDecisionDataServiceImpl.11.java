package com.ralnoro.brm.service;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.DatasetColumnInfoDTO;
import com.ralnoro.brm.dto.ErrorLogDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.RuleFlowTestCaseDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.dto.VocabularyEntityDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.model.RuleFlowTestCase;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.dcm.dataviewer.execution.sasworkspace.server.SasWorkspaceManagementService;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.web.context.ServletContextAware;

/**
 * Service behind vocabulary, term and rule flow test case saves, and dataset column lookups.
 * Persistence failures leave as SASDecisionDataServiceException carrying a message key and code: 3
 * for a concurrent modification, 7 for a constraint violation, 23 for a bad name.
 */
public class SASDecisionDataServiceImpl implements SASDecisionDataService, ServletContextAware {
  protected static final Logger logger = Logger.getLogger(SASDecisionDataServiceImpl.class);
  
  @Autowired
  private UserSessionFactory userSessionFactory;
  
  private ServletContext servletContext;
  
  private BRMRelationshipService brmRelationshipService;
  
  @Autowired
  private CapabilityService capabilityService;
  
  @Autowired
  private SasWorkspaceManagementService sasWorkspaceManagementService;
  
  
  public VocabularyDTO saveVocAndImportTerms(VocabularyDTO vocabDTO, String entityName, String dataSourceName, String dsLibName) throws SASDecisionDataServiceException {
    long start = System.currentTimeMillis();
    try {
      validateVoc(vocabDTO.getVocabNm(), vocabDTO.getVocabShortDesc());
      VocabService vocabService = ServiceLocator.getVocabService();
      Vocabulary thisVoc = null;
      // Both capabilities are read once and passed for every column. A null term means that column
      // is skipped.
      Boolean createInputTermCapability = hasCapability("BRMCreateInputTerm");
      Boolean createOutputTermCapability = hasCapability("BRMCreateOutputTerm");
      List<DatasetColumnInfoDTO> dsColumns = getColumnsWithDomainValue(dsLibName, dataSourceName);
      // A null or empty column list leaves the vocabulary's entities untouched, and the vocabulary
      // is still saved.
      if ((dsColumns != null) && (dsColumns.size() > 0)) {
        Vocabulary voc = vocabService.findBySk(vocabDTO.getVocabSk());

        VocabularyEntityDTO importEntity = null;
        for (VocabularyEntity entity : voc.getVocabularyEntities()) {
          // The name match ignores case, so "Customer" and "CUSTOMER" select the same stored
          // entity. The first match wins.
          if (entity.getVocabEntityNm().toLowerCase().equals(entityName.toLowerCase())) {
            importEntity = DTOMapper.getVocabularyEntityDTO(entity, true);
            break;
          }
        }
        // With no stored entity of that name, a new entity DTO carrying only the name receives the
        // imported terms.
        if (importEntity == null) {
          importEntity = new VocabularyEntityDTO();
          importEntity.setVocabEntityNm(entityName);
        }
        VocabularyTermDTO term = null;
        for (DatasetColumnInfoDTO dsColumn : dsColumns) {
          term = DTOMapper.constructTermFromDatasetColumn(dsColumn, createInputTermCapability, createOutputTermCapability);
          if (term != null) {
            importEntity.getVocabularyTerms().add(term);
          }
        }
        vocabDTO.getVocabularyEntities().add(importEntity);
      }
      // The order matters: map, fill in user details, validate, then save. The save runs whatever
      // the validation list holds, and the list travels back on the returned DTO.
      thisVoc = POMapper.getVocabulary(vocabDTO, true, true);
      thisVoc = POMapper.completeConstructVocabulary(thisVoc, getUserDisplayName());
      List<ErrorLogDTO> errors = vocabService.saveVocabValidation(thisVoc);
      thisVoc = vocabService.save(thisVoc);
      VocabularyDTO vocDTO = DTOMapper.getVocabularyDTO(thisVoc, true, true);
      vocDTO.setErrorLogs(errors);
      return vocDTO;
    } catch (HibernateOptimisticLockingFailureException oe) {
      logger.info(oe.getMessage(), oe);
      throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
    } catch (DataIntegrityViolationException je) {
      Throwable ta = je.getCause();
      if ((ta != null) && (ta instanceof ConstraintViolationException)) {
        String constraintName = ((ConstraintViolationException)ta).getConstraintName();
        if (constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
          throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", 7);
        }
        logger.info(ta);
        throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
      }
      logger.error(je.getMessage(), je);
      throw new SASDecisionDataServiceException(je);
    } catch (SASDecisionDataServiceException se) {
      logger.error(se.getMessage(), se);
      throw se;
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      // Elapsed time is logged in milliseconds and in whole seconds, so 2500 ms logs second:2.
      long end = System.currentTimeMillis();
      logger.debug(".........saveVocAndImportTerms1........| Time:" + (end - start) + " |second:" + (end - start) / 1000L);
    }
  }
  
  /**
   * Imported terms are appended to the caller's entityDTO. The vocabulary SK for validation also
   * comes from it.
   */
  public VocabularyEntityDTO saveEntityAndImportTerms(VocabularyEntityDTO entityDTO, String dataSourceName, String dsLibName) throws SASDecisionDataServiceException {
    long start = System.currentTimeMillis();
    try {
      validateVocabEntity(entityDTO.getVocabEntityNm(), entityDTO.getVocabEntityShortDesc());
      VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
      VocabService vocabService = ServiceLocator.getVocabService();
      Boolean createInputTermCapability = hasCapability("BRMCreateInputTerm");
      Boolean createOutputTermCapability = hasCapability("BRMCreateOutputTerm");
      List<DatasetColumnInfoDTO> dsColumns = getColumnsWithDomainValue(dsLibName, dataSourceName);
      if ((dsColumns != null) && (dsColumns.size() > 0)) {
        VocabularyTermDTO term = null;
        for (DatasetColumnInfoDTO dsColumn : dsColumns) {
          term = DTOMapper.constructTermFromDatasetColumn(dsColumn, createInputTermCapability, createOutputTermCapability);
          if (term != null) {
            entityDTO.getVocabularyTerms().add(term);
          }
        }
      }
      VocabularyEntity entity = POMapper.getVocabularyEntity(entityDTO, true);
      entity = POMapper.completeConstructEntity(entity, getUserDisplayName());
      List<ErrorLogDTO> errors = vocabService.saveEntityValidation(entity, entityDTO.getVocabSk());
      entity = vocabularyEntityService.save(entity);
      // entityDTO now refers to the saved entity's mapping, which is returned after the finally
      // block.
      entityDTO = DTOMapper.getVocabularyEntityDTO(entity, true);
      entityDTO.setErrorLogs(errors);
    } catch (HibernateOptimisticLockingFailureException oe) {
      logger.info(oe);
      throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
    } catch (DataIntegrityViolationException je) {
      Throwable ta = je.getCause();
      if ((ta != null) && (ta instanceof ConstraintViolationException)) {
        String constraintName = ((ConstraintViolationException)ta).getConstraintName();
        if (constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
          throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", 7);
        }
        logger.info(ta);
        throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
      }
      logger.error(je);
      throw new SASDecisionDataServiceException(je);
    } catch (SASDecisionDataServiceException se) {
      throw se;
    } catch (Exception e) {
      logger.error(e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      long end = System.currentTimeMillis();
      logger.debug(".........saveEntityAndImportTerms........| Time:" + (end - start) + " |second:" + (end - start) / 1000L);
    }
    return entityDTO;
  }
  
  /**
   * updatedTermsDTO must be non-null, while a null deletedTermsDTO counts as no deletions. Only
   * updated terms are validated, and one invalid term aborts before anything is saved.
   */
  public VocabularyEntityDTO saveTerms(List<VocabularyTermDTO> updatedTermsDTO, List<VocabularyTermDTO> deletedTermsDTO, long entitySk) throws SASDecisionDataServiceException {
    long start = System.currentTimeMillis();
    try {
      checkPermissionsOnVacabEntity(entitySk);
      VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
      VocabService vocabService = ServiceLocator.getVocabService();
      List<VocabularyTerm> updatedTerms = new ArrayList();
      List<VocabularyTerm> deletedTerms = new ArrayList();
      VocabularyTerm term = null;
      for (VocabularyTermDTO termDTO : updatedTermsDTO) {
        validateInputTerm(termDTO);
        term = POMapper.getVocabularyTerm(termDTO);
        term = POMapper.completeConstructTerm(term, getUserDisplayName());
        updatedTerms.add(term);
      }
      if (deletedTermsDTO != null) {
        for (VocabularyTermDTO termDTO : deletedTermsDTO) {
          term = POMapper.getVocabularyTerm(termDTO);
          term = POMapper.completeConstructTerm(term, getUserDisplayName());
          deletedTerms.add(term);
        }
      }
      // If validation throws, saveTerms never runs. The entity is reloaded afterwards so the
      // result reflects what was stored.
      vocabService.saveTermsValidation(updatedTerms, deletedTerms, entitySk);
      vocabService.saveTerms(updatedTerms, deletedTerms, entitySk);
      VocabularyEntity entity = vocabularyEntityService.findBySk(entitySk);
      VocabularyEntityDTO entityDTO = DTOMapper.getVocabularyEntityDTO(entity, true);
      return entityDTO;
    } catch (HibernateOptimisticLockingFailureException oe) {
      logger.info(oe);
      throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
    } catch (DataIntegrityViolationException je) {
      Throwable ta = je.getCause();
      if ((ta != null) && (ta instanceof ConstraintViolationException)) {
        String constraintName = ((ConstraintViolationException)ta).getConstraintName();
        if (constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
          throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", 7);
        }
        logger.info(ta);
        throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
      }
      logger.error(je.getMessage(), je);
      throw new SASDecisionDataServiceException(je);
    } catch (SASDecisionDataServiceException se) {
      logger.error(se);
      throw se;
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      long end = System.currentTimeMillis();
      logger.debug(".........saveEntityAndImportTerms........| Time:" + (end - start) + " |second:" + (end - start) / 1000L);
    }
  }
  
  public void setServletContext(ServletContext sc) {
    this.servletContext = sc;
  }
  
  public boolean hasCapability(String capabilityId) throws SASDecisionDataServiceException {
    return this.capabilityService.hasCapability(capabilityId);
  }
  
  /**
   * Returns a list that holds at most one relationship error message, then the saved test case DTO
   * as the last element. Name validation runs before the try block, so its exception is neither
   * logged nor timed here.
   */
  public List<Object> saveOrUpdateRuleFlowTestCase(RuleFlowTestCaseDTO ruleFlowTestCase) throws SASDecisionDataServiceException {
    validateRuleFlowTest(ruleFlowTestCase.getRuleFlowTestNm(), ruleFlowTestCase.getRuleFlowTestDesc());
    long start = System.currentTimeMillis();
    RuleFlowTestHandle testHandle = null;
    String relException = "";
    List<Object> result = new ArrayList();
    try {
      // The revision number is taken for the current time before the save and is only used to
      // build the returned DTO.
      long revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
      // A reserved name is rejected with code 23, and the name is passed as the format argument.
      if (isReservedWord(ruleFlowTestCase.getRuleFlowTestNm())) {
        throw new SASDecisionDataServiceException("RuleFlow.Test.ReservedCharacterError.fmt.txt", new String[] { ruleFlowTestCase
          .getRuleFlowTestNm() }, 23);
      }
      RuleFlowTestCase testCase = POMapper.getRuleFlowTestCase(ruleFlowTestCase);
      if (testCase.getRuleFlowTestCreateUserNm() == null) {
        testCase.setRuleFlowTestCreateUserNm(getUserDisplayName());
      }
      RuleFlowTestCaseService ruleFlowTestCaseService = ServiceLocator.getRuleFlowTestCaseService();
      // Status is set to "Saved" on both insert and update.
      testCase.setRuleFlowTestStutus("Saved");
      // An SK of 0 means the test case has not been stored yet.
      if (testCase.getRuleFlowTestSk() == 0L) {
        testCase = ruleFlowTestCaseService.saveWithCheck(testCase);
        // Relationship failures are reported in the result instead of aborting the save.
        try {
          this.brmRelationshipService.addTestCaseRelationShips(testCase);
        } catch (SASDecisionDataServiceException se) {
          relException = se.getMessage();
          result.add(relException);
        }
      } else {
        if (testCase.getRuleFlowTestModUserNm() == null) {
          testCase.setRuleFlowTestModUserNm(getUserDisplayName());
        }
        // The stored row is read before updateWithCheck so the old name and data source id are
        // still available for the rename and relationship update below.
        RuleFlowTestCase origTestCase = ruleFlowTestCaseService.findBySk(testCase.getRuleFlowTestSk());
        String origTestName = origTestCase.getRuleFlowTestNm();
        String origDataSourceId = origTestCase.getInputDataSourceId();
        testCase = ruleFlowTestCaseService.updateWithCheck(testCase);

        // Stored test results are renamed only when the name changed. A non-null testHandle is
        // what makes the finally block release the workspace.
        if (!origTestName.equals(testCase.getRuleFlowTestNm())) {
          testHandle = new RuleFlowTestHandle(
            Long.valueOf(testCase.getRuleFlow().getRuleFlowSk()), 
            testCase.getRuleFlow().getRuleFlowNm(), userSessionFactory.getLocalUser());
          testHandle.initializeWorkspaceWithoutXML();
          String testLibName = testHandle.genTestLibName(
            testCase.getRuleFlow().getRuleFlowNm());
          checkTestLib(testCase.getRuleFlow().getRuleFlowSk(), testHandle, testLibName);
          testHandle.renameTestResult(origTestName, testCase.getRuleFlowTestNm());
        }
        try {
          this.brmRelationshipService.updateTestCaseRelationships(testCase, origTestName, origDataSourceId);
        } catch (SASDecisionDataServiceException se) {
          relException = se.getMessage();
          result.add(relException);
        }
      }
      ruleFlowTestCase = DTOMapper.getRuleFlowTestCaseDTO(testCase, revisionNumber);
      // The physical path is resolved for the current local user, both here and for copies.
      String datapath = SASServiceHandle.getPhysicalTablePath(ruleFlowTestCase.getInputDataSourceId(), userSessionFactory.getLocalUser());
      ruleFlowTestCase.setInputDataSourcePath(datapath);
      result.add(ruleFlowTestCase);
      return result;
    } catch (SASDecisionDataServiceException se) {
      throw se;
    } catch (HibernateOptimisticLockingFailureException oe) {
      logger.info(oe);
      throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      if (testHandle != null) {
        testHandle.releaseWorkspace();
      }
      long end = System.currentTimeMillis();
      logger.debug(".........saveOrUpdateRuleFlowTestCase........| Time:" + (end - start) + " |second:" + (end - start) / 1000L);
    }
  }
  
  /**
   * Unlike saveOrUpdateRuleFlowTestCase, the copied test case DTO comes first here, and any
   * relationship error message follows it.
   */
  public List<Object> insertCopiedRuleFlowTestCase(RuleFlowTestCaseDTO ruleFlowTestCase) throws SASDecisionDataServiceException {
    List<Object> result = new ArrayList();
    try {
      long revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
      
      RuleFlowTestCaseService ruleFlowTestCaseService = ServiceLocator.getRuleFlowTestCaseService();
      // A copy is credited to the current user as both creator and modifier, whatever the DTO
      // held.
      ruleFlowTestCase.setRuleFlowTestCreateUserNm(getUserDisplayName());
      ruleFlowTestCase.setRuleFlowTestModUserNm(getUserDisplayName());
      RuleFlowTestCase testCase = ruleFlowTestCaseService.copyRuleFlowTestCase(ruleFlowTestCase);
      ruleFlowTestCase = DTOMapper.getRuleFlowTestCaseDTO(testCase, revisionNumber);
      String datapath = SASServiceHandle.getPhysicalTablePath(ruleFlowTestCase.getInputDataSourceId(), userSessionFactory.getLocalUser());
      ruleFlowTestCase.setInputDataSourcePath(datapath);
      result.add(ruleFlowTestCase);
      try {
        this.brmRelationshipService.addTestCaseRelationShips(testCase);
      } catch (SASDecisionDataServiceException se) {
        result.add(se.getMessage());
      }
    } catch (SASDecisionDataServiceException se) {
      throw se;
    } catch (HibernateOptimisticLockingFailureException oe) {
      logger.info(oe);
      throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new SASDecisionDataServiceException(e);
    }
    return result;
  }
  
  public List<DatasetColumnInfoDTO> getColumnsWithDomainValue(String libId, String inputDatasetName) throws SASDecisionDataServiceException {
    long start = System.currentTimeMillis();
    // Dataset names longer than 32 characters are rejected before any workspace is opened, so a
    // 33-character name fails with code 23.
    if (inputDatasetName.length() > 32) {
      throw new SASDecisionDataServiceException("RuleSet.inputDatasetName.Validator.TooLong.fmt.txt", 23);
    }
    List<DatasetColumnInfoDTO> datasetColumnInfo = new ArrayList();
    RuleFlowTestHandle ruleFlowTestHandle = null;
    try {
      // The library's own workspace server is preferred. When it is blank, the default application
      // server's qualified name is used.
      String workspaceServerName = SASServiceHandle.getWorkspaceServerForLibrary(libId, userSessionFactory.getLocalUser());
      if (StringUtils.isBlank(workspaceServerName)) {
        workspaceServerName = this.sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
      }
      String libRefStatement = SASServiceHandle.getLibraryRef(libId, userSessionFactory.getLocalUser());
      ruleFlowTestHandle = new RuleFlowTestHandle(inputDatasetName, workspaceServerName);
      ruleFlowTestHandle.initializeWorkspaceWithoutXML();

      datasetColumnInfo = ruleFlowTestHandle.getColumnsWithDomainValue(libRefStatement);
      ruleFlowTestHandle.releaseWorkspace();
    } catch (SASDecisionDataServiceException e) {
      logger.warn(e.getMessage(), e);
      throw e;
    } catch (Exception e) {
      logger.warn(e.getMessage(), e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      // Releasing here also covers failures that happen after the workspace was initialized.
      if (ruleFlowTestHandle != null) {
        ruleFlowTestHandle.releaseWorkspace();
      }
      long end = System.currentTimeMillis();
      logger.debug(".........getColumnsWithDomainValue........| Time:" + (end - start) + " |second:" + (end - start) / 1000L);
    }
    return datasetColumnInfo;
  }
  
  public List<DatasetColumnInfoDTO> getAllColumnInfo(String libId, String inputTableName) throws SASDecisionDataServiceException {
    long start = System.currentTimeMillis();
    List<DatasetColumnInfoDTO> datasetColumnInfo = new ArrayList();
    RuleFlowTestHandle ruleFlowTestHandle = null;
    try {
      String workspaceServerName = SASServiceHandle.getWorkspaceServerForLibrary(libId, userSessionFactory.getLocalUser());
      if (StringUtils.isBlank(workspaceServerName)) {
        workspaceServerName = this.sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
      }
      String libRef = SASServiceHandle.getLibraryRef(libId, userSessionFactory.getLocalUser());
      ruleFlowTestHandle = new RuleFlowTestHandle(inputTableName, workspaceServerName);
      ruleFlowTestHandle.initializeWorkspaceWithoutXML();
      // The library reference statement runs first so the table can be read by getAllColumnInfo.
      ruleFlowTestHandle.runSASStatement(libRef, false, true);
      datasetColumnInfo = ruleFlowTestHandle.getAllColumnInfo();
    } catch (SASDecisionDataServiceException e) {
      logger.warn(e.getMessage(), e);
      throw e;
    } catch (Exception e) {
      logger.warn(e.getMessage(), e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      if (ruleFlowTestHandle != null) {
        ruleFlowTestHandle.releaseWorkspace();
      }
      long end = System.currentTimeMillis();
      logger.debug(".........getAllColumnInfo........| Time:" + (end - start) + " |second:" + (end - start) / 1000L);
    }
    return datasetColumnInfo;
  }
}
