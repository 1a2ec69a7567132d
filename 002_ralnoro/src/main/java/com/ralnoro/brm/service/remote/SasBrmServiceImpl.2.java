package com.ralnoro.brm.service.remote;

import com.ralnoro.brm.dto.DeploymentDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.model.GroupTerm;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.rest.RootController;
import com.ralnoro.brm.rest.api.AssociatedItem;
import com.ralnoro.brm.rest.api.Attribute;
import com.ralnoro.brm.rest.api.BDNTerm;
import com.ralnoro.brm.rest.api.RuleSetNode;
import com.ralnoro.brm.rest.api.Term;
import com.ralnoro.brm.service.DeploymentService;
import com.ralnoro.brm.service.RuleFlowService;
import com.ralnoro.brm.service.RuleFlowVersionService;
import com.ralnoro.brm.service.RuleFlowVersionServiceVersionedRulesets;
import com.ralnoro.brm.service.RuleSetService;
import com.ralnoro.brm.service.RulesetVersionService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.SASVelocityCodeGenerator;
import com.ralnoro.brm.service.VocabService;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.dcm.services.common.util.RestUtils;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;
import com.ralnoro.services.information.metadata.businessruleflow.BusinessRuleFlowInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Each lookup of a rule flow by id checks permissions only when the flow is found.
 */
public class SasBrmServiceImpl extends BaseMetadataController implements SasBrmService {
    static final Logger log = Logger.getLogger(SasBrmServiceImpl.class);
    @Autowired
    private RuleFlowService ruleFlowService;
    @Autowired
    private RuleSetService ruleSetService;
    @Autowired
    private RulesetVersionService ruleSetVersionService;
    @Autowired
    private VocabService vocabService;
    @Autowired
    private DeploymentService deploymentService;
    @Autowired
    private RuleFlowVersionService ruleFlowVersionService;
    @Autowired
    private RuleFlowVersionServiceVersionedRulesets ruleFlowVersionServiceVersionedRulesets;
    @Autowired
    private SASDecisionDataService sASDecisionDataService;

    /*
     * General business rules service methods
     */

    @Override
    public String getRuleFlowSASCodeFedServerPackage(Long ruleflowId)
            throws SASDecisionDataServiceException {
        RuleFlow ruleFlow = ruleFlowService.findBySk(ruleflowId);
        if (ruleFlow != null) {
            checkPermissionsOnRuleFlow(ruleFlow);
        }
        try {
            // Hash lookup mode is used for the federated-server package, with the template swapped
            // before generation.
            SASVelocityCodeGenerator generator = new SASVelocityCodeGenerator(ruleFlow, SASVelocityCodeGenerator.LookupMode.HASH, true);
            generator.changeTemplate("RuleFlowDS2Fed.vm");
            return generator.generateRuleFlowCode();
        } catch (Exception ex) {
            throw new SASDecisionDataServiceException(ex);
        }
    }

    @Override
    public String getRuleFlowSASCodeFedServerPackage(Long ruleflowId, String version) {
        // The revision comes from the deployment of this version, as in getRuleFlow.
        Number revision = getEnversNumber(ruleflowId, version);

        RuleFlow ruleFlow = ruleFlowVersionService.getRuleFlow(ruleflowId, revision);
        if (ruleFlow != null) {
            checkPermissionsOnRuleFlow(ruleFlow);
        }
        try {
            SASVelocityCodeGenerator generator = new SASVelocityCodeGenerator(ruleFlow, SASVelocityCodeGenerator.LookupMode.HASH, true);
            generator.changeTemplate("RuleFlowDS2Fed.vm");
            return generator.generateRuleFlowCode();
        } catch (Exception ex) {
            throw new SASDecisionDataServiceException(ex);
        }
    }

    @Override
    public String getRuleFlowSASCode(Long ruleflowId, String version, SASVelocityCodeGenerator.LookupMode lookupMode) throws SASDecisionDataServiceException {
        return getRuleFlowSASCodeCustomTemplate(ruleflowId, version, "RuleFlowDS2.vm", lookupMode, true);
    }

