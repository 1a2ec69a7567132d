/*
 * Checks that the test-data builder and the rule-flow and rule-set audit pages depend on a marker
 * file in /tmp. Without the marker, the builder answers 404 and a GET of the audit page 405. With
 * it, the builder fills the database and the audit pages list revisions and nodes. The test
 * follows links from page to page by regex. The finally block restores the marker to its state
 * before the test.
 */
package com.ralnoro.brm.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.rulestudio.service.ServiceLocator;

/**
 * The test tools (/rest/TestDataBuilder/ and the audit-trail pages) answer only while the marker
 * file exists; the marker is put back as it was.
 */
public class TestDataBuilderControllerTest {

    /**
     * Fixed path of the marker whose presence switches the tools on.
     */
    private static final File MARKER = new File("/tmp/brmInternalSasTesting.txt");

    @Test
    public void buildsDataAndShowsItsHistoryOnlyWithTheMarker() throws Exception {
        // Remembered so the finally block can restore the marker as it was.
        boolean existed = MARKER.exists();
        try {
            // The delete result is not checked; the 404 and 405 below only need the file to be
            // absent.
            MARKER.delete();
            assertEquals(404, RunningProgram.call("GET", "/rest/TestDataBuilder/", null).status);
            assertEquals(405, RunningProgram.call("GET", "/RuleFlowAuditTesting", null).status);

            // createNewFile returning true confirms the marker was absent just before.
            assertTrue(MARKER.createNewFile());
            RunningProgram.Response built = RunningProgram.call("GET",
                    "/rest/TestDataBuilder/?numFolder=1&numVocab=1&numEntities=1&numTerms=2&numSets=2&numFlows=1", null);
            assertEquals(200, built.status);
            assertTrue(built.body, built.body.contains("database populated"));

            // Stays 0 if no flow carries the generated name, and then the revision page below
            // would not match.
            long sk = 0;
            for (RuleFlow flow : ServiceLocator.getRuleFlowService().findAll()) {
                if ("Vocabulary_Test_0_0_RuleFlow_0".equals(flow.getRuleFlowNm())) {
                    sk = flow.getRuleFlowSk();
                }
            }
            String revisions = RunningProgram.call("GET", "/RuleFlowAuditTesting?objectId=" + sk, null).body;
            assertTrue(revisions, revisions.contains("<h2>Available Revisions</h2><ul><li><a href='/SASBusinessRulesManagerWeb/RuleFlowAuditTesting?objectId=" + sk));
            // Keeps only the first audit link on the page, the one for the listed revision.
            String link = revisions.replaceAll("(?s).*<a href='(/SASBusinessRulesManagerWeb/RuleFlowAuditTesting[^']*)'.*", "$1");
            // The link is followed with POST and returns the flow's details and node types.
            String flowPage = RunningProgram.call("POST", link, null).body;
            assertTrue(flowPage, flowPage.contains("Name = Vocabulary_Test_0_0_RuleFlow_0")
                    && flowPage.contains("<li>Node Type = INPUT") && flowPage.contains("<li>Node Type = RULESET"));

            // The lazy match takes the first rule-set objectId on the flow page.
            String ruleSetSk = flowPage.replaceAll("(?s).*?RuleSetAuditTesting\\?objectId=(\\d+)&.*", "$1");
            String ruleSetPage = RunningProgram.call("GET", "/RuleSetAuditTesting?objectId=" + ruleSetSk, null).body;
            assertTrue(ruleSetPage, ruleSetPage.contains("<li><a href='/SASBusinessRulesManagerWeb/RuleSetAuditTesting?objectId=" + ruleSetSk + "&revisionNumber="));

            // one rule set for two vocabularies makes none: the flows link input to output, and only this call counts
            RunningProgram.Response shared = RunningProgram.call("GET",
                    "/rest/TestDataBuilder/?numFolder=1&numVocab=2&numEntities=1&numTerms=1&numSets=1&numFlows=2", null);
            assertEquals(shared.body, 200, shared.status);
            // The count reported is for this call only, and it comes out as zero rule sets.
            assertTrue(shared.body, shared.body.contains("\t0 rule sets\n"));
        } finally {
            // If there was no marker before the test, the marker made here is deleted; otherwise
            // it is created again.
            if (!existed) {
                MARKER.delete();
            } else {
                MARKER.createNewFile();
            }
        }
    }
}
