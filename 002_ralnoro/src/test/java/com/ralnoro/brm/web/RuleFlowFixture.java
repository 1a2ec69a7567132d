/*
 * Builds the data that the rule-flow tests share, entirely through the program's HTTP routes. The
 * constructor creates a vocabulary, one entity and seven typed terms, uploads a two-row lookup,
 * and then posts two rule sets whose rules name those terms and that lookup. flow and order then
 * create a rule flow and rewrite its node and link lists into a chain through the chosen rule
 * sets. Each step asserts the expected HTTP status with the response body as the message, so a
 * failure shows the server's reply.
 */
package com.ralnoro.brm.web;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * A vocabulary of seven terms, a lookup and two rule sets of several rules, made through the
 * program's routes, and rule flows of those rule sets: what the rule-flow tests work on.
 */
public final class RuleFlowFixture {

    /**
     * This media type is sent both as Content-Type and as Accept on every rule-flow route here.
     */
    public static final String DTO = "application/vnd.sas.business.rulesflowdto+json";
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * The instance fields get their values before the constructor body runs, so vocabulary and
     * lookup already carry this instance's unique suffix.
     */
    public final String suffix = Long.toString(System.nanoTime());
    public final String vocabulary = "V" + suffix;
    public final String lookup = "REGIONS" + suffix;
    public long vocabularyId;
    public long fees;
    public long risks;

    public RuleFlowFixture() throws Exception {
        // The vocabulary is posted under parent 0, and the entity under the vocabulary's id.
        vocabularyId = id(post("/rest/terms", term(vocabulary, "sas.dcm.vocabulary", 0)));
        long entity = id(post("/rest/terms", term("Customer", "sas.dcm.entity", vocabularyId)));
        for (String t : new String[] {"AMOUNT:Decimal:Continuous", "REGION:String:Discrete", "AGE:Integer:Continuous",
                "FEE:Decimal:Continuous", "RISK:String:Discrete", "DISCOUNT:Decimal:Continuous", "SEGMENT:String:Discrete"}) {
            // Splits "AMOUNT:Decimal:Continuous" into name, data type and domain type.
            String[] p = t.split(":");
            // Swaps the empty attributes array that term emits for the data type, the domain type
            // and both exclusion flags.
            post("/rest/terms", term(p[0], "sas.dcm.attribute", entity).replace("\"attributes\":[]", "\"attributes\":["
                    + attribute("dataType", p[1]) + "," + attribute("domainType", p[2]) + ","
                    + attribute("excludeFromInput", "false") + "," + attribute("excludeFromOutput", "false") + "]"));
        }
        // The multipart body is written by hand: a lookupNm field and a file r.csv holding the
        // rows N,North and S,South, with the boundary used both in the body and in the header.
        String boundary = "----rf" + suffix;
        RunningProgram.Response upload = RunningProgram.call("POST", "/sasui/lookups", "--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"lookupNm\"\r\n\r\n" + lookup + "\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"r.csv\"\r\nContent-Type: text/csv\r\n\r\nN,North\r\nS,South\r\n--"
                + boundary + "--\r\n", "Content-Type", "multipart/form-data; boundary=" + boundary, "Accept", "application/json");
        assertEquals(upload.body, 200, upload.status);
        // Fees has four rules: Young is an "or" rule with no actions, and Rest has no conditions
        // and rule-fired tracking off.
        fees = ruleSet("Fees" + suffix,
                rule("HighAmount", "if", true, condition("AMOUNT", "> 1000"), action("FEE", "AMOUNT * 0.02")),
                rule("MidAmount", "elseif", true, condition("AMOUNT", "> 100") + "," + condition("REGION", "in ('N','S')"),
                        action("FEE", "AMOUNT * 0.05") + "," + action("SEGMENT", "'MID'")),
                rule("Young", "or", true, condition("AGE", "< 25"), ""),
                rule("Rest", "elseif", false, "", action("FEE", "10")));
        // Risks reads FEE, which Fees assigns, and names the lookup uploaded above, so the lookup
        // exists before these rules are posted.
        risks = ruleSet("Risks" + suffix,
                rule("HighFee", "if", true, condition("FEE", "> 50"), action("RISK", "'HIGH'") + "," + action("DISCOUNT", "0")),
                rule("Senior", "elseif", true, condition("AGE", ">= 65"), action("DISCOUNT", "FEE * 0.1")),
                rule("KnownRegion", "if", true, condition("REGION", "lookup('" + lookup + "')"),
                        action("SEGMENT", "lookupValue('" + lookup + "', REGION)")));
    }

    /** A new rule flow named name, holding the rule sets in the order given; its id. */
    public long flow(String name, long... ruleSets) throws Exception {
        RunningProgram.Response created = RunningProgram.call("POST", "/sasui/ruleFlows",
                "{\"ruleFlowNm\":\"" + name + "\",\"ruleFlowShortDesc\":\"fees then risks\"}", "Content-Type", DTO, "Accept", DTO);
        assertEquals(created.body, 201, created.status);
        // The new flow's key is read from ruleFlowSk as any JSON number.
        long id = ((Number) map(created.body).get("ruleFlowSk")).longValue();
        order(id, ruleSets);
        return id;
    }