    @Override
    public com.ralnoro.brm.rest.api.RuleFlow getRuleFlow(Long ruleFlowId, String version) throws SASDecisionDataServiceException {
        Number enversNumber = getEnversNumber(ruleFlowId, version);
        // With no deployment for this version there is no revision to read, so null is returned
        // instead of falling back to the current flow.
        if (enversNumber == null) {
            return null;
        }
        RuleFlow ruleFlow = ruleFlowVersionService.getRuleFlow(ruleFlowId, enversNumber);
        if (ruleFlow == null) {
            log.warn("Unable to find rule flow with id [" + ruleFlowId + "]");
        } else {
            checkPermissionsOnRuleFlow(ruleFlow);
        }
        // Deployment links and per-node version ids are left out of this view.
        return convertRuleFlow(ruleFlow, false, enversNumber, false);
    }

    // Resolves the audit revision of the rule flow from the creation time of its deployment with the given version.
    private Number getEnversNumber(Long ruleFlowId, String version) {
        List<com.ralnoro.brm.model.Deployment> deployments = deploymentService.getDeploymentsForRuleFlowByVersion(ruleFlowId, version);
        if (null != deployments && !deployments.isEmpty()) {
            // When several deployments match, the first in the order the service returns them
            // wins.
            if (deployments.size() > 1) {
                log.warn("Found more than one deployment.use the first one in result set default");
            }
            com.ralnoro.brm.model.Deployment deployment = deployments.get(0);
            Date deplmentCreateDttm = deployment.getDeplmtCreateDttm();
            // The revision is looked up from the deployment's creation time, not from the version
            // string, so the returned flow reflects what was deployed even if the flow was edited
            // afterwards.
            Number enversNumber = EnversServiceUtil.getRevisionNumberForDate(deplmentCreateDttm);
            return enversNumber;
        } else {
            log.error("No deployment is found.");
            // Null tells callers that this version was never deployed.
            return null;
        }
    }

    @Override
    public List<Link> getMetadataObjectVersions(String publicObjectName) throws SASDecisionDataServiceException {
        List<Link> links = new ArrayList<Link>();
        /* Use public methods to retrieve the versions of the XML */
        try {
            BusinessRuleFlowInterface metadataObject = getMetadataObject(publicObjectName);
            List<String> versions = metadataObject.getVersions();
            // This must run on a thread bound to an HTTP request; otherwise the request attributes
            // are null and this expression fails.
            HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
            String url = RootController.appendTrailingSlashToUrl(request);
            String uri = RestUtils.getUriWithTrailingSlash();
            for (String v : versions) {
                String endPoint = v;
                // Each link's relation is the version string itself; the first path argument is
                // relative and the href built from the request URL is absolute.
                Link link = new Link(RequestMethod.GET.toString(), endPoint, uri + "/" + endPoint);
                link.setHref(url + "/" + endPoint);
                links.add(link);
            }
        } catch (Exception ex) {
            // Only the message is carried over, not the original exception as a cause.
            throw new SASDecisionDataServiceException(ex.getMessage());
        }
        return links;
    }

    @Override
    public String getBRMObjectXMLContent(String publicObjectName, String version) throws SASDecisionDataServiceException {
        /*
         * Use public methods to get the XML content 
         */
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        try {
            return generateXmlResponseForMetadataObject(publicObjectName, version, request);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SASDecisionDataServiceException(e.getMessage());
        }
    }

    /**
     * Generates a date in the form used for date time stamps when returning
     * data via the REST APIs.
     *
     * @param date The date to be formatted.
     * @return The formatted date string.
     */
    public static String getRtdmRestFormatedDate(Date date) {
        if (date == null) {
            return null;
        }
        // The trailing Z is literal text; the fields are taken in the JVM default time zone. A new
        // formatter is made per call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(date);
    }


