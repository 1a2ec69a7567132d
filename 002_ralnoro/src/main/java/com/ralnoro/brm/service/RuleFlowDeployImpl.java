/*
 * Deploys a rule flow inside one Spring transaction. It first saves an inactive Deployment record
 * and generates the rule flow XML from it. It checks that the rule flow has not changed since the
 * caller read it, then publishes the XML as a business rule flow through SmartObjectHandle and
 * records relationships and extracted data. Finally it finalizes the default rule flow version
 * under the published version number, opens a fresh 0.0 version, and saves the deployment as
 * active. The finally block marks the transaction rollback-only unless every step finished. It
 * rethrows a relationship error only after the rest of the deployment has been completed.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.DeploymentDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowNodeDTO;
import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.GroupTerm;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.rulestudio.expression.AstNodeProcessingException;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.businessruleflow.BusinessRuleFlowInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.context.ServletContextAware;

@Component
public class RuleFlowDeployImpl implements RuleFlowDeployService, 
	ServletContextAware 
{
	protected final static Logger logger = Logger.getLogger(RuleFlowDeployImpl.class);
	
	@Autowired
	private UserSessionFactory userSessionFactory;

	/**
	 * Set by the container through setServletContext; it is not read in this class.
	 */
	private ServletContext servletContext;
	/**
	 * Set through setAdminUser; it is not read in this class.
	 */
	private UserContext adminUser;
	/**
	 * Set through setBrmRelationshipService rather than by autowiring; deployRuleFlowInTransaction
	 * needs it set before it is called.
	 */
	private BRMRelationshipService brmRelationshipService;
	
	@Autowired
	private BusinessRuleFlowExtractService businessRuleFlowExtractService;
	
	@Autowired
	FolderConfigService folderConfigService;
	
	@Autowired
	IdentityInformationService identityInformationService;
		
	public UserContext getAdminUser() {
		return adminUser;
	}

	public void setAdminUser(UserContext adminUser) {
		this.adminUser = adminUser;
	}

	public BRMRelationshipService getBrmRelationshipService() {
		return brmRelationshipService;
	}

	public void setBrmRelationshipService(
			BRMRelationshipService brmRelationshipService) {
		this.brmRelationshipService = brmRelationshipService;
	}
	
	@Override
	@Transactional(noRollbackFor = SASDecisionDataServiceException.class)
	public DeploymentDTO deployRuleFlowInTransaction(DeploymentDTO deploymentDTO) 
	    throws SASDecisionDataServiceException 
	{	
		long start = System.currentTimeMillis();
		// Holds a relationship failure so it can be thrown only after the deployment steps have
		// completed.
		SASDecisionDataServiceException relException = null;
		// Set true only just before the return; the finally block uses it to choose rollback.
		boolean deployed = false;
		try 
		{
			RuleFlow rfInDB = ServiceLocator.getRuleFlowService().find(RuleFlow.class, deploymentDTO.getRuleFlow().getRuleFlowSk());
			Deployment deployment = POMapper.getDeployment(deploymentDTO);
			DeploymentService deployService = ServiceLocator.getDeploymentService();

			//set deployment name the same as ruleflow name if it is not set
			if(deployment.getDeplmtNm() == null || "".equals(deployment.getDeplmtNm())) {
				// An empty or null deployment name falls back to the rule flow's name.
				deployment.setDeplmtNm(deployment.getRuleFlow().getRuleFlowNm());
			}
			
			deployment.setDeplmtPackageFileTypeTxt("xml");
			deployment.setDeplmtCreateDttm(new Date());
			deployment.setDeplmtActiveFlg(false);
			deployment.setDeplmtUserName(getUserDisplayName());		
			if(deployment.getDeplmtPackageFileLocTxt() == null){
				// A missing package location defaults to the label "Business Rule Flow" before the
				// "/My Folder" check below.
				deployment.setDeplmtPackageFileLocTxt("Business Rule Flow");
			}
			
			if(deployment.getDeplmtPackageFileLocTxt().startsWith("/My Folder")) {
				// A location under "/My Folder" is replaced by "/" plus the path of the local
				// user's MYFOLDER home folder.
				deployment.setDeplmtPackageFileLocTxt("/"+userSessionFactory.getLocalUser().getAuthServer().
						getHomeFolder(userSessionFactory.getLocalUser().getName(), UserFolderType.MYFOLDER, null).getPath());
			}
			
			//rule flow savepoint
			deployment = deployService.save(deployment);
			
			// The generator is built from the saved deployment, so the first save must come first.
			SASVelocityCodeGenerator velocityCodeGenerator = new SASVelocityCodeGenerator(deployment);		
			byte[] contents = velocityCodeGenerator.generateRuleFlowCode().getBytes("utf-8");		
			logger.info("XML is Generated Successfully,Deployment:"+deployment.getDeplmtNm());
			logger.info(velocityCodeGenerator.getGeneratedRuleFlowCode());
			
			//smart object transaction start
			logger.info("Start to create a smart object,Deployment:"+deployment.getDeplmtNm());					
			rfInDB = ServiceLocator.getRuleFlowService().find(RuleFlow.class, deploymentDTO.getRuleFlow().getRuleFlowSk());

			// Throws OBJECT_CHANGED if the caller's copy and the stored rule flow have different
			// modification times. It needs no throws clause, so the exception type is unchecked.
			isRuleFlowChanged(deploymentDTO.getRuleFlow(), rfInDB);
						
			SmartObjectHandle soh = new SmartObjectHandle();
			
			RuleFlow rf = deployment.getRuleFlow();
			
			//group by check
			List<GroupTerm> groupTerms = rf.getGroupTerms();
			// Any group term turns on group-by in the published object.
			if(groupTerms.size() > 0) {
			  soh.setGroupBy(true);	
			}
			//check initial and final, stopping at the first node that is not included
			List<RuleFlowNode> ruleFlowNodes = rf.getRuleFlowNodes();
			// Scans nodes in list order and stops at the first node whose included flag is
			// explicitly false. An INIT or FINAL section node found before that stop turns on
			// initAndFinal.
			for(RuleFlowNode ruleFlowNode : ruleFlowNodes) {
				if(ruleFlowNode.getIncluded() != null && ruleFlowNode.getIncluded() == false) {
					break;
				}
				if(RuleFlowNodeDTO.NODE_SECTION_CD_INIT.equalsIgnoreCase(ruleFlowNode.getNodeSectionCd())
						|| RuleFlowNodeDTO.NODE_SECTION_CD_FINAL.equalsIgnoreCase(ruleFlowNode.getNodeSectionCd())) {
					soh.setInitAndFinal(true);
					break;
				}
			}
									
			soh.setName(deployment.getDeplmtNm());
			soh.setXmlcontent(contents);
			soh.setDesc(deploymentDTO.getRuleFlow().getRuleFlowShortDesc());

			UserContextInterface user = userSessionFactory.getLocalUser();			
			BusinessRuleFlowInterface businessRuleFlow = soh.excute(deploymentDTO.getDeplmtFolderUid(), deploymentDTO.getDeplmtPackageFileLocTxt(), user);
			
			String identifier = businessRuleFlow.getIdentifier();
														
			// Add / store the new business rule flow reference into
			// business_rule_flow entity.
			try {
				// A failure here is stored in relException instead of propagating, so extraction,
				// versioning and the final save still run.
				brmRelationshipService.addBussinessRuleflowRelationShips(
						identifier, soh.getName(), rf);
			} catch (SASDecisionDataServiceException sde) {
				//We want to catch the exception here and rethrow in 'finally' so that the deployment transaction completes
				relException = sde; 
			}																	
			
			businessRuleFlowExtractService.extract(businessRuleFlow, soh.getVersion());		
			
			deployment.setDeplmtVersionNm(soh.getVersion());
			deployment.setDeplmtActiveFlg(true);
			//smart object transaction end
			logger.info("A smart object is created,Deployment:"+deployment.getDeplmtNm()+" Version:"+soh.getVersion());
						
			//used default rule flow version
			RuleFlowVersion version = ServiceLocator.getRuleFlowVersionService().getDefaultRuleFlowVersion(rf.getRuleFlowSk());
			version.setRuleFlowSk(rf.getRuleFlowSk());
			String versionFromCS = soh.getVersion();
			
			int dotPosition = versionFromCS.indexOf(".");
			
			// Splits the published version at the first dot, so "3.12" gives major 3 and minor 12.
			// A version without a dot makes substring throw, and the generic catch wraps that
			// error.
			Long ruleFlowVersionMajor = Long.parseLong(versionFromCS.substring(0, dotPosition));
			Long ruleFlowVersionMinor = Long.parseLong(versionFromCS.substring((dotPosition+1), versionFromCS.length()));
						
			version.setEnversHstSk(ServiceLocator.getRuleFlowVersionService().getCurrentHstSk(rf.getRuleFlowSk()));			
			version.setFinalizedFlg(true);//set finalized flg to true only when it is deployed successfully				
			version.setRuleFlowVersionMajor(ruleFlowVersionMajor);//follow the version from CS
			version.setRuleFlowVersionMinor(ruleFlowVersionMinor);//follow the version from CS
			
			//ruleflow version comment
			if(deploymentDTO.getApprovedInWorkFlow() != null && 
					!deploymentDTO.getApprovedInWorkFlow().equals("")) {
				// The approval text is appended straight after any existing comment, without a
				// separator.
				version.setRuleFlowVersionCommentTxt(
						version.getRuleFlowVersionCommentTxt() != null ?
						version.getRuleFlowVersionCommentTxt().concat(deploymentDTO.getApprovedInWorkFlow())
						:deploymentDTO.getApprovedInWorkFlow());
			}
			version = ServiceLocator.getRuleFlowVersionService().save(version);
			
			//create a new default current rule flow version for further changes
			RuleFlowVersion newcurrentversion = new RuleFlowVersion();
			newcurrentversion.setRuleFlowVersionCreateDttm(new Date());	
			newcurrentversion.setRuleFlowVersionCreateUserNm(getUserDisplayName());
			newcurrentversion.setRuleFlowSk(rf.getRuleFlowSk());	
			// The new working version starts at 0.0 and is not finalized, so later edits go into
			// it.
			newcurrentversion.setRuleFlowVersionMajor(0L);
			newcurrentversion.setRuleFlowVersionMinor(0L);
						
			//until this step, all the things including smartobject are OK
			newcurrentversion = ServiceLocator.getRuleFlowVersionService().save(newcurrentversion);
							
			deployment.setRuleFlowVersion(version);				
			
			// Second save: the deployment is now active and linked to the finalized version.
			deployment = deployService.save(deployment);

			RuleFlowDTO rfDTO = deploymentDTO.getRuleFlow();
			// The returned DTO is rebuilt from the saved deployment, but it keeps the caller's
			// rule flow DTO and adds the published identifier.
			deploymentDTO = DTOMapper.getDeploymentDTO(deployment);
			deploymentDTO.setIdentifier(identifier);
			deploymentDTO.setRuleFlow(rfDTO);
			deployed = true;
							
			return deploymentDTO;
			
		} 
		catch (SASDecisionDataServiceException sde) {		
			throw sde;
		}
		catch (AstNodeProcessingException ane) {
			// Expression processing errors are mapped to error code 23.
			throw new SASDecisionDataServiceException(ane.getMessage(), 23, true);
		} 
		catch (ServiceException se) 
		{		
			Throwable ta = se.getCause();
			if (ta != null) {
				Throwable ta2 = ta.getCause();
				// Only a ServiceException whose cause's cause is an MdException is reported as a
				// permission error; any other is logged and wrapped.
				if (ta2 != null && ta2 instanceof MdException) {
					logger.info(ta2);
					throw new SASDecisionDataServiceException("Permission.Error.Message.txt", SASDecisionDataServiceException.NO_PERMISSION);
				}
			}
			logger.error(se);
			throw new SASDecisionDataServiceException(se);
		} 
		catch (RemoteException re) {
			throw new SASDecisionDataServiceException(re);
		}
		catch (Exception e){	
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}
		finally {
			if (!deployed) {
				// Any exit before the return marks the transaction rollback-only, including the
				// wrapped exceptions above.
				TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			}
			if (null != relException) {
				//This is the exception which occurred, and was saved, while we were trying to save
				//ruleflow relationships. Since we are no longer catching this exception and letting
				//it rollback the transaction, we should catch it and rethrow here
				logger.error(relException);
				// Throwing here replaces the successful return, so the caller gets the
				// relationship error although the deployment data commits.
				throw relException;
			}
			
			long end = System.currentTimeMillis();
			
			logger.debug(".........deployRuleFlow........"
			        +"| Time:"+(end - start)
			        +" |second:"+(end - start)/1000);
			// Logs the total time taken in milliseconds.
			logger.info("entire publish took: "+Long.valueOf(System.currentTimeMillis() - start).toString());
		} 
	}	

	//the user display name will be used during deployment process
	public String getUserDisplayName()  {			
		try{
		  // Uses the person's display name when there is one. A null person gives "anonymous
		  // user", and an empty display name falls back to the login name.
		  String userDisplayName = userSessionFactory.getLocalUser().getPerson() != null
				  ? userSessionFactory.getLocalUser().getPerson().getDisplayName() : "anonymous user";
	      if(StringUtils.isEmpty(userDisplayName)){
			  userDisplayName = userSessionFactory.getLocalUser().getName();
		  }		
	      return userDisplayName;
	    } catch(AccessDeniedException ade) {
		 logger.error(ade);
		 return null;
		} catch(RemoteException re) {
			logger.error(re);
			return null;
		} catch(ServiceException se) {
			logger.error(se);
			return null;
		}
		}
		
	
	/**
	 * Checks that the rule flow the user sees still matches the data currently saved in db.
	 * @param rfFromView
	 * @param rfInDB
	 */
	private void isRuleFlowChanged(RuleFlowDTO rfFromView, RuleFlow rfInDB) {			
		if(rfFromView.getRuleFlowModDttm().getTime() != rfInDB.getRuleFlowModDttm().getTime()) {
			throw new SASDecisionDataServiceException("RuleFlow.deployment.changed.error.txt", SASDecisionDataServiceException.OBJECT_CHANGED);
		}
	}
	
	
	public void setServletContext(ServletContext sc) {
		this.servletContext = sc;
	}
}