    /** Puts the rule sets given, in that order, into rule flow id in place of those it holds. */
    @SuppressWarnings("unchecked")
    public static void order(long id, long... ruleSets) throws Exception {
        RunningProgram.Response read = RunningProgram.call("GET", "/sasui/ruleFlows/" + id, null, "Accept", DTO);
        assertEquals(read.body, 200, read.status);
        Map<String, Object> flow = map(read.body);
        List<Object> nodes = new ArrayList<Object>();
        List<Object> links = new ArrayList<Object>();
        List<Map<String, Object>> ends = new ArrayList<Map<String, Object>>();
        // Keeps the nodes that are not rule sets as the flow's ends; the first one listed is
        // placed first and the second is placed last, so the read must return at least two of
        // them.
        for (Map<String, Object> node : (List<Map<String, Object>>) flow.get("ruleFlowNodes")) {
            if (!"RULESET".equals(node.get("nodeTypeCd"))) {
                ends.add(node);
            }
        }
        nodes.add(ends.get(0));
        for (long ruleSet : ruleSets) {
            // Each rule set becomes a MAIN-section node with uuid "n<sk>" and version sk 0.
            nodes.add(map("{\"uuid\":\"n" + ruleSet + "\",\"nodeTypeCd\":\"RULESET\",\"nodeObjectSk\":" + ruleSet
                    + ",\"nodeObjectVersionSk\":0,\"nodeSectionCd\":\"MAIN\",\"included\":true}"));
        }
        nodes.add(ends.get(1));
        // Links consecutive nodes: for rule sets {7, 9} the nodes are start, n7, n9, end, and the
        // links are l0 start→n7, l1 n7→n9 and l2 n9→end.
        for (int i = 0; i + 1 < nodes.size(); i++) {
            links.add(map("{\"uuid\":\"l" + i + "\",\"fromRuleFlowNode\":" + JSON.writeValueAsString(nodes.get(i))
                    + ",\"toRuleFlowNode\":" + JSON.writeValueAsString(nodes.get(i + 1)) + "}"));
        }
        // Replaces the whole node and link lists, so any rule set nodes that the flow held before
        // are dropped.
        flow.put("ruleFlowNodes", nodes);
        flow.put("ruleFlowLinks", links);
        RunningProgram.Response updated = RunningProgram.call("PUT", "/sasui/ruleFlows/" + id,
                JSON.writeValueAsString(flow), "Content-Type", DTO, "Accept", DTO);
        assertEquals(updated.body, 200, updated.status);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(String json) throws Exception {
        // Reads any JSON object into a map through the shared mapper.
        return JSON.readValue(json, Map.class);
    }

    /**
     * Posts a term with the businessdata term media type and expects 200, not 201.
     */
    private static String post(String path, String body) throws Exception {
        RunningProgram.Response response = RunningProgram.call("POST", path, body,
                "Content-Type", "application/vnd.sas.businessdata.term+json", "Accept", "application/json");
        assertEquals(response.body, 200, response.status);
        return response.body;
    }

    private static long id(String json) throws Exception {
        // Goes through String.valueOf, so an id sent either as a number or as a string parses.
        return Long.parseLong(String.valueOf(map(json).get("id")));
    }

    private static String term(String name, String type, long parent) {
        // The text "\"attributes\":[]" made here is matched exactly by the replace in the
        // constructor.
        return "{\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"parentId\":" + parent + ",\"attributes\":[]}";
    }

    private static String attribute(String label, String value) {
        return "{\"label\":\"" + label + "\",\"value\":\"" + value + "\"}";
    }

    /**
     * Creates the rule set with 201 against the fixture's vocabulary, then posts each rule in the
     * order given, also expecting 201.
     */
    private long ruleSet(String name, String... rules) throws Exception {
        RunningProgram.Response created = RunningProgram.call("POST", "/rest/ruleSets", "{\"name\":\"" + name
                + "\",\"vocabulary\":{\"id\":\"" + vocabularyId + "\",\"name\":\"" + vocabulary + "\"}}",
                "Content-Type", "application/json", "Accept", "application/json");
        assertEquals(created.body, 201, created.status);
        long id = id(created.body);
        for (String rule : rules) {
            RunningProgram.Response added = RunningProgram.call("POST", "/rest/ruleSets/" + id + "/rules", rule,
                    "Content-Type", "application/json", "Accept", "application/json");
            assertEquals(added.body, 201, added.status);
        }
        return id;
    }

    private static String rule(String name, String conditional, boolean fired, String conditions, String actions) {
        return "{\"name\":\"" + name + "\",\"conditional\":\"" + conditional + "\",\"ruleFiredTrackingEnabled\":" + fired
                + ",\"conditions\":[" + conditions + "],\"actions\":[" + actions + "]}";
    }

    private static String condition(String term, String expression) {
        // A condition names its term and carries the expression text, with type decisionTable.
        return "{\"term\":{\"name\":\"" + term + "\"},\"expression\":\"" + expression + "\",\"type\":\"decisionTable\"}";
    }

    private static String action(String term, String expression) {
        // An action assigns the expression to the named term, with type assignment.
        return "{\"term\":{\"name\":\"" + term + "\"},\"expression\":\"" + expression + "\",\"type\":\"assignment\"}";
    }
}
