package com.ralnoro.brm.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.brm.web.RuleFlowFixture;
import com.ralnoro.brm.web.RunningProgram;

import org.junit.BeforeClass;
import org.junit.Test;

/** J11: the DS2, DATA step and Federation Server package code of a rule flow of two rule sets. */
public class RuleFlowControllerTest {

    private static RuleFlowFixture fixture;
    private static long flow;

    @BeforeClass
    public static void makeFlow() throws Exception {
        fixture = new RuleFlowFixture();
        flow = fixture.flow("Pricing " + fixture.suffix, fixture.fees, fixture.risks);
    }

    private static String code(String path, String accept) throws Exception {
        RunningProgram.Response response = RunningProgram.call("GET", "/rest/ruleFlows/" + flow + path, null, "Accept", accept);
        assertEquals(response.body, 200, response.status);
        assertFalse(response.body, response.body.contains("#"));
        return response.body;
    }

    @Test
    public void ds2CodeIsTheFlowsRuleSetsInOrder() throws Exception {
        String code = code("//code", "text/vnd.sas.source.ds2");
        assertTrue(code, code.contains("proc ds2;\ndata &outputtable (overwrite=yes keep=(AGE AMOUNT FEE REGION DISCOUNT RISK SEGMENT ruleFiredCount));"));
        assertTrue(code, code.contains("   dcl double AMOUNT;\n") && code.contains("   dcl varchar(100) RISK;\n"));
        assertTrue(code, code.indexOf("Rule set Fees") < code.indexOf("Rule set Risks"));
        assertTrue(code, code.contains("      if (AMOUNT > 1000.0) then do;\n         FEE = AMOUNT * 0.02;\n"));
        assertTrue(code, code.contains("else if (AMOUNT > 100.0) and ( REGION in ('N', 'S') ) then do;\n         FEE = AMOUNT * 0.05;\n         SEGMENT = 'MID';\n"));
        // an OR rule runs the actions of the rule before it; a rule without conditions always runs
        assertTrue(code, code.contains("else if (AGE < 25.0) then do;\n         FEE = AMOUNT * 0.05;\n"));
        assertTrue(code, code.contains("else if 1 then do;\n         FEE = 10.0;\n      end;"));
        assertTrue(code, code.contains("if (lookupValues.find([cats(REGION), '" + fixture.lookup + "'], [LOOKUP_VALUE])= 0 )  then SEGMENT = LOOKUP_VALUE"));
        assertTrue(code, code.contains("LOOKUP_KEY = 'N'; LOOKUP_NM = '" + fixture.lookup + "'; LOOKUP_VALUE = 'North'; lookupValues.add();"));
    }

    @Test
    public void dataStepPackageAndLookupModes() throws Exception {
        String dataStep = code("//code?includeMetadataComments=false", "text/vnd.sas.source");
        assertTrue(dataStep, dataStep.contains("   length REGION $ 100;\n") && dataStep.contains("   set &inputtable end=lastRow;\n"));
        assertTrue(dataStep, dataStep.contains("if (lookupValues.find(key: cats(REGION), key: '" + fixture.lookup + "')= 0 ) then do;"));
        assertFalse(dataStep, dataStep.contains("/* Rule"));
        // lookupMode wins over useHashLookup; any other mode than hash or format is inline
        String format = code("//code?useHashLookup=false", "text/vnd.sas.source.ds2");
        assertTrue(format, format.contains("proc format;\n   value $L") && format.contains("then SEGMENT = put(cats(REGION), $L"));
        assertEquals(format.replaceAll("generated .*", ""), code("//code?lookupMode=Format", "*/*").replaceAll("generated .*", ""));
        String inline = code("//code?useHashLookup=false&lookupMode=other", "text/vnd.sas.source.ds2");
        assertTrue(inline, inline.contains("if ((cats(REGION) not in ('") && inline.contains("ifc(cats(REGION) = 'N', 'North', "));
        String fed = code("//fedcode", "text/vnd.sas.source.ds2");
        assertTrue(fed, fed.contains("package \"Pricing " + fixture.suffix + "\" / overwrite=yes;"));
        assertTrue(fed, fed.contains("method execute(bigint AGE, double AMOUNT, varchar(100) REGION, in_out double DISCOUNT_out, in_out double FEE_out, in_out varchar(100) RISK_out, in_out varchar(100) SEGMENT_out);"));
        assertTrue(fed, fed.contains("      FEE = FEE_out;\n") && fed.contains("      FEE_out = FEE;\n"));
    }

    @Test
    public void codeOfAFlowWithoutRuleSetsAndOfNoFlow() throws Exception {
        long empty = fixture.flow("Empty " + fixture.suffix);
        RunningProgram.Response response = RunningProgram.call("GET", "/rest/ruleFlows/" + empty + "//code", null, "Accept", "text/vnd.sas.source.ds2");
        assertTrue(response.body, response.body.contains("keep=(ruleFiredCount)") && response.body.contains("      ruleFiredCount = 0;\n      output;\n"));
        response = RunningProgram.call("GET", "/rest/ruleFlows/" + (empty + 100000) + "//code", null, "Accept", "text/vnd.sas.source.ds2");
        // the handler throws the service's "does not exist" exception to the container
        assertEquals(500, response.status);
    }
}
