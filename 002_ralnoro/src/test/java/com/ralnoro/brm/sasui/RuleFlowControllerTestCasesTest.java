/*
 * Drives the test-case routes of a rule flow: creating, listing, reading, running, reading results
 * and deleting. It then checks the refusals for duplicate or empty names, unknown keys, a missing
 * library and unmapped terms. Input tables come from RuleFlowTestingData.table, and the code, log
 * and result files are read from or written into the flow's workspace folder. The assertions
 * therefore check what the service wrote there. create, body and mapping build the JSON bodies,
 * and assertRefused compares both the status and the message of an error.
 */
package com.ralnoro.brm.sasui;

import static com.ralnoro.brm.web.RuleFlowTestingData.json;
import static com.ralnoro.brm.web.RuleFlowTestingData.workspaceFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

import com.ralnoro.brm.web.RuleFlowFixture;
import com.ralnoro.brm.web.RuleFlowTestingData;
import com.ralnoro.brm.web.RunningProgram;

/**
 * Test cases of a rule flow (UI routes /ruleFlows/{id}/testCase...) on the job execution and
 * workspace stand-ins, which keep the code they are given and run none of it.
 */
public class RuleFlowControllerTestCasesTest {

    /**
     * Media type of test case bodies sent to and returned from the create, read and execute
     * requests.
     */
    private static final String TEST_CASE = "application/vnd.sas.business.rulesflow.testcase+json";
    /**
     * Media type accepted from the execute and result routes.
     */
    private static final String TEST_RESULT = "application/vnd.sas.business.rulesflow.testresult+json";

