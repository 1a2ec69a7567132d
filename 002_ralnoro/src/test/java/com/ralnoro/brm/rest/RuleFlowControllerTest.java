/*
 * Generates code for rule flows made from RuleFlowFixture's Fees and Risks rule sets and checks
 * the text of each form. The //code route gives DS2 or DATA step, chosen by the Accept type;
 * //fedcode gives a federation package. Query options control metadata comments and lookup mode.
 * One flow, "Pricing", is made in @BeforeClass and read by the first two tests through code(). The
 * other tests make their own flows to publish and reorder, to leave empty, or to regroup through
 * the /sasui DTO endpoints before asking for code.
 */
package com.ralnoro.brm.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.brm.web.RuleFlowFixture;
import com.ralnoro.brm.web.RunningProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.BeforeClass;
import org.junit.Test;

/** The DS2, DATA step and Federation Server package code of a rule flow of two rule sets. */
public class RuleFlowControllerTest {

    /**
     * Shared across tests; its rule sets are reused for every flow made below.
     */
    private static RuleFlowFixture fixture;
    /**
     * The "Pricing" flow's sk, used by code() for every request it makes.
     */
    private static long flow;

    @BeforeClass
    public static void makeFlow() throws Exception {
        fixture = new RuleFlowFixture();
        flow = fixture.flow("Pricing " + fixture.suffix, fixture.fees, fixture.risks);
    }

    /**
     * Prefixes the path with the Pricing flow, then requires a 200 answer whose body contains no
     * '#' character anywhere before returning it.
     */
    private static String code(String path, String accept) throws Exception {
        RunningProgram.Response response = RunningProgram.call("GET", "/rest/ruleFlows/" + flow + path, null, "Accept", accept);
        assertEquals(response.body, 200, response.status);
        assertFalse(response.body, response.body.contains("#"));
        return response.body;
    }

    @Test
    public void ds2CodeIsTheFlowsRuleSetsInOrder() throws Exception {
        String code = code("//code", "text/vnd.sas.source.ds2");
        // The DS2 output step overwrites &outputtable and keeps every input and output term of
        // both rule sets plus ruleFiredCount.
        assertTrue(code, code.contains("proc ds2;\ndata &outputtable (overwrite=yes keep=(AGE AMOUNT FEE REGION DISCOUNT RISK SEGMENT ruleFiredCount));"));
        // Numeric terms are declared double, and text terms varchar(100).
        assertTrue(code, code.contains("   dcl double AMOUNT;\n") && code.contains("   dcl varchar(100) RISK;\n"));
        // Fees comes before Risks, the order the rule sets were given to fixture.flow.
        assertTrue(code, code.indexOf("Rule set Fees") < code.indexOf("Rule set Risks"));
        assertTrue(code, code.contains("      if (AMOUNT > 1000.0) then do;\n         FEE = AMOUNT * 0.02;\n"));
        // Two conditions of one rule become two parenthesized tests joined by and, with the
        // in-list kept as written.
        assertTrue(code, code.contains("else if (AMOUNT > 100.0) and ( REGION in ('N', 'S') ) then do;\n         FEE = AMOUNT * 0.05;\n         SEGMENT = 'MID';\n"));
        // an OR rule runs the actions of the rule before it; a rule without conditions always runs
        assertTrue(code, code.contains("else if (AGE < 25.0) then do;\n         FEE = AMOUNT * 0.05;\n"));
        // Each rule's actions end with its own end; statement.
        assertTrue(code, code.contains("else if 1 then do;\n         FEE = 10.0;\n      end;"));
        // With the default hash lookup, a term is looked up by a find on the region and lookup
        // name, and the hash is filled by one add() line per key.
        assertTrue(code, code.contains("if (lookupValues.find([cats(REGION), '" + fixture.lookup + "'], [LOOKUP_VALUE])= 0 )  then SEGMENT = LOOKUP_VALUE"));
        assertTrue(code, code.contains("LOOKUP_KEY = 'N'; LOOKUP_NM = '" + fixture.lookup + "'; LOOKUP_VALUE = 'North'; lookupValues.add();"));
    }

