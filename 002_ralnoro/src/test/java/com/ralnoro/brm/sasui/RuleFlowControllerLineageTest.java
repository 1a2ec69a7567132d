/*
 * Asks the running web application, through RunningProgram, whether lineage is available for two
 * newly saved rule flows. One flow is linked to a test resource and the other gets no
 * relationship. The SASLineage directive is added only when the in-memory directive service lacks
 * it, so the request made before adding it runs only while the directive is still missing.
 */
package com.ralnoro.brm.sasui;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;

import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.service.BRMRelationshipService;
import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.svcs.content.relationship.client.Resource;
import com.ralnoro.svcs.directives.client.Directive;
import com.ralnoro.svcs.directives.client.InMemoryDirectiveService;

/**
 * GET /ruleFlows?ruleFlowSk= with the lineage media type: true only when the SASLineage directive
 * exists and the flow has relationships.
 */
public class RuleFlowControllerLineageTest {

    @Test
    public void tellsWhetherLineageIsAvailable() throws Exception {
        WebApplicationContext context = RunningProgram.context();
        long related = newFlow();
        long alone = newFlow();
        BRMRelationshipService relationships = context.getBean("brmRelationshipService", BRMRelationshipService.class);
        // The resource path is the flow key followed by /RuleFlow, which ties this resource to the
        // related flow; the alone flow gets no resource.
        Resource flow = relationships.createResource("flow", 814101L, related + "/RuleFlow");
        relationships.createRelationship(flow, relationships.createResource("test", 814107L, related + "/RuleFlowTest"), "A");

        InMemoryDirectiveService directives = context.getBean("directiveService", InMemoryDirectiveService.class);
        // The directive service can outlive this test, so the false answer without the directive
        // can be checked only while it is still absent.
        if (directives.find("SASLineage").isEmpty()) {
            assertEquals("false", lineage(related));
            directives.addDirective(new Directive("SASLineage", "/SASLineage"));
        }
        assertEquals("true", lineage(related));
        assertEquals("false", lineage(alone));
    }

    private static long newFlow() {
        RuleFlow flow = new RuleFlow();
        // System.nanoTime keeps the two names apart, so the two calls save two separate flows.
        flow.setRuleFlowNm("lineage-" + System.nanoTime());
        flow.setRuleFlowCreateUserNm("tester");
        flow.setRuleFlowCreateDttm(new Date());
        return ServiceLocator.getRuleFlowService().save(flow).getRuleFlowSk();
    }

    private static String lineage(long ruleFlowSk) throws Exception {
        // Any status other than 200 fails first; the raw body is returned for comparison with the
        // text true or false.
        RunningProgram.Response response = RunningProgram.call("GET", "/sasui/ruleFlows?ruleFlowSk=" + ruleFlowSk, null,
                "Accept", "application/vnd.sas.business.rulesflow.isLineageAvailable+json");
        assertEquals(200, response.status);
        return response.body;
    }
}
