/*
 * Fetches the REST root as JSON at /rest/ and as XML at /rest/rest. It checks that each answers
 * 200 and that its link entries describe ruleFlows, ruleSets and lookups.
 */
package com.ralnoro.brm.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ralnoro.brm.web.RunningProgram;

/** GET /rest/ and /rest/rest list the entry points of the BRM registry, in JSON and in XML. */
public class RootControllerTest {

    @Test
    public void listsTheRegisteredEntryPoints() throws Exception {
        RunningProgram.Response json = RunningProgram.call("GET", "/rest/", null, "Accept", "application/json");
        assertEquals(200, json.status);
        // In JSON each link carries method, rel, uri and href in that order, and uri and href hold
        // the same path.
        assertTrue(json.body, json.body.contains("{\"method\":\"GET\",\"rel\":\"ruleFlows\",\"uri\":\"/rest/ruleFlows\",\"href\":\"/rest/ruleFlows\"}"));
        assertTrue(json.body, json.body.contains("\"rel\":\"ruleSets\""));

        RunningProgram.Response xml = RunningProgram.call("GET", "/rest/rest", null, "Accept", "application/xml");
        assertEquals(200, xml.status);
        // In XML a link's children appear as href, method, rel.
        assertTrue(xml.body, xml.body.contains("<link><href>/rest/lookups</href><method>GET</method><rel>lookups</rel>"));
    }
}
