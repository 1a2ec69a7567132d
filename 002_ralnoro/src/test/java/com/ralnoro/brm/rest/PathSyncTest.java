/*
 * Drives the service-path check endpoint through RunningProgram and checks both its HTML report
 * and the metadata it changes. Each post sends the fixed CHECK form fields followed by a
 * repository name. An unknown repository yields an error line. The foundation repository adds a
 * missing Path, replaces a wrong one, and skips both on a second run. The test changes the shared
 * InMemoryMetadataServer bean directly, so the endpoint sees the planted wrong value.
 */
package com.ralnoro.brm.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.Property;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InMemoryMetadataServer;

/** POST /rest/ServicePath/Check sets the Path property of the BRM REST services in metadata. */
public class PathSyncTest {

    /**
     * Form fields with the repository parameter placed last and left empty, so check() can append
     * the repository name straight after its '='.
     */
    private static final String CHECK = "user=brmuser&password=secret&host=localhost&port=8561&repository=";

    @Test
    public void setsThePathOfTheServicesOfTheSettings() throws Exception {
        // the password is not taken from the URL
        assertEquals(405, RunningProgram.call("GET", "/rest/ServicePath/Check?" + CHECK + "Foundation", null, "Accept", "text/html").status);
        // With a repository name that matches nothing, the first service in the report cannot be
        // updated, and the apostrophes in the error line come back HTML-escaped as &#39;.
        RunningProgram.Response elsewhere = check("Nowhere");
        assertTrue(elsewhere.body, elsewhere.body.contains("<b>ERROR:</b> Unable to update the Path property for &#39;BrmPublishedBusinessRuleFlow REST&#39; service."));

        // the services of brm.metadata.deployedComponents; one has a wrong path
        Filter ruleFlowService = new Filter();
        ruleFlowService.setName("BrmRuleFlow REST");
        // The bean is fetched by name and type, so the test edits the same in-memory metadata that
        // the endpoint reads.
        InMemoryMetadataServer server = RunningProgram.context().getBean("metadataServer", InMemoryMetadataServer.class);
        // Takes the first search hit, so the filter must match at least one entity; with no match,
        // get(0) throws.
        DeployedComponent component = (DeployedComponent) server.search(ruleFlowService).get(0).getRepositoryEntity();
        // Planting Path=/ruleFlows gives the endpoint a wrong value to remove and replace, while
        // the published flow service starts with no Path at all.
        component.getProperties().add(new Property("Path", "/ruleFlows"));

        String set = check("Foundation").body;
        assertTrue(set, set.contains("Adding Property Path with value /PublishedBusinessRuleFlow for Service BrmPublishedBusinessRuleFlow REST<br>"
                + "SUCCESS: Property Successfully added toBrmPublishedBusinessRuleFlow REST<br>"
                + "Removing existing value for Property Path already exists with invalid value /ruleFlows for Service BrmRuleFlow REST<br>"
                + "Adding Property Path with value /RuleFlow for Service BrmRuleFlow REST<br>SUCCESS: Property Successfully added toBrmRuleFlow REST"));
        // After the run, the component's saved properties hold only the corrected Path.
        assertEquals("[Property[Path=/RuleFlow]]", component.getSavedProperties().toString());
        // A second post finds both values correct and reports SKIPPING UPDATE for each service
        // instead of adding them again.
        String again = check("Foundation").body;
        assertTrue(again, again.contains("SKIPPING UPDATE: Property Path already exists with proper value /PublishedBusinessRuleFlow for Service BrmPublishedBusinessRuleFlow REST")
                && again.contains("SKIPPING UPDATE: Property Path already exists with proper value /RuleFlow for Service BrmRuleFlow REST"));
    }

    /**
     * Posts CHECK plus the repository as a URL-encoded form and asks for HTML; the body carries
     * the report lines separated by <br>.
     */
    private static RunningProgram.Response check(String repository) throws Exception {
        return RunningProgram.call("POST", "/rest/ServicePath/Check", CHECK + repository,
                "Content-Type", "application/x-www-form-urlencoded", "Accept", "text/html");
    }
}
