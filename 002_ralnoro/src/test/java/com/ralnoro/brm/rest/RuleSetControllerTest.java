/*
 * Exercises the rule-set REST API end to end through a local call() helper that always sends JSON
 * Accept and Content-Type headers. The first test creates a rule set and checks refusals for
 * duplicate, empty and mismatched input, rules and their order, timestamp-guarded updates,
 * revisions, and deletion. The second posts rules to the validation endpoint and checks which
 * expressions are reported. The rule, condition and action builders assemble request bodies from
 * string fragments, and assertRefused matches a status and the start of the error message.
 */
package com.ralnoro.brm.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralnoro.brm.web.RuleSetFixture;
import com.ralnoro.brm.web.RunningProgram;

/**
 * Rule sets and rules over the REST API (/rest/ruleSets): rule sets with their rules, conditions and
 * actions, execution order, updates guarded by If-Unmodified-Since, revisions; rule validations.
 */
public class RuleSetControllerTest {

    /**
     * Media type used as both the default Accept and Content-Type in call().
     */
    private static final String JSON = RuleSetFixture.JSON;

    @Test
    public void ruleSetsWithRulesOrderRevisionsAndTheirRefusals() throws Exception {
        // Each fixture brings a vocabulary and a suffix, so names made here are new for every run.
        RuleSetFixture f = new RuleSetFixture();
        String vocabulary = "\"vocabulary\":{\"id\":\"" + f.vocabularyId + "\",\"name\":\"" + f.vocabulary + "\"}";
        String name = "Pricing" + f.suffix;
        // Both rule sets share the vocabulary; the second only serves to show below that a
        // revision is not reachable through another rule set.
        RunningProgram.Response created = call("POST", "/rest/ruleSets", "{\"name\":\"" + name + "\"," + vocabulary + "}");
        assertEquals(created.body, 201, created.status);
        long id = RuleSetFixture.id(created.body);
        long other = RuleSetFixture.id(call("POST", "/rest/ruleSets", "{\"name\":\"Other" + f.suffix + "\"," + vocabulary + "}").body);
        assertRefused(400, "A rule set named " + name + " already exists in this location.",
                call("POST", "/rest/ruleSets", "{\"name\":\"" + name + "\"," + vocabulary + "}"));
        assertRefused(400, "A name is required.", call("POST", "/rest/ruleSets", "{\"name\":\"\"," + vocabulary + "}"));
        // The vocabulary id is correct but the name is not, and that mismatch alone is refused.
        assertRefused(400, "The vocabulary does not match the vocabulary of the rule set.", call("POST", "/rest/ruleSets",
                "{\"name\":\"x" + f.suffix + "\",\"vocabulary\":{\"id\":\"" + f.vocabularyId + "\",\"name\":\"nope\"}}"));
        RunningProgram.Response listed = call("GET", "/rest/ruleSets?name=" + name, null);
        // The name filter returns the named rule set and leaves out the Other one.
        assertTrue(listed.body, listed.body.contains("\"name\":\"" + name + "\"") && !listed.body.contains("Other" + f.suffix));

        // Rules with several conditions and actions; a new rule set already holds Rule1.
        String adult = call("POST", "/rest/ruleSets/" + id + "/rules", rule("adult", "if", "", condition("age", ">= 18") + ","
                + condition("state", "in ('NC','SC')"), action("flag", "True") + "," + action("income", "income * 1.1"))).body;
        Map<String, Object> minor = RuleSetFixture.map(call("POST", "/rest/ruleSets/" + id + "/rules",
                rule("minor", "elseif", "", condition("age", "< 18"), action("flag", "False"))).body);
        // The response echoes both conditions of the adult rule.
        assertEquals(2, ((List<?>) RuleSetFixture.map(adult).get("conditions")).size());
        assertRefused(400, "A rule named minor already exists in the rule set.",
                call("POST", "/rest/ruleSets/" + id + "/rules", rule("minor", "if", "", "", "")));
        // The error quotes the expression, an arrow and the reason the term is unknown.
        assertRefused(400, "The rule has condition errors: > agee -> agee is not a term of the vocabulary.",
                call("POST", "/rest/ruleSets/" + id + "/rules", rule("bad", "if", "", condition("age", "> agee"), "")));

        String order = call("GET", "/rest/ruleSets/" + id + "/order", null).body;
        // The regex keeps the contents of the resources array and splits on the quoted commas;
        // ["5","9","12"] gives 5, 9 and 12.
        String[] ids = order.replaceAll(".*\"resources\":\\[\"([^]]*)\"\\].*", "$1").split("\",\"");
        // Three rules: the initial Rule1, adult and minor, in that order, which is why adult sits
        // at index 1.
        assertEquals(order, 3, ids.length);
        assertEquals(RuleSetFixture.id(adult), Long.parseLong(ids[1]));
        // Putting minor, an ELSE IF rule, first is refused with 500 and the IF message.
        assertRefused(500, "The first rule must start with IF.", call("PUT", "/rest/ruleSets/" + id + "/order",
                "{\"type\":\"id\",\"resources\":[\"" + ids[2] + "\",\"" + ids[0] + "\",\"" + ids[1] + "\"]}"));

        // Updates go through with the time the client read and are refused with an older one.
        String rulePath = "/rest/ruleSets/" + id + "/rules/" + minor.get("id");
        // The client-read time of the rule, turned into an HTTP date by RuleSetFixture.httpDate,
        // passes the If-Unmodified-Since check.
        String read = (String) minor.get("modifiedTimeStamp");
        RunningProgram.Response ruleUpdated = call("PUT", rulePath, rule("minor", "elseif", minor.get("id").toString(),
                condition("age", "< 21"), action("flag", "False")), "If-Unmodified-Since", RuleSetFixture.httpDate(read));
        assertEquals(ruleUpdated.body, 200, ruleUpdated.status);
        assertTrue(ruleUpdated.body, ruleUpdated.body.contains("\"expression\":\"< 21\""));
        // A date before the rule's last change is refused with 412.
        assertRefused(412, "The rule was modified at", call("PUT", rulePath, rule("minor", "elseif",
                minor.get("id").toString(), "", ""), "If-Unmodified-Since", "Thu, 01 Jan 2015 00:00:00 GMT"));
        // The guard compares the default version's time, which the read gives, not the rule-set row's.
        new JdbcTemplate(RunningProgram.context().getBean(DataSource.class)).update("update DCM_RULE_SET set "
                + "RULE_SET_MOD_DTTM = RULE_SET_MOD_DTTM + interval '2 second' where RULE_SET_SK = ?", id);
        // This stamp is read after the rule-set row was moved two seconds ahead, and the rename
        // below still passes with it.
        String stamp = (String) RuleSetFixture.map(call("GET", "/rest/ruleSets/" + id, null).body).get("modifiedTimeStamp");
        RunningProgram.Response renamed = call("PUT", "/rest/ruleSets/" + id, "{\"name\":\"" + name + "b\",\"description\":\"d\"}",
                "If-Unmodified-Since", RuleSetFixture.httpDate(stamp));
        assertEquals(renamed.body, 200, renamed.status);
        // The refusal for a rule set reuses the same "The rule was modified at" wording as for a
        // rule.
        assertRefused(412, "The rule was modified at", call("PUT", "/rest/ruleSets/" + id, "{\"name\":\"" + name + "c\"}",
                "If-Unmodified-Since", "Thu, 01 Jan 2015 00:00:00 GMT"));

        // A minor revision locks the previous one, which keeps its rules.
        assertEquals(201, call("POST", "/rest/ruleSets/" + id + "/revisions?revisionType=minor", "{}").status);
        // After the minor revision, two revisions exist: minor 2 open and minor 1 locked.
        String revisions = call("GET", "/rest/ruleSets/" + id + "/revisions", null).body;
        assertTrue(revisions, revisions.contains("\"count\":2") && revisions.contains("\"minorNumber\":2,\"locked\":false")
                && revisions.contains("\"minorNumber\":1,\"locked\":true"));
        // Index 1 of items is taken as the first revision, the locked one.
        Object firstRevision = ((Map<?, ?>) ((List<?>) RuleSetFixture.map(revisions).get("items")).get(1)).get("id");
        String oldRules = call("GET", "/rest/ruleSets/" + id + "/revisions/" + firstRevision + "/rules", null).body;
        // The locked revision still holds all three rules.
        assertTrue(oldRules, oldRules.contains("\"count\":3") && oldRules.contains("\"name\":\"adult\""));
        // a revision is read only through its own rule set
        assertEquals(404, call("GET", "/rest/ruleSets/" + other + "/revisions/" + firstRevision + "/rules", null).status);

        assertEquals(204, call("DELETE", "/rest/ruleSets/" + id, null).status);
        // Once deleted, the rule set reads as 404 with the deleted message.
        assertRefused(404, "The rule set does not exist or has been deleted.", call("GET", "/rest/ruleSets/" + id, null));
    }

