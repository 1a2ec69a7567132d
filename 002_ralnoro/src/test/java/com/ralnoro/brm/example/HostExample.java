/*
 * Starts the web application's root context on a mock servlet context rooted at src/main/webapp,
 * signs in a fixed user and binds one entity manager to the thread, then takes the rule flow id
 * from args[0] through the plug-ins, folder navigation, publishing, relationship, workflow,
 * version, vocabulary and expression-parser entry points, printing each result through print. The
 * order matters: every bean comes from the context built first, the service calls rely on the
 * authentication and the bound entity manager set just before them, and the metadata search runs
 * after publishRuleFlow because it looks for the published flow. The process ends through
 * System.exit.
 */
package com.ralnoro.brm.example;

import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManagerFactory;

import org.springframework.orm.jpa.EntityManagerHolder;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.mock.web.MockServletContext;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowNodeDTO;
import com.ralnoro.brm.dto.VocabListDTO;
import com.ralnoro.brm.service.BRMWorkflowService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.remote.SasBrmService;
import com.ralnoro.dcm.versions.dto.VersionDTO;
import com.ralnoro.dcm.workflow.dto.ObjectInformationDTO;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.rulestudio.expression.sas.TkjniSASExpressionParser;
import com.ralnoro.rulestudio.svcs.client.RulesServiceInterface;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.navigation.client.ContainerNode;
import com.ralnoro.svcs.content.navigation.client.NavigationNode;
import com.ralnoro.svcs.content.navigation.spi.ContainerNavigationSupportService;
import com.ralnoro.svcs.content.navigation.spi.NodeNavigationService;
import com.ralnoro.svcs.content.navigation.spi.TopLevelContainerNavigationSupportService;
import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.spi.RelationshipSupportService;
import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;

/**
 * Does the part of the hosts that load the program's plug-ins and providers: creates the
 * program's root context as web.xml's listener does, then calls each entry point once and prints
 * what it returns.
 * Run (README): with the id of a rule flow of the database whose rule sets have conditions as argument;
 * the run publishes it.
 */
public class HostExample {

