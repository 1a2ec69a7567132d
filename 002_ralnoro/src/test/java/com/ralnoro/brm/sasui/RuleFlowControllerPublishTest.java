/*
 * Exercises publishing of rule flows through the /sasui routes: deployments to a folder, the
 * deployment history and path, renaming after publish, the refusal to delete a rule set a
 * published revision uses, and deployment of revisions as stored processes. One RuleFlowFixture,
 * built once before the tests, supplies the vocabulary, the fees and risks rule sets and a suffix
 * that keeps names unique. Each test builds its own flow from it. Responses are parsed into maps
 * by RuleFlowFixture.map, so assertions compare plain JSON values.
 */
package com.ralnoro.brm.sasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.brm.dto.RuleFlowStoredProcessDTO;
import com.ralnoro.brm.web.RuleFlowFixture;
import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.storedprocess.metadata.LocalStoredProcess;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

/** Publishing from the UI (publish, publish history, publish path) and revisions deployed as stored processes. */
public class RuleFlowControllerPublishTest {

    /**
     * Set once in makeRuleSets and read by every test, so flows from different tests share the
     * same rule sets and vocabulary.
     */
    private static RuleFlowFixture fixture;

    @BeforeClass
    public static void makeRuleSets() throws Exception {
        fixture = new RuleFlowFixture();
    }

    /**
     * The response body is the assertion message, so a status other than the expected one shows
     * the server's reason; error bodies parse as maps too, as the 400 mismatch below relies on.
     */
    private static Map<String, Object> post(String path, String body, int status) throws Exception {
        RunningProgram.Response response = RunningProgram.call("POST", "/sasui/ruleFlows/" + path, body, "Content-Type", "application/json");
        assertEquals(response.body, status, response.status);
        return RuleFlowFixture.map(response.body);
    }

    /**
     * Returns currentVersionSk as the parser gave it, a Number or String, which is then
     * concatenated unchanged into paths and bodies.
     */
    private static Object currentVersion(long flow) throws Exception {
        return RuleFlowFixture.map(RunningProgram.call("GET", "/sasui/ruleFlows/" + flow, null, "Accept", RuleFlowFixture.DTO).body).get("currentVersionSk");
    }