    /**
     * Converts a {@link RuleFlow} for transmission to a consumer of the
     * RESTful API.
     *
     * @param flowInQuestion The {@link RuleFlow} being converted.
     * @return The converted RuleFlow.
     */
    private com.ralnoro.brm.rest.api.RuleFlow convertRuleFlow(RuleFlow flowInQuestion, boolean includeDeployment,
                                                          Number revision, boolean withVersion) throws SASDecisionDataServiceException {
        // Null in gives null out, so callers may pass an unfound flow straight through.
        if (flowInQuestion == null) {
            return null;
        }
        com.ralnoro.brm.rest.api.RuleFlow jsonFlow = new com.ralnoro.brm.rest.api.RuleFlow();
        jsonFlow.setId(flowInQuestion.getRuleFlowSk());
        jsonFlow.setName(flowInQuestion.getRuleFlowNm());
        if (flowInQuestion.getRuleFlowShortDesc() != null) {
            jsonFlow.setDescription(flowInQuestion.getRuleFlowShortDesc());
        } else {
            // An absent description is sent as an empty string rather than null.
            jsonFlow.setDescription("");
        }
        jsonFlow.setModifiedUser(flowInQuestion.getRuleFlowModUserNm());
        jsonFlow.setModifiedTimeStamp(getRtdmRestFormatedDate(flowInQuestion.getRuleFlowModDttm()));

        List<GroupTerm> terms = flowInQuestion.getGroupTerms();
        List<Term> groupByTerms = new ArrayList<Term>();
        // Group terms without a vocabulary term are skipped.
        for (GroupTerm groupTerm : terms) {
            VocabularyTerm vocabularyTerm = groupTerm.getVocabularyTerm();
            if (vocabularyTerm != null) {
                Term term = new Term();
                term.setName(vocabularyTerm.getVocabTermNm());
                term.setDescription(vocabularyTerm.getVocabTermShortDesc());
                term.setDataType(vocabularyTerm.getVocabTermDataTypeTxt());
                term.setModifiedTimeStamp(getRtdmRestFormatedDate(vocabularyTerm.getVocabTermModDttm()));
                term.setModifiedUser(vocabularyTerm.getVocabTermModUserNm());

                groupByTerms.add(term);
            }
        }
        jsonFlow.setByTerms(groupByTerms);

        // For main sector rulesents the order property will indicate their order, taking into account the possibility of rulesets on multiple sectors.
        List<RuleSetNode> setNodes = new ArrayList<RuleSetNode>();
        List<RuleFlowNode> nodes = flowInQuestion.getOrderedNodes();
        int order = 0;
        // A flow is complex when it groups by any term or when any included ruleset sits outside
        // the MAIN section; either condition alone is enough.
        boolean complex = !jsonFlow.getByTerms().isEmpty(); // Initialize complex according to existence of group-by terms.
        String vocabularyName = null;
        String vocabularyId = null;
        for (RuleFlowNode ruleFlowNode : nodes) {
            // For each included node in the flow that is neither an input nor an output node.
            if ((ruleFlowNode.getIncluded() == null || ruleFlowNode.getIncluded())
                    && ruleFlowNode.getNodeTypeCd() != null && !(ruleFlowNode.getNodeTypeCd().equals("INPUT") || ruleFlowNode.getNodeTypeCd().equals("OUTPUT"))) {
                // Order starts at 1 and counts only the included ruleset nodes, in the sequence
                // returned by getOrderedNodes, so skipped input and output nodes leave no gaps.
                order++;
                // Get the ruleset and its vocabulary.
                RuleSetNode jsonNode = new RuleSetNode();
                RuleSet set = null;
                // With no revision the current ruleset is read; otherwise the ruleset as it stood
                // at that audit revision, matching the flow's own revision.
                if (revision == null) {
                    set = ruleSetService.findBySk(ruleFlowNode.getNodeObjectSk());
                } else {
                    set = ruleSetService.findEntity(RuleSet.class, ruleFlowNode.getNodeObjectSk(), revision);
                }
                // Vocabulary name and key come from the first included ruleset only; later
                // rulesets do not change them.
                if (vocabularyName == null)
                    vocabularyName = set.getVocabulary().getVocabNm();
                if (vocabularyId == null)
                    vocabularyId = String.valueOf(set.getVocabulary().getVocabSk());

                // Set the Id, name, and order of the current ruleset node.
                jsonNode.setName(set.getRuleSetNm());
                jsonNode.setOrder(order);
                jsonNode.setId(set.getRuleSetSk());
                // Set the section.
                jsonNode.setSection(ruleFlowNode.getNodeSectionCd());
                if (withVersion) {
                    // Set the version, if specified.
                    if (ruleFlowNode.getNodeObjectVersionSk() != 0) {
                        jsonNode.setVersionId(ruleFlowNode.getNodeObjectVersionSk());
                    } else {
                        // Try to return the default version.
                        RuleSetVersion version = ruleSetVersionService.getDefaultRulesetVersion(ruleFlowNode.getNodeObjectSk(), false);
                        if (version != null) {
                            jsonNode.setVersionId(version.getPk());
                        }
                    }
                    // Set the vocabulary on the flow.
                    AssociatedItem voc = new AssociatedItem();
                    voc.setId(vocabularyId);
                    voc.setName(vocabularyName);
                    jsonFlow.setVocabulary(voc);
                }

                // If the rule set is in a non main sector (like setup) than set the flow to be complex.
                if (!ruleFlowNode.getNodeSectionCd().equalsIgnoreCase("MAIN")) {
                    complex = true;
                }
                jsonNode.setModifiedTimeStamp(getRtdmRestFormatedDate(set.getRuleSetModDttm()));
                jsonNode.setModifiedUser(set.getRuleSetModUserNm());
                // Add the ruleset node to the list.
                setNodes.add(jsonNode);
            }
        }
        jsonFlow.setVocabularyName(vocabularyName);
        jsonFlow.setRuleSets(setNodes);
        jsonFlow.setComplex(complex);

        // Set the inputs.
        Set<VocabularyTerm> inputTerms = null;
        inputTerms = ruleFlowVersionServiceVersionedRulesets.getInputs(flowInQuestion.getRuleFlowSk(), revision, true, false);
        List<Term> inputs = new ArrayList<Term>();
        // Unlike the lookups below, the input and output sets are iterated without a null check,
        // so the service must return a set, possibly empty.
        for (VocabularyTerm vocabularyTerm : inputTerms) {
            Term term = new Term();
            term.setName(vocabularyTerm.getVocabTermNm());
            term.setDescription(vocabularyTerm.getVocabTermShortDesc());
            term.setDataType(vocabularyTerm.getVocabTermDataTypeTxt());
            term.setModifiedTimeStamp(getRtdmRestFormatedDate(vocabularyTerm.getVocabTermModDttm()));
            term.setModifiedUser(vocabularyTerm.getVocabTermModUserNm());
            inputs.add(term);

        }
        jsonFlow.setInputs(inputs);
        // Set the outputs.
        Set<VocabularyTerm> outputTerms = null;
        outputTerms = ruleFlowVersionServiceVersionedRulesets.getOutputs(flowInQuestion.getRuleFlowSk(), revision, false, false);
        List<Term> outputs = new ArrayList<Term>();
        for (VocabularyTerm vocabularyTerm : outputTerms) {

            // Output terms carry no modified timestamp or user, unlike input terms.
            Term term = new Term();
            term.setName(vocabularyTerm.getVocabTermNm());
            term.setDescription(vocabularyTerm.getVocabTermShortDesc());
            term.setDataType(vocabularyTerm.getVocabTermDataTypeTxt());
            outputs.add(term);
        }
        jsonFlow.setOutputs(outputs);

        // Set the lookups.
        Set<Lookup> lookups = ruleFlowVersionServiceVersionedRulesets.getLookups(flowInQuestion.getRuleFlowSk(), revision);
        List<String> jsonLookups = new ArrayList<String>();
        // A null lookup set yields an empty list.
        if (lookups != null) {
            for (Lookup lookup : lookups) {
                jsonLookups.add(lookup.getLookupNm());
            }
        }
        jsonFlow.setLookups(jsonLookups);

        // Add links.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        // Code and deployment links are built from the current request URL without its trailing
        // slash, so they resolve relative to the rule flow resource.
        String originalUrl = RootController.removeTrailingSlashToUrl(request);
        String originalUri = RestUtils.getUri();
        // Add deployments links.
        String deploymentPath = "/deployments";
        String rel = "deploymentVersions";
        String uri = originalUri + deploymentPath;
        String href = originalUrl + deploymentPath;
        String relCreateDeployment = "createDeployment";
        Links links = new Links();
        Link link = new Link(RequestMethod.GET.toString(), rel, uri, href);
        link.setType("application/vnd.sas.businessrules.deployments");
        Link linkCreateDeployment = new Link(RequestMethod.POST.toString(), relCreateDeployment, uri, href);
        linkCreateDeployment.setType("application/vnd.sas.businessrules.deployment");
        // Deployment links are added only when the caller asks for them; the code links are always
        // present.
        if (includeDeployment) {
            links.add(link);
            links.add(linkCreateDeployment);
        }
        // Add links to generated code links.
        rel = "ds2Code";
        uri = originalUri + "/code";
        href = originalUrl + "/code";
        link = new Link(RequestMethod.GET.toString(), rel, uri, href);
        link.setType("text/vnd.sas.source.ds2");
        links.add(link);

        rel = "ds2CodeFedPackage";
        uri = originalUri + "/fedcode";
        href = originalUrl + "/fedcode";
        link = new Link(RequestMethod.GET.toString(), rel, uri, href);
        link.setType("text/vnd.sas.source.ds2");
        links.add(link);

        rel = "dsCode";
        link = new Link(RequestMethod.GET.toString(), rel, uri, href);
        link.setType("text/vnd.sas.source.sas");
        links.add(link);

        // Set the links.
        jsonFlow.setLinks(links);
        return jsonFlow;
    }

