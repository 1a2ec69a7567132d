/*
 * Tests the platform-facing services that the program's context provides, after publishing a rule
 * flow. The flow gets a deployment through the REST route. Then, with a signed-in user and one
 * entity manager bound to the thread as a request would have, the test navigates from the flow to
 * its folder, creates a subfolder, and checks paths and child listings. Finally it finds the
 * published object by name and checks that its relationships lead back to the flow. The bound
 * resources are released in a finally block.
 */
package com.ralnoro.brm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManagerFactory;

import org.junit.Test;
import org.springframework.orm.jpa.EntityManagerHolder;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.context.WebApplicationContext;

import com.ralnoro.brm.dto.FolderDTO;
import com.ralnoro.brm.web.RuleFlowFixture;
import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.navigation.client.ContainerNode;
import com.ralnoro.svcs.content.navigation.client.NavigationNode;
import com.ralnoro.svcs.content.navigation.spi.ContainerNavigationSupportService;
import com.ralnoro.svcs.content.navigation.spi.NodeNavigationService;
import com.ralnoro.svcs.content.navigation.spi.TopLevelContainerNavigationSupportService;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.spi.RelationshipSupportService;

/** The hosts' folder navigation and the relationships of a published rule flow, as the program's context makes them. */
public class PlatformEntryPointsTest {

    @Test
    public void navigatesToAPublishedFlowAndRelatesItBack() throws Exception {
        RuleFlowFixture fixture = new RuleFlowFixture();
        // Builds a rule flow holding only the fixture's fees rule set.
        long flow = fixture.flow("Hosted " + fixture.suffix, fixture.fees);
        // Deploys the flow to the folder path given and expects 201.
        assertEquals(201, RunningProgram.call("POST", "/rest/ruleFlows/" + flow + "//deployments", "{\"sasfolderpath\":\"/Shared Data/Business Rules\"}",
                "Content-Type", "application/vnd.sas.businessrules.deployment+json", "Accept", "application/json").status);
        WebApplicationContext context = RunningProgram.context();
        EntityManagerFactory factory = context.getBean(EntityManagerFactory.class);
        // As in a request: signed in, one persistence context.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("tester", null,
                Collections.singletonList(new SimpleGrantedAuthority("ROLE_USER"))));
        // Binds one entity manager to the factory for this thread so that the services called
        // below share it; it is unbound in the finally block.
        TransactionSynchronizationManager.bindResource(factory, new EntityManagerHolder(factory.createEntityManager()));
        try {
            NodeNavigationService navigation = (NodeNavigationService) context.getBean("DCMFolderNavigationService");
            // Looks up the flow's node by its id and takes its parent, the folder that holds the
            // flow.
            ObjectIdentity folder = navigation.getObjectById(new ObjectIdentity(814101L, String.valueOf(flow))).getParent();
            FolderDTO sub = new FolderDTO();
            sub.setFolderNm("sub-" + fixture.suffix);
            sub.setTopLevelFolderFlg(false);
            // Creates a subfolder, not top-level, inside the flow's folder through the data
            // service.
            long subSk = ((SASDecisionDataService) context.getBean("sasDecisionDataServices")).saveFolder(Long.parseLong(folder.getId()), sub, false).getFolderSk();
            // a folder in a top-level folder: its path names that folder
            NavigationNode subNode = navigation.getObjectById(new ObjectIdentity(814100L, String.valueOf(subSk)));
            // Round trip: resolving the subfolder's navigation path must give a node whose parent
            // is the flow's folder again.
            assertEquals(folder, navigation.getObjectByPath(subNode.getNavigationPath(), 814100L).getParent());
            ContainerNavigationSupportService folders = (ContainerNavigationSupportService) context.getBean(TopLevelContainerNavigationSupportService.class);
            // The folder's children are listed as ids such as "<sk>-RuleFlow" and
            // "<sk>-DCMFolder".
            String children = ids(folders.getChildren((ContainerNode) navigation.getObjectById(folder)));
            assertTrue(children, children.contains(flow + "-RuleFlow") && children.contains(subSk + "-DCMFolder"));

            Filter published = new Filter();
            // The published object is looked up by the flow's name followed by its id in
            // parentheses, and the first hit is used.
            published.setName("Hosted " + fixture.suffix + "(" + flow + ")");
            String identifier = context.getBean(MetadataServerInterface.class).search(published).get(0).getIdentifier();
            List<RelationshipModel> models = context.getBean(RelationshipSupportService.class).getRelationships(new ObjectIdentity(188L, identifier));
            // The first relationship of the first model must point to the resource
            // "<flow>/RuleFlow".
            assertEquals(flow + "/RuleFlow", models.get(0).getRelationships().get(0).getResource().getId());
        } finally {
            TransactionSynchronizationManager.unbindResource(factory);
            SecurityContextHolder.clearContext();
        }
    }

    /**
     * Joins node ids, each followed by a space, into one string for contains checks.
     */
    private static String ids(List<NavigationNode> nodes) {
        StringBuilder ids = new StringBuilder();
        for (NavigationNode node : nodes) {
            ids.append(node.getId()).append(" ");
        }
        return ids.toString();
    }
}