    public static void main(String[] args) throws Exception {
        // The file: base makes resource paths relative to the servlet context resolve against the
        // webapp directory on disk.
        MockServletContext servletContext = new MockServletContext("file:src/main/webapp");
        // CONFIG_LOCATION_PARAM is the init parameter ContextLoader reads for its configuration
        // files, so the context is built from this one file.
        servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "classpath:com/ralnoro/brm/resources/applicationContext.xml");
        servletContext.addInitParameter("application-name", "Business Rules Manager Web");
        // initWebApplicationContext creates and refreshes the context and stores it as the servlet
        // context's root context attribute.
        WebApplicationContext context = new ContextLoader().initWebApplicationContext(servletContext);
        // Set before any service call so that code reading the security context finds the user
        // "host" with ROLE_USER; the credentials are null.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("host", null,
                Collections.singletonList(new SimpleGrantedAuthority("ROLE_USER"))));
        // the hosts call inside a request, in its persistence context (web.xml's filter)
        EntityManagerFactory entityManagerFactory = context.getBean(EntityManagerFactory.class);
        // Binding the holder under the factory as key is what Spring's shared entity managers look
        // up, so every repository call below uses this one entity manager. It is never unbound or
        // closed; the process simply exits.
        TransactionSynchronizationManager.bindResource(entityManagerFactory, new EntityManagerHolder(entityManagerFactory.createEntityManager()));
        // A missing argument throws ArrayIndexOutOfBoundsException and a non-numeric one
        // NumberFormatException, both before any plug-in is touched.
        long ruleFlowId = Long.parseLong(args[0]);

        // Created with new rather than taken from the context, so nothing is injected; only its
        // name and productNums are printed.
        com.ralnoro.brm.dcm.plugin.BRMFlexPlugin dcmPlugin = new com.ralnoro.brm.dcm.plugin.BRMFlexPlugin();
        print("DCM plug-in", dcmPlugin.getApplicationName() + " " + dcmPlugin.getProductInformation().productNums);

        // Also created with new, so its validation service has to be set by hand before
        // getCapabilities is called.
        com.ralnoro.brm.ciplugin.ejb.BRMFlexPlugin ciPlugin = new com.ralnoro.brm.ciplugin.ejb.BRMFlexPlugin();
        ciPlugin.setValidationService(context.getBean(SystemValidationServiceInterface.class));
        print("CI plug-in capabilities (licence checked)", ciPlugin.getCapabilities());

        // One bean is used as both navigation-support types, cast from one interface to the other;
        // it must implement both or the casts fail.
        ContainerNavigationSupportService folders = (ContainerNavigationSupportService) context.getBean(TopLevelContainerNavigationSupportService.class);
        NodeNavigationService navigation = (NodeNavigationService) context.getBean("DCMFolderNavigationService");
        // Takes the first top-level node and casts it to a container; an empty list throws
        // IndexOutOfBoundsException.
        ContainerNode root = (ContainerNode) ((TopLevelContainerNavigationSupportService) folders).getTopLevelNodes().get(0);
        print("Root", describe(root));
        print("Top folders", describe(folders.getChildren(root)));
        // The id is passed as a string together with the type number; getObjectByPath below is
        // given the same number.
        NavigationNode flowNode = navigation.getObjectById(new ObjectIdentity(814101L, String.valueOf(ruleFlowId)));
        print("Rule flow " + ruleFlowId + " by id", describe(flowNode));
        // The node's parent identity is resolved to its node and listed, so the flow appears among
        // its folder's children.
        print("Its folder's children", describe(folders.getChildren((ContainerNode) navigation.getObjectById(flowNode.getParent()))));
        // Looking the flow up again by the path the by-id lookup returned should print the same
        // node.
        print("By its path", describe(navigation.getObjectByPath(flowNode.getNavigationPath(), 814101L)));

        print("Published as version", context.getBean(SasBrmService.class).publishRuleFlow(ruleFlowId, "/Shared Data/Business Rules"));
        SASDecisionDataService data = context.getBean(SASDecisionDataService.class);
        RuleFlowDTO flow = data.getRuleFlowById(ruleFlowId);
        Filter published = new Filter();
        published.setType("BusinessRuleFlow");
        // The published object is searched by flow name plus id in parentheses, e.g. a flow named
        // Loans with id 42 is searched as "Loans(42)".
        published.setName(flow.getRuleFlowNm() + "(" + ruleFlowId + ")");
        for (MetadataInterface object : context.getBean(MetadataServerInterface.class).search(published)) {
            // Relationships are read per search hit, keyed by the hit's metadata identifier; no
            // hit prints nothing.
            for (RelationshipModel model : context.getBean(RelationshipSupportService.class)
                    .getRelationships(new ObjectIdentity(188L, object.getIdentifier()))) {
                for (Relationship relationship : model.getRelationships()) {
                    // Printed as source -type-> target.
                    print("Relationship of the published flow", model.getResource() + " -" + relationship.getType() + "-> " + relationship.getResource());
                }
            }
        }
        BRMWorkflowService workflow = context.getBean(BRMWorkflowService.class);
        // Both ids go in as strings, the version being the flow's current version sk.
        ObjectInformationDTO information = workflow.getObjectInformation(String.valueOf(ruleFlowId), String.valueOf(flow.getCurrentVersionSk()), "BRM_RULEFLOW");
        print("Workflow provider for BRM_RULEFLOW", workflow.canProvideForType("BRM_RULEFLOW") + ", version " + information.getVersionName() + " of " + information.getObjectName());
        long ruleSetSk = 0;
        // Keeps the last non-null node object sk: for nodes with sks 5, null, 9 it ends at 9, for
        // 5, null at 5; if none has one it stays 0 and the Ruleset versions are asked for object
        // 0.
        for (RuleFlowNodeDTO node : flow.getRuleFlowNodes()) {
            ruleSetSk = node.getNodeObjectSk() != null ? node.getNodeObjectSk() : ruleSetSk;
        }
        print("Version provider for Ruleflow", versions(data, "Ruleflow", ruleFlowId));
        print("Version provider for Ruleset", versions(data, "Ruleset", ruleSetSk));
        StringBuilder vocabularies = new StringBuilder();
        // Each vocabulary is appended as " name (n terms)", so the printed text starts with a
        // space; an empty list prints nothing after the label.
        for (VocabListDTO vocabulary : context.getBean(RulesServiceInterface.class).getVocabularyList()) {
            vocabularies.append(" ").append(vocabulary.getVocabNm()).append(" (").append(vocabulary.getVocabTermCount()).append(" terms)");
        }
        print("Rules service vocabularies", vocabularies);

        TkjniSASExpressionParser parser = new TkjniSASExpressionParser();
        // The term and type arrays are parallel: "age" is declared with type Integer at the same
        // index.
        parser.setValidTerms(new String[] {"age"});
        parser.setValidTermDataTypes(new String[] {"Integer"});
        print("Expression check of '> 30' on age", parser.validateExpression("> 30", "condition", "age"));
        // Names a term absent from the valid terms, to print how the parser answers for it next to
        // the valid case.
        print("Expression check of '> agee' on age", parser.validateExpression("> agee", "condition", "age"));
        // Ends the JVM without closing the context or the bound entity manager, so threads the
        // context started cannot keep the process alive.
        System.exit(0);
    }

    private static String versions(SASDecisionDataService data, String type, long objectSk) {
        // The output starts with whether the data service provides the type, then lists each
        // version's id after a space.
        StringBuilder versions = new StringBuilder(data.canProvideForType(type) + ", versions of " + objectSk + ":");
        for (VersionDTO version : data.getVersions(objectSk, type)) {
            versions.append(" ").append(version.id);
        }
        return versions.toString();
    }

    private static String describe(NavigationNode node) {
        // Fails with a NullPointerException if the node has no content object.
        return node.getObjectType() + ":" + node.getId() + " " + node.getContentObject().getName() + " at " + node.getNavigationPath();
    }

    private static String describe(List<NavigationNode> nodes) {
        StringBuilder text = new StringBuilder();
        for (NavigationNode node : nodes) {
            // Each node goes on its own indented line after a newline; an empty list gives an
            // empty string.
            text.append("\n  ").append(describe(node));
        }
        return text.toString();
    }

    private static void print(String what, Object result) {
        System.out.println(what + ": " + result);
    }
}