    @Override
    public String publishRuleFlow(Long ruleFlowId, String folderpath) throws SASDecisionDataServiceException {
        DeploymentDTO deployDTO = new DeploymentDTO();
        // This timestamp is what getEnversNumber later maps back to an audit revision, so a
        // deployed version always resolves to the rule flow state in effect when the deployment
        // was created.
        deployDTO.setDeplmtCreateDttm(new Date());
        RuleFlowDTO flow = sASDecisionDataService.getRuleFlowById(ruleFlowId);
        // The message key and code are passed through to the service exception unchanged.
        if (flow == null)
            throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.Simple.txt", 7);

        // The deployment name is the flow name followed by its key in parentheses, e.g. a flow
        // named Scoring with key 42 gives "Scoring(42)".
        StringBuffer deployName = new StringBuffer().append(flow.getRuleFlowNm()).append("(").append(flow.getRuleFlowSk()).append(")");
        deployDTO.setDeplmtNm(deployName.toString());
        deployDTO.setRuleFlow(flow);
        deployDTO.setDeplmtPackageFileLocTxt(folderpath);
        // Reuse the package location of the first versioned deployment with the same name.
        List<com.ralnoro.brm.model.Deployment> deployments = deploymentService.getDeploymentsForRuleFlowByName(deployName.toString());
        if (deployments != null && deployments.size() > 0) {
            for (com.ralnoro.brm.model.Deployment deplolyment : deployments) {
                if (deplolyment.getDeplmtVersionNm() == null)
                    continue;
                // Unversioned deployments are skipped; the first versioned one supplies the
                // location.
                deployDTO.setDeplmtPackageFileLocTxt(deplolyment.getDeplmtPackageFileLocTxt());
                break;
            }
        }
        deployDTO = sASDecisionDataService.deployRuleFlow(deployDTO);
        // The version name is the one assigned by deployRuleFlow, not anything set on the DTO
        // here.
        return deployDTO.getDeplmtVersionNm();
    }

