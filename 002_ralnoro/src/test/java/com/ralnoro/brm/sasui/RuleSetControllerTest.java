/*
 * Drives the /sasui/ruleSets services with rule set DTOs: inserting into a folder, saving with
 * stale-copy detection, copying, batch duplication and moves, summaries, CSV history, use and
 * mapped logic. It also covers the validate route for single conditions, single actions and whole
 * rule sets. Rules are added through /rest/ruleSets with JSON built by rule. edit rewrites age
 * conditions in a DTO before it is saved or validated. Each test makes its own RuleSetFixture, so
 * names carry its suffix, while folder, get, save and batch wrap the requests.
 */
package com.ralnoro.brm.sasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.ralnoro.brm.web.RuleSetFixture;
import com.ralnoro.brm.web.RunningProgram;

/**
 * Rule sets and rules in the user interface's services (/sasui/ruleSets): rule sets as DTOs inserted, saved
 * (and refused when stale), copied, duplicated and moved, their CSV history, use and logic; the
 * validate route for conditions, actions and whole rule sets.
 */
public class RuleSetControllerTest {

    /**
     * Plain JSON media type taken from RuleSetFixture.
     */
    private static final String JSON = RuleSetFixture.JSON;
    /**
     * Media type of the full rule set DTO read and written by get, save, copy and the whole-set
     * validate.
     */
    private static final String DTO = "application/vnd.sas.brm.rulesetdto+json";

    @Test
    public void ruleSetsSavedCopiedDuplicatedMovedWithTheirHistory() throws Exception {
        RuleSetFixture f = new RuleSetFixture();
        long home = folder("Home" + f.suffix);
        long target = folder("Target" + f.suffix);
        // %s takes the rule set name; the vocabulary key comes from the fixture and the rule list
        // starts empty.
        String insert = "{\"ruleSetNm\":\"%s\",\"vocabSk\":" + f.vocabularyId + ",\"ruleSetVersionCreateDttm\":1,\"rulesforHori\":[]}";
        // An empty name is refused with 400 before anything is inserted.
        assertRefused(400, "A name is required.", RunningProgram.call("POST", "/sasui/ruleSets?parentfolderId=" + home,
                String.format(insert, ""), "Content-Type", "application/vnd.sas.brm.insertrulesetdto+json", "Accept", DTO));
        RunningProgram.Response inserted = RunningProgram.call("POST", "/sasui/ruleSets?parentfolderId=" + home,
                String.format(insert, "Ui" + f.suffix), "Content-Type", "application/vnd.sas.brm.insertrulesetdto+json", "Accept", DTO);
        // Inserting answers 200 with the DTO, not 201.
        assertEquals(inserted.body, 200, inserted.status);
        long id = ((Number) RuleSetFixture.map(inserted.body).get("ruleSetSk")).longValue();
        // Two rules are added: adult, if age >= 18 then flag is True, and minor, elseif age < 18
        // then income is doubled.
        for (String rule : new String[] {rule("adult", "if", "age", ">= 18", "flag", "True"), rule("minor", "elseif", "age", "< 18", "income", "income * 2")}) {
            assertEquals(201, RunningProgram.call("POST", "/rest/ruleSets/" + id + "/rules", rule, "Content-Type", JSON, "Accept", JSON).status);
        }

        // The client saves what it read, then what the save gave back; the first read is stale by then.
        String read = get(id, DTO).body;
        // The first save succeeds with validateFlag 0; the next save uses the DTO that save
        // returned, so it is current and succeeds too.
        Map<String, Object> saved = RuleSetFixture.map(save(id, home, edit(read, "< 21")).body);
        assertEquals(0, saved.get("validateFlag"));
        assertEquals(200, save(id, home, edit(RuleSetFixture.json(saved), "< 22")).status);
        // read still holds the state from before the first save, so saving it now is refused as
        // changed by another user.
        assertRefused(400, "The object has been changed by another user. Refresh and try again.", save(id, home, edit(read, "< 23")));
        String current = get(id, DTO).body;
        // Both rules test age, so edit set both conditions; the name adult shows the rules
        // survived the saves.
        assertTrue(current, current.contains("\"ruleCondExprTxt\":\"< 22\"") && current.contains("\"ruleNm\":\"adult\""));
        // A condition that does not parse is not saved: the DTO comes back marked.
        assertEquals(-1, RuleSetFixture.map(save(id, home, edit(current, "< agee")).body).get("validateFlag"));

        // The copy is the current DTO with only its name replaced, posted to the target folder
        // with fromSk; the old key must not appear, so the copy gets a new ruleSetSk.
        RunningProgram.Response copy = RunningProgram.call("POST", "/sasui/ruleSets?parentfolderId=" + target + "&fromSk=" + id,
                current.replace("\"ruleSetNm\":\"Ui" + f.suffix, "\"ruleSetNm\":\"Copy" + f.suffix), "Content-Type", DTO, "Accept", DTO);
        assertTrue(copy.body, copy.status == 200 && copy.body.contains("\"ruleNm\":\"minor\"") && !copy.body.contains("\"ruleSetSk\":" + id + ","));
        String duplicate = "{\"parentSk\":" + target + ",\"sources\":[{\"id\":" + id + ",\"path\":\"/p\",\"data\":\"Dup" + f.suffix + "\"}]}";
        // The first duplication succeeds; the same request again clashes with the name just used
        // and answers code 7 inside a 200 response.
        assertTrue(batch("duplicationrequest", duplicate).contains("\"returnCode\":0"));
        assertTrue(batch("duplicationrequest", duplicate).contains("\"returnCode\":7,\"message\":\"A rule set named Dup" + f.suffix
                + " already exists in this location.\""));
        // skPath 0/0 does not match where the rule set is, so the move is refused with code 23;
        // without skPath the same move goes through.
        String moved = batch("moverequest", "{\"parentSk\":" + target + ",\"sources\":[{\"id\":" + id + ",\"path\":\"/p\",\"skPath\":\"0/0\"}]}");
        assertTrue(moved, moved.contains("\"returnCode\":23,\"message\":\"The rule set has been moved by another user.\""));
        assertTrue(batch("moverequest", "{\"parentSk\":" + target + ",\"sources\":[{\"id\":" + id + ",\"path\":\"/p\"}]}").contains("\"returnCode\":0"));
        // Accept-Item selects the summary form of each item, whose location shows the rule set now
        // in the target folder.
        String summary = RunningProgram.call("GET", "/sasui/ruleSets?name=Ui" + f.suffix, null, "Accept", JSON,
                "Accept-Item", "application/vnd.sas.brm.rule.set.summary+json").body;
        assertTrue(summary, summary.contains("\"name\":\"Ui" + f.suffix + "\",") && summary.contains("\"location\":\"/Target" + f.suffix));

        Object version = RuleSetFixture.map(current).get("currentVersionSk");
        String revision = "/sasui/ruleSets/" + id + "/revisions/" + version;
        // The revision as CSV lists the changes, including the update of minor and the age
        // condition < 22.
        String history = RunningProgram.call("GET", revision, null, "Accept", "text/csv; charset=\"utf-8\";").body;
        assertTrue(history, history.startsWith("\"Rule Set Version\",\"Modified By\"") && history.contains("\"Update\",\"minor\"")
                && history.contains("\"age\",\"< 22\""));
        // Nothing uses the rule set, so the answer is one empty list inside a list.
        assertEquals("[[]]", RunningProgram.call("GET", revision + "/usedby", null, "Accept", JSON).body);
        String logic = RunningProgram.call("GET", revision, null, "Accept", "application/vnd.sas.brm.rule.set.logic.exp+json").body;
        // The logic form maps each expression in full: the condition gets its term prefixed and is
        // wrapped in parentheses, and the action becomes an assignment to its term.
        assertTrue(logic, logic.contains("\"mappedExpressions\":[\"(age < 22)\",\"income = income * 2\"]"));
    }