    @Test
    public void ruleValidationsListTheExpressionsThatDoNotParse() throws Exception {
        RuleSetFixture f = new RuleSetFixture();
        long id = RuleSetFixture.id(call("POST", "/rest/ruleSets", "{\"name\":\"Checks" + f.suffix + "\",\"vocabulary\":{\"id\":\""
                + f.vocabularyId + "\",\"name\":\"" + f.vocabulary + "\"}}").body);
        String path = "/rest/ruleSets/" + id + "/ruleValidations";
        // Every expression here parses and fits its term, so validation answers 200 with an empty
        // body.
        RunningProgram.Response valid = call("POST", path, rule("r", "if", "", condition("age", "> 30") + ","
                + condition("opened", "> '01JAN2000'd"), action("income", "income * 2 + age") + "," + action("state", "substr(state,1,2)")));
        assertEquals(200, valid.status);
        assertEquals("", valid.body);
        RunningProgram.Response invalid = call("POST", path, rule("r", "if", "", condition("age", "> (30") + ","
                + condition("state", "in ('NC','SC')"), action("income", "nosuchfn(age)") + "," + action("flag", "'Y'")));
        assertEquals(200, invalid.status);
        // Three errors are reported: a missing parenthesis, an unknown function, and 'Y' not
        // fitting flag; the in-list condition is valid and adds none.
        assertTrue(invalid.body, invalid.body.contains("\"count\":3")
                && invalid.body.contains("A closing parenthesis is missing.")
                && invalid.body.contains("The function nosuchfn() is not supported.")
                && invalid.body.contains("does not fit the data type of term flag"));
        // Rule set id 0 is refused with 404 before any rule is checked.
        assertRefused(404, "The object with ID 0 does not exist.", call("POST", "/rest/ruleSets/0/ruleValidations", rule("r", "if", "", "", "")));
    }

