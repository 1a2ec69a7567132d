/*
 * Publishes rule flows built from RuleFlowFixture's rule sets through the deployments endpoint and
 * checks the versions, stored deployments and published XML that result. The fixture is built once
 * for the class, and each test makes its own flows named with fixture.suffix. The second test
 * covers three refusals: a flow with no rule sets, a folder that does not exist, and a workflow
 * instance in review. The last is fed into the workflow facade from ServiceLocator, approved, and
 * reset to null at the end.
 */
package com.ralnoro.brm.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.brm.web.RuleFlowFixture;
import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.dcm.workflow.client.LocalWorkflowFacade;
import com.ralnoro.dcm.workflow.dto.InstanceInformationDTO;
import com.ralnoro.dcm.workflow.dto.WorkflowObjectStateDTO;
import com.ralnoro.rulestudio.service.ServiceLocator;

import org.junit.BeforeClass;
import org.junit.Test;

/** Over REST: publishing a rule flow of two rule sets, its deployments and its published XML. */
public class RuleFlowControllerPublishTest {

    /**
     * Target folder for every publish expected to succeed.
     */
    private static final String FOLDER = "/Shared Data/Business Rules";
    private static RuleFlowFixture fixture;

    @BeforeClass
    public static void makeRuleSets() throws Exception {
        fixture = new RuleFlowFixture();
    }

    /**
     * Sends the folder as the JSON field sasfolderpath with the deployment media type; the path
     * keeps the double slash before deployments, which the returned links repeat.
     */
    private static RunningProgram.Response publish(long flow, String folder) throws Exception {
        return RunningProgram.call("POST", "/rest/ruleFlows/" + flow + "//deployments", "{\"sasfolderpath\":\"" + folder + "\"}",
                "Content-Type", "application/vnd.sas.businessrules.deployment+json", "Accept", "application/json");
    }

    @Test
    public void publishTwiceThenReadTheDeploymentsAndThePublishedXml() throws Exception {
        long flow = fixture.flow("Published " + fixture.suffix, fixture.fees, fixture.risks);
        // The first publish answers 201 and points to version 1.0; the second publish of the same
        // flow points to 1.1, so each publish raises the minor number by one.
        RunningProgram.Response first = publish(flow, FOLDER);
        assertEquals(first.body, 201, first.status);
        assertTrue(first.body, first.body.contains("/rest/ruleFlows/" + flow + "//deployments/1.0\""));
        assertTrue(publish(flow, FOLDER).body.contains("//deployments/1.1\""));

        String deployments = RunningProgram.call("GET", "/rest/ruleFlows/" + flow + "//deployments", null, "Accept", "application/json").body;
        // The listing holds both versions produced by the two publishes above.
        assertTrue(deployments, deployments.contains("\"version\":\"1.1\"") && deployments.contains("\"version\":\"1.0\""));
        // Reading version 1.0 back returns its rule sets and terms, such as the Fees rule set
        // under its suffixed name and the AMOUNT term.
        RunningProgram.Response version = RunningProgram.call("GET", "/rest/ruleFlows/" + flow + "//deployments/1.0", null, "Accept", "application/json");
        assertEquals(version.body, 200, version.status);
        assertTrue(version.body, version.body.contains("\"name\":\"Fees" + fixture.suffix + "\"") && version.body.contains("\"name\":\"AMOUNT\""));

        // The published name is the flow name followed by its sk in parentheses, with the space
        // URL-encoded; suffix X and flow 42 give Published%20X(42).
        String name = "Published%20" + fixture.suffix + "(" + flow + ")";
        RunningProgram.Response xml = RunningProgram.call("GET", "/rest/PublishedBusinessRuleFlow/" + name + "/1.1", null, "Accept", "text/xml");
        assertEquals(xml.body, 200, xml.status);
        assertTrue(xml.body, xml.body.startsWith("<?xml") && xml.body.contains("<Name><![CDATA[Published " + fixture.suffix + "(" + flow + ")]]></Name>"));
        // The XML refers to both rule sets by sk, declares terms inside DataSet elements with
        // their data types, and embeds the generated rule code.
        assertTrue(xml.body, xml.body.contains("<RuleSet sk=\"" + fixture.fees + "\"") && xml.body.contains("<RuleSet sk=\"" + fixture.risks + "\""));
        assertTrue(xml.body, xml.body.contains("<DataSet id=\"input\" role=\"input\">\n<Term id=\"AGE\" name=\"AGE\" dataType=\"Integer\"/>"));
        assertTrue(xml.body, xml.body.contains("<Term id=\"RISK\" name=\"RISK\" dataType=\"String\"/>") && xml.body.contains("if (AMOUNT > 1000.0) then do;"));
        // an unknown version: the service's exception leaves the handler
        assertEquals(500, RunningProgram.call("GET", "/rest/PublishedBusinessRuleFlow/" + name + "/9.9", null, "Accept", "text/xml").status);
    }

    @Test
    public void refusedWithoutInputsOrFolderAndUntilTheWorkflowApproves() throws Exception {
        // A flow made without rule sets is refused with 400 even though the folder exists.
        RunningProgram.Response empty = publish(fixture.flow("Empty " + fixture.suffix), FOLDER);
        assertEquals(400, empty.status);
        assertTrue(empty.body, empty.body.contains("The rule flow cannot be published because a rule set has no conditions."));
        // This flow has the Fees rule set, so the 400 below comes from the missing folder rather
        // than from the flow.
        long flow = fixture.flow("Reviewed " + fixture.suffix, fixture.fees);
        RunningProgram.Response nowhere = publish(flow, "/Shared Data/Nowhere");
        assertEquals(400, nowhere.status);
        assertTrue(nowhere.body, nowhere.body.contains("The folder /Shared Data/Nowhere does not exist."));

        // The flow's currentVersionSk, read from the UI DTO, keys the workflow instance together
        // with the flow's sk.
        Object current = RuleFlowFixture.map(RunningProgram.call("GET", "/sasui/ruleFlows/" + flow, null, "Accept", RuleFlowFixture.DTO).body).get("currentVersionSk");
        InstanceInformationDTO review = new InstanceInformationDTO();
        review.getActiveStates().add(new WorkflowObjectStateDTO("IN_REVIEW"));
        LocalWorkflowFacade workflow = (LocalWorkflowFacade) ServiceLocator.getWorkFlowFacade();
        // Registers an instance whose only active state is IN_REVIEW, and publishing then answers
        // 403.
        workflow.putInstance(String.valueOf(flow), String.valueOf(current), "BRM_RULEFLOW", review);
        RunningProgram.Response inReview = publish(flow, FOLDER);
        assertEquals(403, inReview.status);
        assertTrue(inReview.body, inReview.body.contains("The rule flow cannot be published because of its workflow state."));
        // APPROVED is added to the same DTO object without putting it again, and the next publish
        // answers 201.
        review.getActiveStates().add(new WorkflowObjectStateDTO("APPROVED"));
        assertEquals(201, publish(flow, FOLDER).status);
        // Puts null for the same flow and version after the assertions.
        workflow.putInstance(String.valueOf(flow), String.valueOf(current), "BRM_RULEFLOW", null);
    }
}