    @Test
    public void validateMarksTheConditionsAndActionsThatDoNotParse() throws Exception {
        RuleSetFixture f = new RuleSetFixture();
        // Key 0 names no rule set; the vocabId query gives the vocabulary the single expressions
        // are checked against.
        String path = "/sasui/ruleSets/0/validate?vocabId=" + f.vocabularyId;
        String condition = "application/vnd.sas.brm.ruleconditiondto+json";
        Map<String, Object> valid = RuleSetFixture.map(RunningProgram.call("POST", path, "{\"ruleCondExprTxt\":\"> 30 and < 60\","
                + "\"lhsVocabTerm\":{\"vocabTermNm\":\"age\"}}", "Content-Type", condition, "Accept", condition).body);
        assertEquals(false, valid.get("hasParsingError"));
        Map<String, Object> invalid = RuleSetFixture.map(RunningProgram.call("POST", path, "{\"ruleCondExprTxt\":\"> *\","
                + "\"lhsVocabTerm\":{\"vocabTermNm\":\"age\"}}", "Content-Type", condition, "Accept", condition).body);
        assertEquals(true, invalid.get("hasParsingError"));
        // The message starts with the expression and then gives reasons, each on a new line after
        // a dash.
        assertTrue((String) invalid.get("parsingError"), ((String) invalid.get("parsingError")).startsWith("The expression \"> *\" is not valid.\n- "));
        String action = "application/vnd.sas.brm.ruleactiondto+json";
        // A string literal assigned to a numeric term is refused for its type, and the message
        // shows the action with = prepended.
        Map<String, Object> mistyped = RuleSetFixture.map(RunningProgram.call("POST", path, "{\"ruleActionExprTxt\":\"'abc'\","
                + "\"lhsVocabTerm\":{\"vocabTermNm\":\"income\"}}", "Content-Type", action, "Accept", action).body);
        assertEquals("The expression \"= 'abc'\" does not fit the data type of term income, which takes Integer, Decimal, Date or Datetime values.",
                mistyped.get("parsingError"));

        long id = RuleSetFixture.id(RunningProgram.call("POST", "/rest/ruleSets", "{\"name\":\"V" + f.suffix + "\",\"vocabulary\":{\"id\":\""
                + f.vocabularyId + "\",\"name\":\"" + f.vocabulary + "\"}}", "Content-Type", JSON, "Accept", JSON).body);
        RunningProgram.call("POST", "/rest/ruleSets/" + id + "/rules", rule("adult", "if", "age", ">= 18", "flag", "True"), "Content-Type", JSON, "Accept", JSON);
        // The whole DTO is validated after edit sets an unbalanced condition, and the action of
        // the same rule is still reported as parsing.
        String checked = RunningProgram.call("POST", "/sasui/ruleSets/" + id + "/validate", edit(get(id, DTO).body, "> (30"),
                "Content-Type", DTO, "Accept", DTO).body;
        assertTrue(checked, checked.contains("\"ruleCondExprTxt\":\"> (30\",") && checked.contains("\"parsingError\":\"A closing parenthesis is missing.\"")
                && checked.contains("\"ruleActionExprTxt\":\"True\",\"mappedRuleActionExprTxt\":null,\"hasParsingError\":false"));
    }