    @Test
    public void publishTwiceThenReadTheHistoryAndThePath() throws Exception {
        long flow = fixture.flow("Ui " + fixture.suffix, fixture.fees, fixture.risks);
        // The posted location /My Folder comes back under /User Folders/brmuser, and the first
        // publish is version 1.0; publishing again gives 1.1.
        Map<String, Object> first = post(flow + "/deployment", "{\"deplmtPackageFileLocTxt\":\"/My Folder\"}", 201);
        assertEquals("Ui " + fixture.suffix, first.get("deplmtNm"));
        assertEquals("1.0", first.get("deplmtVersionNm"));
        assertEquals("/User Folders/brmuser/My Folder", first.get("deplmtPackageFileLocTxt"));
        assertEquals("1.1", post(flow + "/deployment", "{\"deplmtPackageFileLocTxt\":\"/My Folder\"}", 201).get("deplmtVersionNm"));

        String history = RunningProgram.call("GET", "/sasui/ruleFlows/" + flow + "/deployments", null, "Accept", "application/json").body;
        // The history is checked by substring on the serialized JSON, so these checks depend on
        // the order type, userName, publishedName, version, location.
        assertTrue(history, history.contains("\"type\":\"BusinessRuleFlow\",\"userName\":\"brmuser\",\"publishedName\":\"Ui " + fixture.suffix + "\",\"version\":\"1.0\""));
        assertTrue(history, history.contains("\"version\":\"1.1\",\"location\":\"/User Folders/brmuser/My Folder\""));
        // The space in the flow name is written as %20 by hand because the query is passed as raw
        // text.
        RunningProgram.Response path = RunningProgram.call("GET", "/sasui/ruleFlows/" + flow + "/deployments/path?ruleFlowDeployNm=Ui%20" + fixture.suffix, null, "Accept", "text/plain");
        assertEquals("/User Folders/brmuser/My Folder", path.body);

        // the published flow is renamed, and its published object with it
        Map<String, Object> dto = RuleFlowFixture.map(RunningProgram.call("GET", "/sasui/ruleFlows/" + flow, null, "Accept", RuleFlowFixture.DTO).body);
        // The whole DTO read back is sent with only the name changed, so every other field stays
        // as the server returned it.
        dto.put("ruleFlowNm", "Renamed " + fixture.suffix);
        RunningProgram.Response renamed = RunningProgram.call("PUT", "/sasui/ruleFlows/" + flow, new ObjectMapper().writeValueAsString(dto),
                "Content-Type", RuleFlowFixture.DTO, "Accept", RuleFlowFixture.DTO);
        assertEquals(renamed.body, 200, renamed.status);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRuleSetOfAPublishedRevisionIsNotDeleted() throws Exception {
        long kept = ruleSet("Kept" + fixture.suffix);
        long other = ruleSet("Other" + fixture.suffix);
        long flow = fixture.flow("Kept " + fixture.suffix, kept, other);
        // the second rule set is left out, so publishing writes the two nodes in different revisions
        Map<String, Object> dto = RuleFlowFixture.map(RunningProgram.call("GET", "/sasui/ruleFlows/" + flow, null, "Accept", RuleFlowFixture.DTO).body);
        // Keys are compared as strings because the parsed node key may be an Integer or a Long,
        // which would never equal the boxed long.
        for (Map<String, Object> node : (List<Map<String, Object>>) dto.get("ruleFlowNodes")) {
            if (String.valueOf(other).equals(String.valueOf(node.get("nodeObjectSk")))) {
                node.put("included", false);
            }
        }
        assertEquals(200, RunningProgram.call("PUT", "/sasui/ruleFlows/" + flow, new ObjectMapper().writeValueAsString(dto),
                "Content-Type", RuleFlowFixture.DTO, "Accept", RuleFlowFixture.DTO).status);
        post(flow + "/deployment", "{\"deplmtPackageFileLocTxt\":\"/My Folder\"}", 201);
        // Publishing came first, so the revision it wrote still holds kept when
        // RuleFlowFixture.order runs with the other rule set.
        RuleFlowFixture.order(flow, other);
        RunningProgram.Response deleted = RunningProgram.call("DELETE", "/rest/ruleSets/" + kept, null, "Accept", "application/json");
        // The refusal is a 400 carrying a message that names the rule set, not a server error.
        assertEquals(deleted.body, 400, deleted.status);
        assertTrue(deleted.body, deleted.body.contains("The rule set Kept" + fixture.suffix + " cannot be deleted because it is used by a rule flow."));
    }

    /**
     * Creates a rule set in the fixture's vocabulary and adds one if rule on AMOUNT > 1000 with no
     * actions; the id goes through String.valueOf before parsing since the map may hold any number
     * type.
     */
    private static long ruleSet(String name) throws Exception {
        RunningProgram.Response created = RunningProgram.call("POST", "/rest/ruleSets", "{\"name\":\"" + name + "\",\"vocabulary\":{\"id\":\""
                + fixture.vocabularyId + "\",\"name\":\"" + fixture.vocabulary + "\"}}", "Content-Type", "application/json", "Accept", "application/json");
        long id = Long.parseLong(String.valueOf(RuleFlowFixture.map(created.body).get("id")));
        assertEquals(201, RunningProgram.call("POST", "/rest/ruleSets/" + id + "/rules", "{\"name\":\"Big\",\"conditional\":\"if\",\"ruleFiredTrackingEnabled\":true,\"conditions\":[{\"term\":"
                + "{\"name\":\"AMOUNT\"},\"expression\":\"> 1000\",\"type\":\"decisionTable\"}],\"actions\":[]}", "Content-Type", "application/json",
                "Accept", "application/json").status);
        return id;
    }

    @Test
    public void deployAPublishedAndTheCurrentRevisionAsStoredProcesses() throws Exception {
        long flow = fixture.flow("Sp " + fixture.suffix, fixture.fees, fixture.risks);
        // The version read before publishing is the one published; it is read again afterwards to
        // get the flow's new current version.
        Object published = currentVersion(flow);
        post(flow + "/deployment", "{\"deplmtPackageFileLocTxt\":\"/Shared Data/Business Rules\"}", 201);
        Object current = currentVersion(flow);
        // Closing fragment shared by every stored-process request body, carrying the store folder
        // id.
        String folder = ",\"storeFolderUid\":\"A5BRM001.AJ000001\"}";
        // The stored process name is the flow name, then the version label and _sp: 1.0 for the
        // published revision, Current for the current one.
        Map<String, Object> first = post(flow + "/revisions/" + published + "/deployment", "{\"ruleFlowVersionSk\":" + published + folder, 201);
        assertEquals("Sp " + fixture.suffix + "_1.0_sp", first.get("storedProcessName"));
        assertEquals(RuleFlowStoredProcessDTO.RF_STORED_PROCESS_DEPLOYED_SUCC, first.get("status"));
        String currentSp = "{\"ruleFlowVersionSk\":" + current + folder;
        assertEquals("Sp " + fixture.suffix + "_Current_sp", post(flow + "/revisions/" + current + "/deployment", currentSp, 201).get("storedProcessName"));
        // an existing stored process is kept, unless it is written over
        assertEquals(RuleFlowStoredProcessDTO.RF_STORED_PROCESS_EXIST, post(flow + "/revisions/" + current + "/deployment", currentSp, 201).get("status"));
        // writeOver=true replaces the existing stored process and reports success again, still
        // with status 201.
        assertEquals(RuleFlowStoredProcessDTO.RF_STORED_PROCESS_DEPLOYED_SUCC, post(flow + "/revisions/" + current + "/deployment?writeOver=true", currentSp, 201).get("status"));
        // A body naming a different version than the path is refused with 400 and a message
        // quoting both keys.
        Map<String, Object> mismatch = post(flow + "/revisions/" + current + "/deployment", "{\"ruleFlowVersionSk\":" + published + folder, 400);
        assertEquals("The version ID " + current + " in the path does not match the version ID " + published + " in the request body.", mismatch.get("message"));

        // The metadata server bean is taken from the servlet context to read the stored process
        // that was registered; the first search match for its name is used.
        ServerInterface server = (ServerInterface) WebApplicationContextUtils.getWebApplicationContext(RuleStudioServiceUtil.getServletContext()).getBean("metadataServer");
        Filter filter = new Filter();
        filter.setName("Sp " + fixture.suffix + "_1.0_sp");
        String code = ((LocalStoredProcess) server.search(filter).get(0)).getSourceCode();
        // Numeric terms are read with symget and best32., character terms get a declared length,
        // and outputs go back through symputx; each fragment checks one of these kinds of
        // generated code.
        assertTrue(code, code.contains("data work.TEMPLIB;\n   AGE = input(symget('AGE'), ?? best32.);\n   AMOUNT = input(symget('AMOUNT'), ?? best32.);\n"));
        assertTrue(code, code.contains("   length REGION $100;\n   REGION = symget('REGION');\n") && code.contains("if (AMOUNT > 1000.0) then do;"));
        assertTrue(code, code.contains("   call symputx('RISK', RISK);\n") && code.contains("proc print data=work.RESULTS noobs;"));
        String history = RunningProgram.call("GET", "/sasui/ruleFlows/" + flow + "/deployments", null, "Accept", "application/json").body;
        // Splitting on the marker gives one piece more than there are matches, so 4 pieces means
        // exactly three stored-process entries in the history.
        assertEquals(history, 4, history.split("\"type\":\"StoredProcess\"").length);
    }
}
