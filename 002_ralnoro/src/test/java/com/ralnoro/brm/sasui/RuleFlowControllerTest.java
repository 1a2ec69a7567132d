/*
 * Walks rule flows through the /sasui routes from creation to deletion and checks the requests the
 * service refuses. A single RuleFlowFixture built before the tests supplies the vocabulary, the
 * rule sets and the name suffix. call sends each request accepting both JSON and the rule flow
 * DTO, and home asks the folder service for a flow's parent so that copies, duplicates and moves
 * can target it. The first test depends on its own order: the copy made early is the one moved and
 * then deleted.
 */
package com.ralnoro.brm.sasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.brm.web.RuleFlowFixture;
import com.ralnoro.brm.web.RunningProgram;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rule flows of the user interface: create, read, update, input and output terms, copy, duplicate, move, delete. */
public class RuleFlowControllerTest {

    private static final String DTO = RuleFlowFixture.DTO;
    private static RuleFlowFixture fixture;

    @BeforeClass
    public static void makeRuleSets() throws Exception {
        fixture = new RuleFlowFixture();
    }

    /**
     * Accepting both JSON and the DTO type lets one helper read DTO bodies and error messages
     * alike.
     */
    private static RunningProgram.Response call(String method, String path, String body, String contentType) throws Exception {
        return RunningProgram.call(method, path, body, "Content-Type", contentType, "Accept", "application/json, " + DTO);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> map, String key) {
        return (List<Map<String, Object>>) map.get(key);
    }

    /** The folder a rule flow is filed in (the user's default folder for a new one). */
    private static long home(long flow) throws Exception {
        // The parent is asked for with a PUT in the getparentrequest media type; parentId is read
        // as a Number because the parser may give Integer or Long.
        return ((Number) RuleFlowFixture.map(call("PUT", "/sasui/folders", "{\"sk\":" + flow + ",\"objectTypeCD\":\"RULEFLOW\"}",
                "application/vnd.sas.business.getparentrequest+json").body).get("parentId")).longValue();
    }

    @Test
    public void ruleFlowsFromCreationToDeletion() throws Exception {
        String name = "Flow " + fixture.suffix;
        long flow = fixture.flow(name, fixture.fees, fixture.risks);
        Map<String, Object> read = RuleFlowFixture.map(call("GET", "/sasui/ruleFlows/" + flow, null, DTO).body);
        // A flow built from the two fixture rule sets reads back with four nodes joined by three
        // links.
        assertEquals(4, list(read, "ruleFlowNodes").size());
        assertEquals(3, list(read, "ruleFlowLinks").size());
        assertEquals(fixture.vocabularyId, ((Number) read.get("ruleFlowVocabSk")).longValue());
        String revision = "/sasui/ruleFlows/" + flow + "/revisions/" + read.get("currentVersionSk");
        // Each lookahead requires one term anywhere in the array and the negative one forbids
        // RISK, so order does not matter: inputs hold AMOUNT, AGE and REGION but never the output
        // RISK.
        assertTrue(call("GET", revision + "/inputTerms", null, DTO).body.matches(
                "\\[(?=.*\"AMOUNT\")(?=.*\"AGE\")(?=.*\"REGION\")(?!.*\"RISK\").*\\]"));
        // Outputs are checked the same way, and the input AMOUNT must not appear among them.
        assertTrue(call("GET", revision + "/outputTerms", null, DTO).body.matches(
                "\\[(?=.*\"FEE\")(?=.*\"RISK\")(?=.*\"SEGMENT\")(?!.*\"AMOUNT\").*\\]"));
        assertTrue(RunningProgram.call("GET", "/rest/ruleFlows?name=" + name.replace(" ", "%20"), null, "Accept", "application/json")
                .body.contains("\"name\":\"" + name + "\""));

        long home = home(flow);
        // fromSk names the source flow and parentfolderId the target folder; the body gives only
        // the new name and a creation time in milliseconds.
        String copy = call("POST", "/sasui/ruleFlows?parentfolderId=" + home + "&fromSk=" + flow, "{\"ruleFlowNm\":\"Copy " + fixture.suffix
                + "\",\"ruleFlowCreateDttm\":" + System.currentTimeMillis() + "}", "application/vnd.sas.brm.insertcopiedruleflow+json").body;
        long copyId = ((Number) RuleFlowFixture.map(copy).get("ruleFlowSk")).longValue();
        assertEquals(4, list(RuleFlowFixture.map(call("GET", "/sasui/ruleFlows/" + copyId, null, DTO).body), "ruleFlowNodes").size());
        // A duplication is a batch of sources with the new name in data; returnCode 0 marks that
        // item as done.
        String duplicated = call("PUT", "/sasui/ruleFlows", "{\"parentSk\":" + home + ",\"sources\":[{\"id\":" + flow
                + ",\"data\":{\"@class\":\"com.ralnoro.brm.dto.RuleFlowDTO\",\"ruleFlowNm\":\"Dup " + fixture.suffix + "\"}}]}",
                "application/vnd.sas.business.duplicationrequest+json").body;
        assertTrue(duplicated, duplicated.contains("\"outcomeName\":\"Dup " + fixture.suffix + "\",\"returnCode\":0"));

        long folder = ((Number) RuleFlowFixture.map(call("POST", "/sasui/folders?parentfolderId=" + home,
                "{\"folderNm\":\"F" + fixture.suffix + "\"}", "application/json").body).get("folderSk")).longValue();
        // skPath is the path the client last saw, home then the copy; after the first move it no
        // longer matches, so sending the same request again returns code 23 instead of moving.
        String move = "{\"parentSk\":" + folder + ",\"sources\":[{\"id\":" + copyId + ",\"skPath\":\"" + home + "/" + copyId + "\",\"data\":\"Copy\"}]}";
        String moved = call("PUT", "/sasui/ruleFlows", move, "application/vnd.sas.business.moverequest+json").body;
        assertTrue(moved, moved.contains("\"returnCode\":0"));
        moved = call("PUT", "/sasui/ruleFlows", move, "application/vnd.sas.business.moverequest+json").body;
        assertTrue(moved, moved.contains("\"returnCode\":23,\"message\":\"The rule flow has been moved by another user.\""));

        // A deleted flow answers 404 with a message rather than an empty body.
        assertEquals(204, call("DELETE", "/sasui/ruleFlows/" + copyId, null, DTO).status);
        RunningProgram.Response gone = call("GET", "/sasui/ruleFlows/" + copyId, null, DTO);
        assertEquals(404, gone.status);
        assertTrue(gone.body, gone.body.contains("The rule flow does not exist or has been deleted."));
    }