    /** The DTO with the condition of its last rule that has one set to expression. */
    @SuppressWarnings("unchecked")
    private static String edit(String dto, String expression) throws Exception {
        Map<String, Object> ruleSet = RuleSetFixture.map(dto);
        // Each rule whose first condition is on the term age has that condition set to expression;
        // rules without conditions are skipped.
        for (Map<String, Object> rule : (List<Map<String, Object>>) ruleSet.get("rulesforHori")) {
            List<Map<String, Object>> conditions = (List<Map<String, Object>>) rule.get("conditions");
            if (!conditions.isEmpty() && "age".equals(((Map<String, Object>) conditions.get(0).get("lhsVocabTerm")).get("vocabTermNm"))) {
                ((Map<String, Object>) conditions.get(0).get("ruleCondition")).put("ruleCondExprTxt", expression);
            }
        }
        return RuleSetFixture.json(ruleSet);
    }

    private static String rule(String name, String conditional, String conditionTerm, String condition, String actionTerm, String action) {
        // Names and expressions are inserted without escaping, so they must not contain quotes.
        return "{\"name\":\"" + name + "\",\"conditional\":\"" + conditional + "\",\"conditions\":[{\"term\":{\"name\":\"" + conditionTerm
                + "\"},\"expression\":\"" + condition + "\",\"type\":\"decisionTable\"}],\"actions\":[{\"term\":{\"name\":\"" + actionTerm
                + "\"},\"expression\":\"" + action + "\",\"type\":\"assignment\"}]}";
    }

    private static long folder(String name) throws Exception {
        // The folder is made at top level, and 201 is required before its folderSk is read.
        RunningProgram.Response made = RunningProgram.call("POST", "/sasui/folders", "{\"folderNm\":\"" + name + "\",\"topLevelFolderFlg\":true}",
                "Content-Type", JSON, "Accept", JSON);
        assertEquals(made.body, 201, made.status);
        return ((Number) RuleSetFixture.map(made.body).get("folderSk")).longValue();
    }

    private static RunningProgram.Response get(long id, String type) throws Exception {
        return RunningProgram.call("GET", "/sasui/ruleSets/" + id, null, "Accept", type);
    }

    private static RunningProgram.Response save(long id, long folder, String dto) throws Exception {
        // The folder key is passed as parentfolderId alongside the DTO body.
        return RunningProgram.call("PUT", "/sasui/ruleSets/" + id + "?parentfolderId=" + folder, dto, "Content-Type", DTO, "Accept", DTO);
    }

    private static String batch(String request, String body) throws Exception {
        // Duplication and move requests share this route and differ only in media type; results
        // for each item come back as return codes in a 200 body.
        RunningProgram.Response answer = RunningProgram.call("PUT", "/sasui/ruleSets", body,
                "Content-Type", "application/vnd.sas.business." + request + "+json", "Accept", JSON);
        assertEquals(answer.body, 200, answer.status);
        return answer.body;
    }

    private static void assertRefused(int status, String message, RunningProgram.Response response) {
        assertEquals(response.body, status, response.status);
        // Matches on the start of the message field, so the expected text may be followed by more.
        assertTrue(response.body, response.body.contains("\"message\":\"" + message));
    }
}
