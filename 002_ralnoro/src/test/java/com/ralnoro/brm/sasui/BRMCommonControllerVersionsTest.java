/*
 * Saves a rule flow directly through the rule flow service from ServiceLocator, then posts
 * versions for its key to /sasui/brmCommons/versions, lists them and reads one back by its
 * versionSk. RunningProgram.context() runs first so the program is started before the service is
 * used. The test also checks the generic error for an object type that is not supported, and a
 * second test checks the exact list of groups.
 */
package com.ralnoro.brm.sasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.rulestudio.service.ServiceLocator;

/** Named versions (/brmCommons/versions) of a rule flow, and the identity groups (/brmCommons/groups). */
public class BRMCommonControllerVersionsTest {

    private static final String JSON = "application/json";

    @Test
    public void savesListsAndReadsVersionsOfARuleFlow() throws Exception {
        RunningProgram.context();
        RuleFlow flow = new RuleFlow();
        flow.setRuleFlowNm("versions-" + System.nanoTime());
        flow.setRuleFlowCreateUserNm("tester");
        flow.setRuleFlowCreateDttm(new Date());
        // The flow's key becomes the objectSK of every version posted below.
        long sk = ServiceLocator.getRuleFlowService().save(flow).getRuleFlowSk();

        RunningProgram.Response first = save("{\"id\":\"1.0\",\"objectSK\":" + sk + ",\"objectType\":\"Ruleflow\",\"finalized\":true,"
                + "\"createdBy\":\"tester\",\"createdDate\":1,\"description\":\"first\"}");
        assertEquals(first.body, 200, first.status);
        assertTrue(first.body, first.body.contains("\"id\":\"1.0\"") && first.body.contains("\"finalized\":true"));
        // The second version is not finalized and carries an enversHstSk of 0; only its status is
        // checked.
        assertEquals(200, save("{\"id\":\"1.1\",\"objectSK\":" + sk + ",\"objectType\":\"Ruleflow\",\"finalized\":false,"
                + "\"enversHstSk\":0,\"createdBy\":\"tester\",\"createdDate\":1,\"description\":\"second\"}").status);

        RunningProgram.Response list = RunningProgram.call("GET", "/sasui/brmCommons/versions?objectSk=" + sk + "&objectType=Ruleflow",
                null, "Accept", JSON);
        assertEquals(200, list.status);
        assertTrue(list.body, list.body.contains("\"description\":\"first\"") && list.body.contains("\"description\":\"second\""));

        // The greedy ".*" takes the last versionSk in the body; without a match the whole body is
        // left unchanged and the read that follows fails.
        String versionSk = first.body.replaceAll(".*\"versionSk\":(\\d+).*", "$1");
        RunningProgram.Response one = RunningProgram.call("GET", "/sasui/brmCommons/versions/" + versionSk + "?objectType=Ruleflow",
                null, "Accept", JSON);
        assertEquals(200, one.status);
        assertTrue(one.body, one.body.contains("\"id\":\"1.0\"") && one.body.contains("\"objectSK\":" + sk));

        // A type that is neither a rule set nor a rule flow gets the generic error.
        RunningProgram.Response other = save("{\"id\":\"1.0\",\"objectSK\":" + sk + ",\"objectType\":\"Lookup\"}");
        // Only a rule set or a rule flow is handled; "Lookup" gets 500 with the generic message.
        assertEquals(500, other.status);
        assertTrue(other.body, other.body.contains("An internal error occurred."));
    }

    @Test
    public void listsTheGroupsOfTheSettings() throws Exception {
        RunningProgram.Response groups = RunningProgram.call("GET", "/sasui/brmCommons/groups", null, "Accept", JSON);
        assertEquals(200, groups.status);
        // Compared as exact text, so the order of the two groups matters.
        assertEquals("[\"BRM Users\",\"BRM Administrators\"]", groups.body);
    }

    private static RunningProgram.Response save(String version) throws Exception {
        return RunningProgram.call("POST", "/sasui/brmCommons/versions", version, "Content-Type", JSON, "Accept", JSON);
    }
}
