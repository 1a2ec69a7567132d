/*
 * Covers rule generation through /sasui/ruleFlows, where the Accept media type chooses between
 * generating, importing and validating names, plus the tempDir cleanup and the licence model list.
 * The json helper from RuleFlowTestingData asserts the expected status and parses the body. The
 * first test reads the SAS code the generation would submit from the returned log, then imports
 * and cleans up under the same uuid; the second checks which flow and vocabulary names validation
 * accepts. assertRefused expects 400 with an exact message.
 */
package com.ralnoro.brm.sasui;

import static com.ralnoro.brm.web.RuleFlowTestingData.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.web.RuleFlowTestingData;
import com.ralnoro.brm.web.RunningProgram;

/**
 * Rules generated from data (UI routes /ruleFlows with the generation media types,
 * /ruleFlows/tempDir, /brmCommons/licenseModels). The licence stand-in refuses every product and
 * the workspace stand-in runs none of the SAS macros.
 */
public class RuleFlowControllerGenerationTest {

    /**
     * Doubles as the Accept type for the refused generation at the end of the first test.
     */
    private static final String GENERATE = "application/vnd.sas.business.rulesflow.generateRule+json";
    private static final String VALIDATE = "application/vnd.sas.business.rulesflow.validateRuleFlowNameForGeneration+json";

    @Test
    public void generatesRulesFromATableOnlyWithTheModelsNoLicenceIsNeededFor() throws Exception {
        // rfm is the only model that needs no licence, so it is the one used below.
        assertEquals("[\"rfm\"]", json(200, "GET", "/sasui/brmCommons/licenseModels", null).get("items").toString());

        String table = "gen" + System.nanoTime();
        // Registers the CSV as a table and returns the data source id sent in the requests below.
        String tableId = RuleFlowTestingData.table(table, "CUST,DAY,AMOUNT\nc1,1,10\nc2,2,20\n");
        String uuid = UUID.randomUUID().toString();
        // maxRuleSize 5 shows up as maxrules=5, the uuid names the temporary library directory,
        // and the three action terms fill customerid, transactiondate and transactionamount in
        // that order.
        JsonNode generated = json(200, "POST", "/sasui/ruleFlows", "{\"ruleflowName\":\"Gen" + table
                + "\",\"ruleflowDesc\":\"mined\",\"folderPath\":\"/BRM\",\"vocabPath\":\"/BRM\",\"dataSourceId\":\""
                + tableId + "\",\"maxRuleSize\":5,\"discoveryTechnique\":\"rfm\",\"uuid\":\"" + uuid
                + "\",\"actionTerms\":[\"CUST\",\"DAY\",\"AMOUNT\"]}", "Content-Type", "application/json", "Accept", GENERATE);
        String log = generated.get("log").asText();
        assertTrue(log, log.contains("LIBNAME srcLib BASE \"/brmtest/" + table + "\""));
        assertTrue(log, log.contains("libname tmpLib \"/brm/rulegen/" + uuid + "\""));
        assertTrue(log, log.contains("%brm_make_rules(data=%str(srcLib." + table + ")"));
        assertTrue(log, log.contains("model=%str(rfm),maxrules=5"));
        assertTrue(log, log.contains("customerid=CUST,transactiondate=DAY,transactionamount=AMOUNT,obs=5000000"));
        // No rules come back: the macro was not run, so there is no preview table to read.
        assertEquals(uuid, generated.get("uuid").asText());
        // The uuid is still returned so that the import and the cleanup below can name the same
        // directory.
        assertEquals("The rule flow could not be generated.", generated.get("errorMessage").asText());

        // The import uses the same uuid; its result is an array whose first element is false and
        // whose second holds the upload code run for brmuser.
        JsonNode imported = json(200, "POST", "/sasui/ruleFlows", "{\"ruleflowName\":\"Gen" + table
                + "\",\"dataSourceId\":\"" + tableId + "\",\"uuid\":\"" + uuid + "\",\"parentFolderId\":0}",
                "Content-Type", "application/json", "Accept", "application/vnd.sas.business.rulesflow.importRules+json");
        assertEquals(false, imported.get(0).asBoolean());
        assertTrue(imported.get(1).asText().contains("%brm_upload_rule(BRM_User = %str(brmuser)"));

        assertEquals(204, RunningProgram.call("DELETE", "/sasui/ruleFlows/tempDir?dataSourceId=" + tableId
                + "&uuid=" + uuid, null).status);
        // The message is the one UUID.fromString gives for an unparseable value.
        assertRefused("Invalid UUID string: nope", "DELETE", "/sasui/ruleFlows/tempDir?dataSourceId=" + tableId
                + "&uuid=nope", null, "application/json");
        assertRefused("The library of the input table nowhere was not found.", "POST", "/sasui/ruleFlows",
                "{\"ruleflowName\":\"x\",\"dataSourceId\":\"nowhere\",\"discoveryTechnique\":\"rfm\"}", GENERATE);
    }

    @Test
    public void namesOfGeneratedFlowsAndVocabulariesMustBeFree() throws Exception {
        String suffix = Long.toString(System.nanoTime());
        String vocabulary = "GenVoc" + suffix;
        // The vocabulary is made through /rest/terms so that validation can find it by name.
        json(200, "POST", "/rest/terms", "{\"name\":\"" + vocabulary + "\",\"type\":\"sas.dcm.vocabulary\"}",
                "Content-Type", "application/vnd.sas.businessdata.term+json");
        String flowName = "Named" + suffix;
        RuleFlowTestingData.newRuleFlow(flowName);
        Folder owner = new Folder();
        owner.setFolderCreateUserNm("brmuser");
        // brmuser's default folder is the one the validation requests name, the same user the
        // import code above runs for.
        long folderSk = RunningProgram.context().getBean(FolderService.class).getRestDefaultFolder(owner).getFolderSk();
        String validate = "/sasui/ruleFlows?folderSk=" + folderSk + "&ruleFlowNm=";

        // A name that is free passes both with no vocabulary and with an existing one.
        assertEquals(200, RunningProgram.call("GET", validate + "Fresh" + suffix, null, "Accept", VALIDATE).status);
        assertEquals(200, RunningProgram.call("GET", validate + "Fresh" + suffix + "&vocNm=" + vocabulary, null,
                "Accept", VALIDATE).status);
        // Without a vocabulary name the flow's name is the new vocabulary's, so it must be unused.
        assertRefused("A rule flow named " + vocabulary + " already exists.", "GET",
                validate + vocabulary, null, VALIDATE);
        // A vocabulary name that does not exist is refused even though the flow name is free.
        assertRefused("The vocabulary does not exist or has been deleted.", "GET",
                validate + "Fresh" + suffix + "&vocNm=None" + suffix, null, VALIDATE);
        // An existing flow name is refused even when a valid vocabulary is given.
        assertRefused("A rule flow named " + flowName + " already exists.", "GET",
                validate + flowName + "&vocNm=" + vocabulary, null, VALIDATE);
    }

    /**
     * Sends a JSON Content-Type even when the body is null, and compares the message field
     * exactly.
     */
    private static void assertRefused(String message, String method, String path, String body, String accept)
            throws Exception {
        RunningProgram.Response response = RunningProgram.call(method, path, body, "Content-Type", "application/json",
                "Accept", accept);
        assertEquals(response.body, 400, response.status);
        assertEquals(message, RuleFlowTestingData.JSON.readTree(response.body).get("message").asText());
    }
}