    @Test
    public void testsARuleFlowAndReadsTheResultsTheWorkspaceHolds() throws Exception {
        RuleFlowFixture data = new RuleFlowFixture();
        long flowSk = data.flow("Tested" + data.suffix, data.fees);
        String table = "app" + data.suffix;
        // Two rows with ID, AMOUNT, REGION and AGE columns; the returned id is what test cases
        // name as their input data source.
        String tableId = RuleFlowTestingData.table(table, "ID,AMOUNT,REGION,AGE\n1,1500,N,30\n2,50,S,70\n");
        String flow = "/sasui/ruleFlows/" + flowSk + "/testCase";

        // Two test cases are made so that deleting the first leaves one, and the library can be
        // seen to survive until the second goes.
        long first = create(flow, "first", tableId).get("ruleFlowTestSk").asLong();
        long second = create(flow, "second", tableId).get("ruleFlowTestSk").asLong();
        JsonNode listed = json(200, "GET", "/sasui/ruleFlows/" + flowSk, null,
                "Accept", "application/vnd.sas.business.rulesflowdto+json").get("testCases");
        assertEquals(2, listed.size());
        JsonNode read = json(200, "GET", flow + "/" + first, null, "Accept", TEST_CASE);
        assertEquals("first", read.get("ruleFlowTestNm").asText());
        // The input path is the word Input followed by the table name twice, joined by a dot.
        assertEquals("Input " + table + "." + table, read.get("inputDataSourcePath").asText());

        // The job is submitted; the stand-ins run nothing, so the run ends with the code's own
        // "no output" refusal, after the generated code and the job's log are saved.
        String run = "{\"ruleFlowTestSk\":" + first + ",\"ruleFlowTestNm\":\"first\",\"inputDataSourceId\":\"" + tableId
                + "\",\"ruleFlowTestInputMap\":[" + mapping("AMOUNT") + "," + mapping("REGION") + "," + mapping("AGE") + "]}";
        // The execute request carries the whole test case with its input map; each mapping ties a
        // vocabulary term to the input column of the same name.
        RunningProgram.Response ran = RunningProgram.call("POST", flow + "/" + first + "/execute", run,
                "Content-Type", TEST_CASE, "Accept", TEST_RESULT);
        assertEquals(400, ran.status);
        assertTrue(ran.body, ran.body.contains("The test first produced no output."));
        // The flow's test library is /brm/testlib/ followed by the flow key, with files named
        // after the test plus suffixes such as _e.log and _c.sas.
        File testDir = workspaceFile("/brm/testlib/" + flowSk);
        String log = new String(Files.readAllBytes(new File(testDir, "first_e.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("LIBNAME lib4test BASE \"/brmtest/" + table + "\""));
        assertTrue(log, log.contains("insert into work.MAPPING"));
        // The mapping rows name the input table for REGION and the result table first_o for
        // SEGMENT, so both inputs and outputs are written to work.MAPPING.
        assertTrue(log, log.contains("values ('lib4test." + table + "', 'REGION', 'REGION', 'input', '4', 'C', '1', '', '')"));
        assertTrue(log, log.contains("values ('lib4Rst.first_o', 'SEGMENT', 'SEGMENT', 'output', '5', 'C', '100', '', '')"));
        assertTrue(log, log.contains("%brm_rule_flow(inputtable=lib4test." + table + ",mapping=work.MAPPING"));
        // The log also records that the job was not run.
        assertTrue(log, log.contains("did not run it"));
        String code = new String(Files.readAllBytes(new File(testDir, "first_c.sas").toPath()), StandardCharsets.UTF_8);
        assertFalse(code.trim().isEmpty());

        // The results read back are the data sets the workspace holds.
        Files.write(new File(testDir, "first_s.csv").toPath(), ("RULE_SK,RULE_NM,RULE_SET_SK,ruleFiredCount\n"
                + "1,HighAmount," + data.fees + ",1\n2,Young," + data.fees + ",1\n").getBytes(StandardCharsets.UTF_8));
        // The first_s.csv written just above holds two fees rules fired once each; their names
        // come back as the second chart series, and the result keeps the status of the refused
        // run.
        JsonNode result = json(200, "GET", flow + "/" + first + "/result", null, "Accept", TEST_RESULT);
        assertEquals("Run with Error(s)", result.get("testResult").asText());
        assertEquals("[\"HighAmount\",\"Young\"]", result.get("ruleFiredBarchartData").get(1).get("columnValues").toString());
        // The saved code and log come back unchanged in sasCodes and sasLogs, along with the
        // library path.
        assertEquals(code, result.get("sasCodes").asText());
        assertTrue(result.get("sasLogs").asText().contains("%brm_rule_flow("));
        assertEquals("/brm/testlib/" + flowSk, result.get("physicalPath").asText());
        // No fired-rule details exist for record 1, so the answer is an empty array.
        assertEquals("[]", json(200, "GET", flow + "/" + first + "/firedRuleDetails?recordSequenceKey=1", null,
                "Accept", "application/vnd.sas.business.rulesflow.firedruledetails+json").toString());

        assertEquals(204, RunningProgram.call("DELETE", flow + "/" + first, null).status);
        assertEquals(404, RunningProgram.call("GET", flow + "/" + first, null, "Accept", TEST_CASE).status);
        // The library directory stays while another test case of the flow remains.
        assertTrue(testDir.isDirectory());
        // Deleting the last test case also removes the flow's test library.
        assertEquals(204, RunningProgram.call("DELETE", flow + "/" + second, null).status);
        assertFalse(testDir.exists());
    }

    @Test
    public void refusesBadTestCasesAndRunsWithTheirOwnMessages() throws Exception {
        // A flow from newRuleFlow and the input id nowhere, which names no library, are enough for
        // the refusals that follow.
        long flowSk = RuleFlowTestingData.newRuleFlow("Refusals" + System.nanoTime());
        String flow = "/sasui/ruleFlows/" + flowSk + "/testCase";
        long sk = create(flow, "Case", "nowhere").get("ruleFlowTestSk").asLong();
        // Names clash regardless of case: CASE is refused because Case exists.
        assertRefused(400, "A test named CASE already exists.", "POST", flow, body("CASE", "nowhere"));
        assertRefused(400, "A name is required.", "POST", flow, body("", "nowhere"));
        // Flow key 0 matches no flow, so the create is refused with 404.
        assertRefused(404, "The rule flow does not exist or has been deleted.", "POST",
                "/sasui/ruleFlows/0/testCase", body("Other", "nowhere"));
        assertRefused(404, "The test does not exist or has been deleted.", "GET", flow + "/0", null);
        // Execution is refused with 400 when the input table's library cannot be found.
        assertRefused(400, "The library of the input table nowhere was not found.", "POST", flow + "/" + sk + "/execute",
                "{\"ruleFlowTestSk\":" + sk + ",\"ruleFlowTestNm\":\"Case\",\"inputDataSourceId\":\"nowhere\"}");
        assertEquals(204, RunningProgram.call("DELETE", flow + "/" + sk, null).status);
        // A second delete of the same key answers 404 with a message naming the id.
        assertRefused(404, "The object with ID " + sk + " does not exist.", "DELETE", flow + "/" + sk, null);

        // A flow whose rule set reads terms needs a column for each of them.
        RuleFlowFixture data = new RuleFlowFixture();
        // The table has a column for each of the three terms the fees rule set reads, but the run
        // below maps only AGE.
        String tableId = RuleFlowTestingData.table("map" + data.suffix, "AMOUNT,REGION,AGE\n70,N,1\n");
        String withRules = "/sasui/ruleFlows/" + data.flow("Mapped" + data.suffix, data.fees) + "/testCase";
        long mapped = create(withRules, "mapped", tableId).get("ruleFlowTestSk").asLong();
        String unmapped = "{\"ruleFlowTestSk\":" + mapped + ",\"ruleFlowTestNm\":\"mapped\",\"inputDataSourceId\":\""
                + tableId + "\",\"ruleFlowTestInputMap\":[" + mapping("AGE") + "]}";
        RunningProgram.Response response = RunningProgram.call("POST", withRules + "/" + mapped + "/execute", unmapped,
                "Content-Type", TEST_CASE, "Accept", TEST_RESULT);
        assertEquals(400, response.status);
        assertTrue(response.body, response.body.contains("The terms could not be mapped to the columns of the input table."));
        // The refused run still leaves the stored test case marked Run with Error(s).
        assertEquals("Run with Error(s)", json(200, "GET", withRules + "/" + mapped, null, "Accept", TEST_CASE)
                .get("ruleFlowTestStutus").asText());
    }

    private static JsonNode create(String flow, String name, String tableId) throws Exception {
        // Requires 201 and returns the parsed body, from which callers take ruleFlowTestSk.
        return json(201, "POST", flow, body(name, tableId), "Content-Type", TEST_CASE, "Accept", TEST_CASE);
    }

    private static String body(String name, String tableId) {
        // Name and table id are inserted without escaping, so they must not contain quotes; the
        // creation time is the current time in milliseconds.
        return "{\"ruleFlowTestNm\":\"" + name + "\",\"inputDataSourceId\":\"" + tableId
                + "\",\"ruleFlowTestCreateDttm\":" + System.currentTimeMillis() + "}";
    }

    private static String mapping(String term) {
        return "{\"vocabularyTerm\":{\"vocabTermNm\":\"" + term + "\"},\"inputDataSourceVariableName\":\"" + term + "\"}";
    }

    private static void assertRefused(int status, String message, String method, String path, String body)
            throws Exception {
        // The Accept header is chosen from the path: execute routes answer in the result type, all
        // others in the test case type.
        RunningProgram.Response response = RunningProgram.call(method, path, body, "Content-Type", TEST_CASE,
                "Accept", path.endsWith("/execute") ? TEST_RESULT : TEST_CASE);
        assertEquals(response.body, status, response.status);
        // The message must equal the expected text exactly, not merely contain it.
        assertEquals(message, RuleFlowTestingData.JSON.readTree(response.body).get("message").asText());
    }
}