    @Test
    public void dataStepPackageAndLookupModes() throws Exception {
        String dataStep = code("//code?includeMetadataComments=false", "text/vnd.sas.source");
        assertTrue(dataStep, dataStep.contains("   length REGION $ 100;\n") && dataStep.contains("   set &inputtable end=lastRow;\n"));
        // The DATA step hash find passes named key: arguments where DS2 uses a bracketed key list.
        assertTrue(dataStep, dataStep.contains("if (lookupValues.find(key: cats(REGION), key: '" + fixture.lookup + "')= 0 ) then do;"));
        assertFalse(dataStep, dataStep.contains("/* Rule"));
        // lookupMode wins over useHashLookup; any other mode than hash or format is inline
        String format = code("//code?useHashLookup=false", "text/vnd.sas.source.ds2");
        // With useHashLookup=false and no lookupMode, lookups use a generated $L format read
        // through put().
        assertTrue(format, format.contains("proc format;\n   value $L") && format.contains("then SEGMENT = put(cats(REGION), $L"));
        assertEquals(format.replaceAll("generated .*", ""), code("//code?lookupMode=Format", "*/*").replaceAll("generated .*", ""));
        // In inline mode a guard with not in covers unknown keys, and nested ifc calls map each
        // key to its value.
        String inline = code("//code?useHashLookup=false&lookupMode=other", "text/vnd.sas.source.ds2");
        assertTrue(inline, inline.contains("if ((cats(REGION) not in ('") && inline.contains("ifc(cats(REGION) = 'N', 'North', "));
        // Federation code wraps the flow in a package named after the flow. Its execute method
        // takes inputs by value and outputs as in_out parameters with an _out suffix, copied into
        // each term and back out.
        String fed = code("//fedcode", "text/vnd.sas.source.ds2");
        assertTrue(fed, fed.contains("package \"Pricing " + fixture.suffix + "\" / overwrite=yes;"));
        assertTrue(fed, fed.contains("method execute(bigint AGE, double AMOUNT, varchar(100) REGION, in_out double DISCOUNT_out, in_out double FEE_out, in_out varchar(100) RISK_out, in_out varchar(100) SEGMENT_out);"));
        assertTrue(fed, fed.contains("      FEE = FEE_out;\n") && fed.contains("      FEE_out = FEE;\n"));
    }

    @Test
    public void codeOfAPublishedVersionKeepsItsFormAndOrder() throws Exception {
        // This flow is published once, so version 1.0 holds Fees before Risks; it is then
        // reordered to Risks before Fees.
        long published = fixture.flow("Reordered " + fixture.suffix, fixture.fees, fixture.risks);
        assertEquals(201, RunningProgram.call("POST", "/rest/ruleFlows/" + published + "//deployments", "{\"sasfolderpath\":\"/Shared Data/Business Rules\"}",
                "Content-Type", "application/vnd.sas.businessrules.deployment+json", "Accept", "application/json").status);
        RuleFlowFixture.order(published, fixture.risks, fixture.fees);
        // Two routes read the published 1.0 deployment and two read the current flow, each once as
        // //code and once as //fedcode.
        for (String route : new String[] {"//deployments/1.0//code", "//deployments/1.0//fedcode", "//code", "//fedcode"}) {
            RunningProgram.Response response = RunningProgram.call("GET", "/rest/ruleFlows/" + published + route, null, "Accept", "text/vnd.sas.source");
            // Only //code routes contain the DATA step set line, since the federation package
            // takes its rows as method parameters.
            assertEquals(route.endsWith("//code"), response.body.contains("   set &inputtable end=lastRow;\n"));
            // Deployment routes keep the published Fees-then-Risks order, while current routes
            // show the new order.
            assertEquals(route, route.startsWith("//deployments"), response.body.indexOf("Rule set Fees") < response.body.indexOf("Rule set Risks"));
        }
    }

