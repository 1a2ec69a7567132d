/*
 * Checks the test-library migration endpoint against two rule flows that each get a library named
 * in the older style. A first POST reports two flows and leaves a resource for each library in
 * BRMRelationshipService. A second POST reports none, so a library is migrated only once. Names
 * carry System.nanoTime() so each run's flows and libraries are new.
 */
package com.ralnoro.brm.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.ralnoro.brm.service.BRMRelationshipService;
import com.ralnoro.brm.web.RuleFlowTestingData;
import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.services.information.InMemoryMetadataServer;
import com.ralnoro.services.information.metadata.LocalFolder;
import com.ralnoro.services.information.metadata.OMRSASLibrary;
import com.ralnoro.services.user.UserContext;

/** The test library migration: POST /RuleFlowTestLibMigrate/ relates the test libraries of earlier releases to their rule flows. */
public class RuleFlowTestLibMigrateControllerTest {

    @Test
    public void relatesEachOldTestLibraryToItsRuleFlowOnce() throws Exception {
        // The nanoTime suffix keeps these flow and library names apart from those of earlier runs
        // in the same metadata.
        String name = "Migrated" + System.nanoTime();
        String[] libraryIds = {oldTestLibrary(name + "A"), oldTestLibrary(name + "B")};

        RunningProgram.Response first = RunningProgram.call("POST", "/rest/RuleFlowTestLibMigrate/", null, "Accept", "text/plain");
        assertEquals(200, first.status);
        // The body must match exactly, including the newline and tab before the count.
        assertEquals("Migrate ruleflow test lib relationship successfully \n\t2 rule flows", first.body);
        BRMRelationshipService relationships = RunningProgram.context().getBean(BRMRelationshipService.class);
        for (String id : libraryIds) {
            // getResource is called with 31L and the library id with /SASLibrary appended, and it
            // must find something for each library.
            assertNotNull(relationships.getResource(31L, id + "/SASLibrary"));
        }
        // Both libraries were related by the first call, so the second counts none.
        assertEquals("Migrate ruleflow test lib relationship successfully \n\t0 rule flows",
                RunningProgram.call("POST", "/rest/RuleFlowTestLibMigrate/", null, "Accept", "text/plain").body);
    }

    /** A rule flow and, in the test-library folder of the settings, its library named as earlier releases did; the library's id. */
    private static String oldTestLibrary(String flowName) throws Exception {
        // Creates the rule flow first because its sk goes into the library's names.
        long sk = RuleFlowTestingData.newRuleFlow(flowName);
        UserContext user = (UserContext) RunningProgram.context().getBean("localUser");
        InMemoryMetadataServer server = (InMemoryMetadataServer) user.getAuthServer();
        LocalFolder folder = server.getOrCreateFolder("/Shared Data/BRM Test Libraries");
        // The name is the flow name plus Test and the sk in parentheses, with libref RF plus the
        // sk; flow MigratedNA with sk 7 gives MigratedNATest(7) and RF7.
        OMRSASLibrary library = new OMRSASLibrary(flowName + "Test(" + sk + ")", "RF" + sk, "BASE");
        // The repository is set and the library is placed in the folder before add() is called,
        // and the identifier is read after add().
        library.setRepository(server.getFoundationRepository());
        folder.addItem(library);
        library.add();
        return library.getIdentifier();
    }
}
