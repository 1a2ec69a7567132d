package com.ralnoro.brm.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.Property;
import com.ralnoro.services.information.InMemoryMetadataServer;
import com.ralnoro.services.information.metadata.MetadataInterface;

/** GET /rest/ServicePath/Check sets the Path property of the BRM REST services in metadata. */
public class PathSyncTest {

    private static final String CHECK = "/rest/ServicePath/Check?user=brmuser&password=secret&port=8561&repository=Foundation&host=";

    @Test
    public void setsThePathOfTheServicesItFinds() throws Exception {
        RunningProgram.Response none = check("localhost");
        assertEquals(200, none.status);
        assertTrue(none.body, none.body.contains("ERROR: Unable to find service with name BrmPublishedBusinessRuleFlow REST"));

        RunningProgram.Response elsewhere = check("metadata.invalid");
        assertTrue(elsewhere.body, elsewhere.body.contains("<b>ERROR:</b> Unable to update the Path property for &#39;BrmPublishedBusinessRuleFlow REST&#39; service."));

        InMemoryMetadataServer server = RunningProgram.context().getBean("metadataServer", InMemoryMetadataServer.class);
        MetadataInterface object = server.getFoundationRepository().newMetadata(null, "BrmRuleFlow REST", "DeployedComponent");
        object.add();
        DeployedComponent component = (DeployedComponent) object.getRepositoryEntity();
        component.getProperties().add(new Property("Path", "/ruleFlows"));

        String set = check("localhost").body;
        assertTrue(set, set.contains("Removing existing value for Property Path already exists with invalid value /ruleFlows for Service BrmRuleFlow REST<br>"
                + "Adding Property Path with value /RuleFlow for Service BrmRuleFlow REST<br>SUCCESS: Property Successfully added toBrmRuleFlow REST"));
        assertEquals("[Property[Path=/RuleFlow]]", component.getSavedProperties().toString());
        assertTrue(check("localhost").body.contains("SKIPPING UPDATE: Property Path already exists with proper value /RuleFlow for Service BrmRuleFlow REST"));
    }

    private static RunningProgram.Response check(String host) throws Exception {
        return RunningProgram.call("GET", CHECK + host, null, "Accept", "text/html");
    }
}