    @Override
    public boolean hasCapability(String capabilityId) throws SASDecisionDataServiceException {
        return sASDecisionDataService.hasCapability(capabilityId);
    }

    /*
    Vocabulary
     */

    @Override
    public Long getVocabularyCount() throws SASDecisionDataServiceException {
        return vocabService.count();
    }

    private static BDNTerm convertVocabulary(Vocabulary voc, boolean fetchChildren) {
        BDNTerm term = new BDNTerm();
        term.setId(voc.getVocabSk());
        term.setName(voc.getVocabNm());
        term.setDescription(voc.getVocabShortDesc());
        term.setUpdatedDate(RestUtils.getRestFormatedDate(voc.getVocabModDttm()));
        term.setUpdatedBy(voc.getVocabModUserNm());
        term.setCreatedDate(RestUtils.getRestFormatedDate(voc.getVocabCreateDttm()));
        term.setCreatedBy(voc.getVocabCreateUserNm());
        term.setType("sas.dcm.vocabulary");

        Long termId = term.getId();
        if (termId != null) {
            Links links = new Links();
            // Links are only added when the vocabulary has a key, e.g. key 5 gives the path
            // "/terms/5?typeId=sas.dcm.vocabulary".
            String path = "/terms/" + termId + "?typeId=" + term.getType();
            Link self = new Link("GET", "self", path, RestUtils.getBaseURI() + path);
            self.setType("application/vnd.sas.businessdata.term");
            links.add(self);
            path = "/terms/" + termId + "/children" + "?typeId=" + term.getType();
            Link entities = new Link("GET", "children", path, RestUtils.getBaseURI() + path);
            entities.setType("application/vnd.sas.collection");
            links.add(entities);
            term.setLinks(links);
        }
        return term;
    }