    @Test
    public void mistakesAreRefused() throws Exception {
        String name = "Twice " + fixture.suffix;
        fixture.flow(name);
        // A second create with the same name is refused with 400.
        RunningProgram.Response again = call("POST", "/sasui/ruleFlows", "{\"ruleFlowNm\":\"" + name + "\"}", DTO);
        assertEquals(400, again.status);
        assertTrue(again.body, again.body.contains("a rule flow with the same name already exists."));
        // A name made of one blank is refused as missing.
        RunningProgram.Response unnamed = call("POST", "/sasui/ruleFlows", "{\"ruleFlowNm\":\" \"}", DTO);
        assertEquals(400, unnamed.status);
        assertTrue(unnamed.body, unnamed.body.contains("A name is required."));
        // A slash in the name is refused as an invalid character.
        RunningProgram.Response slash = call("POST", "/sasui/ruleFlows", "{\"ruleFlowNm\":\"a/b\"}", DTO);
        assertEquals(400, slash.status);
        assertTrue(slash.body, slash.body.contains("The rule flow name contains characters that are not valid."));
        long source = fixture.flow("Src " + fixture.suffix);
        // Copying under a name already used in the target folder is refused with its own message.
        RunningProgram.Response copy = call("POST", "/sasui/ruleFlows?parentfolderId=" + home(source) + "&fromSk=" + source,
                "{\"ruleFlowNm\":\"" + name + "\"}", "application/vnd.sas.brm.insertcopiedruleflow+json");
        assertEquals(400, copy.status);
        assertTrue(copy.body, copy.body.contains("A rule flow with the same name already exists in the target folder."));
        // rule sets of another vocabulary cannot join the flow
        RuleFlowFixture other = new RuleFlowFixture();
        // fixture.flow reports a refused request by failing an assertion, so the AssertionError is
        // caught and its message checked; fail is reached only if the mixed flow is saved.
        try {
            fixture.flow("Mixed " + fixture.suffix, fixture.fees, other.risks);
            fail("a flow of two vocabularies");
        } catch (AssertionError refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("All rule sets in a rule flow must use the same vocabulary."));
        }
    }
}