    @Test
    public void codeOfAFlowWithoutRuleSetsAndOfNoFlow() throws Exception {
        long empty = fixture.flow("Empty " + fixture.suffix);
        RunningProgram.Response response = RunningProgram.call("GET", "/rest/ruleFlows/" + empty + "//code", null, "Accept", "text/vnd.sas.source.ds2");
        // With no rule sets, only ruleFiredCount is kept, set to 0 and output once per row.
        assertTrue(response.body, response.body.contains("keep=(ruleFiredCount)") && response.body.contains("      ruleFiredCount = 0;\n      output;\n"));
        // Adding 100000 to a freshly made sk gives an id that no flow has.
        response = RunningProgram.call("GET", "/rest/ruleFlows/" + (empty + 100000) + "//code", null, "Accept", "text/vnd.sas.source.ds2");
        // the handler throws the service's "does not exist" exception to the container
        assertEquals(500, response.status);
    }
    @Test
    @SuppressWarnings("unchecked")
    public void byGroupsAndSections() throws Exception {
        long grouped = fixture.flow("Grouped " + fixture.suffix, fixture.fees, fixture.risks);
        // The flow is read as a plain map so it can be edited and put back as the same DTO shape.
        Map<String, Object> flow = RuleFlowFixture.map(RunningProgram.call("GET", "/sasui/ruleFlows/" + grouped, null, "Accept", RuleFlowFixture.DTO).body);
        // The copy is shallow, so the node maps it holds are the DTO's own maps, and putting a
        // section on them edits the flow that is sent back.
        List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>((List<Map<String, Object>>) flow.get("ruleFlowNodes"));
        // Links carry their own node maps, so both ends of every link are added to get the section
        // as well.
        for (Map<String, Object> link : (List<Map<String, Object>>) flow.get("ruleFlowLinks")) {
            nodes.add((Map<String, Object>) link.get("fromRuleFlowNode"));
            nodes.add((Map<String, Object>) link.get("toRuleFlowNode"));
        }
        for (Map<String, Object> node : nodes) {
            if (node.get("nodeObjectSk") != null) {
                // The Fees node starts the group section, and every other node with an object gets
                // FINAL.
                node.put("nodeSectionCd", ((Number) node.get("nodeObjectSk")).longValue() == fixture.fees ? "GROUPSTART" : "FINAL");
            }
        }
        // The input terms of the current revision supply the REGION term, which is set as the only
        // group term.
        String terms = RunningProgram.call("GET", "/sasui/ruleFlows/" + grouped + "/revisions/" + flow.get("currentVersionSk") + "/inputTerms", null, "Accept", "application/json").body;
        for (Map<String, Object> term : new ObjectMapper().readValue(terms, Map[].class)) {
            if ("REGION".equals(term.get("vocabTermNm"))) {
                flow.put("groupTerms", Collections.singletonList(Collections.singletonMap("vocabularyTerm", term)));
            }
        }
        RunningProgram.Response updated = RunningProgram.call("PUT", "/sasui/ruleFlows/" + grouped, new ObjectMapper().writeValueAsString(flow),
                "Content-Type", RuleFlowFixture.DTO, "Accept", RuleFlowFixture.DTO);
        assertEquals(updated.body, 200, updated.status);
        RunningProgram.Response response = RunningProgram.call("GET", "/rest/ruleFlows/" + grouped + "//code", null, "Accept", "text/vnd.sas.source");
        // Grouping on REGION adds a by statement and resets the rule state when first.REGION is
        // true.
        assertTrue(response.body, response.body.contains("   set &inputtable end=lastRow;\n   by REGION;\n   ruleFiredCount = 0;\n   if first.REGION then do;\n"));
        // Retained values are written out in a block run when lastRow is true.
        assertTrue(response.body, response.body.contains("   retain") && response.body.contains("   if lastRow then do;\n"));
    }
}