    private static BDNTerm convertEntity(VocabularyEntity entity, boolean fetchChildren) {
        BDNTerm term = new BDNTerm();
        term.setId(entity.getVocabEntitySk());
        term.setName(entity.getVocabEntityNm());
        // The entity must belong to a vocabulary; its parent id is that vocabulary's key.
        term.setParentId(entity.getVocabulary().getVocabSk());
        term.setDescription(entity.getVocabEntityShortDesc());
        term.setUpdatedDate(RestUtils.getRestFormatedDate(entity.getVocabEntityModDttm()));
        term.setUpdatedBy(entity.getVocabEntityModUserNm());
        term.setCreatedDate(RestUtils.getRestFormatedDate(entity.getVocabEntityCreateDttm()));
        term.setCreatedBy(entity.getVocabEntityCreateUserNm());
        term.setType("sas.dcm.entity");

        Long termId = term.getId();
        if (termId != null) {
            Links links = new Links();
            String path = "/terms/" + termId + "?typeId=" + term.getType();
            Link self = new Link("GET", "self", path, RestUtils.getBaseURI() + path);
            self.setType("application/vnd.sas.businessdata.term");
            links.add(self);
            path = "/terms/" + termId + "/children" + "?typeId=" + term.getType();
            Link entities = new Link("GET", "children", path, RestUtils.getBaseURI() + path);
            entities.setType("application/vnd.sas.collection");
            links.add(entities);
            term.setLinks(links);
        }
        if (!fetchChildren) return term;

        List<VocabularyTerm> terms = entity.getVocabularyTerms();
        for (VocabularyTerm t : terms) {
        }

        return term;
    }

    private static BDNTerm convertTerm(VocabularyTerm vocabularyTerm) {
        BDNTerm term = new BDNTerm();
        term.setId(vocabularyTerm.getVocabTermSk());
        // A term's parent is its entity, and the term must have one.
        term.setParentId(vocabularyTerm.getVocabularyEntity().getVocabEntitySk());
        term.setName(vocabularyTerm.getVocabTermNm());
        term.setDescription(vocabularyTerm.getVocabTermShortDesc());
        term.setUpdatedDate(RestUtils.getRestFormatedDate(vocabularyTerm.getVocabTermModDttm()));
        term.setUpdatedBy(vocabularyTerm.getVocabTermModUserNm());
        term.setCreatedDate(RestUtils.getRestFormatedDate(vocabularyTerm.getVocabTermCreateDttm()));
        term.setCreatedBy(vocabularyTerm.getVocabTermCreateUserNm());
        term.setType("sas.dcm.attribute");

        //attributes

        List<Attribute> attributes = new ArrayList<Attribute>();
        Attribute dataType = new Attribute();
        dataType.setLabel("dataType");
        dataType.setValue(vocabularyTerm.getVocabTermDataTypeTxt());
        attributes.add(dataType);

        Attribute domainType = new Attribute();
        domainType.setLabel("domainType");
        domainType.setValue(vocabularyTerm.getVocabTermDomainTypeTxt());
        attributes.add(domainType);

        Attribute domainValues = new Attribute();
        domainValues.setLabel("domainValues");
        domainValues.setValue(vocabularyTerm.getVocabTermDomainTxt());
        attributes.add(domainValues);

        Attribute excludeFromInput = new Attribute();
        excludeFromInput.setLabel("excludeFromInput");
        // Both exclusion flags must be non-null for this conversion.
        excludeFromInput.setValue(vocabularyTerm.getVocabtermExcludedFromInput().toString());
        attributes.add(excludeFromInput);

        Attribute excludeFromOutput = new Attribute();
        excludeFromOutput.setLabel("excludeFromOutput");
        excludeFromOutput.setValue(vocabularyTerm.getVocabtermExcludedFromOutput().toString());
        attributes.add(excludeFromOutput);

        term.setAttributes(attributes);

        //links
        Long termId = term.getId();
        // Terms are leaves, so they get a self link but no children link.
        if (termId != null) {
            Links links = new Links();
            String path = "/terms/" + termId + "?typeId=" + term.getType();
            Link self = new Link("GET", "self", path, RestUtils.getBaseURI() + path);
            self.setType("application/vnd.sas.businessdata.term");
            links.add(self);
            term.setLinks(links);
        }

        return term;
    }


    @Override
    public void deleteVocabulary(long vocId) throws SASDecisionDataServiceException {
        Vocabulary deletedVoc = vocabService.findBySk(vocId);
        // Permissions are checked on the vocabulary before it is deleted.
        checkPermissionsOnVacabulary(deletedVoc);
        sASDecisionDataService.deleteVocabulary(vocId, false);
    }
}