    /**
     * Builds a rule body; the id field is added only when id is non-empty, and empty condition or
     * action strings give empty arrays, as in rule("r", "if", "", "", "").
     */
    static String rule(String name, String conditional, String id, String conditions, String actions) {
        return "{" + (id.isEmpty() ? "" : "\"id\":\"" + id + "\",") + "\"name\":\"" + name + "\",\"conditional\":\"" + conditional
                + "\",\"ruleFiredTrackingEnabled\":true,\"conditions\":[" + conditions + "],\"actions\":[" + actions + "]}";
    }

    /**
     * Builds a decisionTable condition; the expression is inserted unescaped, so it must not
     * contain a double quote.
     */
    static String condition(String term, String expression) {
        return "{\"term\":{\"name\":\"" + term + "\"},\"expression\":\"" + expression + "\",\"type\":\"decisionTable\"}";
    }

    /**
     * Builds an assignment action, with the same rule on the expression as in condition().
     */
    static String action(String term, String expression) {
        return "{\"term\":{\"name\":\"" + term + "\"},\"expression\":\"" + expression + "\",\"type\":\"assignment\"}";
    }

    /**
     * The JSON Accept and Content-Type pair go first, then the caller's headers; one extra header
     * pair gives an array of six.
     */
    private static RunningProgram.Response call(String method, String path, String body, String... headers) throws Exception {
        String[] all = new String[headers.length + 4];
        System.arraycopy(new String[] {"Accept", JSON, "Content-Type", JSON}, 0, all, 0, 4);
        System.arraycopy(headers, 0, all, 4, headers.length);
        return RunningProgram.call(method, path, body, all);
    }

    /**
     * Matches only the start of the message after "message":", so a message may go on beyond the
     * expected text.
     */
    private static void assertRefused(int status, String message, RunningProgram.Response response) {
        assertEquals(response.body, status, response.status);
        assertTrue(response.body, response.body.contains("\"message\":\"" + message));
    }
}
