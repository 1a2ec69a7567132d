/*
 * Drives the bean sasDecisionDataServices over AMF at /messagebroker/amf, the way the Flex client
 * does. Each test opens its own AMFConnection and closes it in a finally block. With type
 * instantiation off, replies arrive as maps that are read by key. One test renames a new top-level
 * folder and finds it once in the top folder list; the other saves a new version of a rule set and
 * reads that version back.
 */
package com.ralnoro.brm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.ralnoro.brm.dto.FolderDTO;
import com.ralnoro.brm.web.RuleFlowFixture;
import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.dcm.versions.dto.VersionDTO;

import flex.messaging.io.amf.client.AMFConnection;

/** The Flex client's remote calls to the bean sasDecisionDataServices, over AMF. */
public class FlexRemotingTest {

    @Test
    public void listsAndRenamesFoldersOverAmf() throws Exception {
        AMFConnection amf = new AMFConnection();
        // With instantiation off, typed replies come back as map-like objects rather than local
        // classes, which is why every result below is cast to Map.
        amf.setInstantiateTypes(false);
        amf.connect(RunningProgram.url("/messagebroker/amf"));
        try {
            FolderDTO folder = new FolderDTO();
            folder.setFolderNm("amf-" + System.nanoTime());
            folder.setTopLevelFolderFlg(true);
            Map<?, ?> saved = (Map<?, ?>) amf.call("sasDecisionDataServices.saveFolder", 0L, folder, false);
            String newName = "renamed-" + System.nanoTime();
            // Renames by the folderSk that the save returned, under parent 0.
            amf.call("sasDecisionDataServices.renameFolder", 0L, saved.get("folderSk"), newName);
            // Counts matches instead of stopping at the first one, so the assertion also catches
            // the renamed folder appearing twice.
            int found = 0;
            for (Object top : (List<?>) amf.call("sasDecisionDataServices.getTopFolderList")) {
                if (newName.equals(((Map<?, ?>) top).get("folderNm"))) {
                    found++;
                }
            }
            assertEquals(1, found);
        } finally {
            amf.close();
        }
    }

    @Test
    public void savesANewRuleSetVersionOverAmf() throws Exception {
        long ruleSet = new RuleFlowFixture().risks;
        AMFConnection amf = new AMFConnection();
        amf.setInstantiateTypes(false);
        amf.connect(RunningProgram.url("/messagebroker/amf"));
        try {
            // the typed RuleSetForHoriDTO, sent back as it came
            Map<?, ?> current = (Map<?, ?>) amf.call("sasDecisionDataServices.getRuleSetForHoriByIdAndVersion", ruleSet, null);
            VersionDTO version = new VersionDTO();
            version.id = "2.0";
            version.objectSK = ruleSet;
            version.objectType = "Ruleset";
            version.createdBy = version.modifiedBy = "amf";
            version.createdDate = new Date();
            // The rule set, as just read, travels inside the version under the key savedAsset.
            version.customAttributes.put("savedAsset", current);
            Map<?, ?> saved = (Map<?, ?>) amf.call("sasDecisionDataServices.saveVersion", version);
            assertEquals("2.0", saved.get("id"));
            Map<?, ?> stored = (Map<?, ?>) amf.call("sasDecisionDataServices.getRuleSetForHoriByIdAndVersion", ruleSet, saved.get("versionSk"));
            // The version read back must be a distinct rule set version that holds as many rules
            // as the original.
            assertNotEquals(current.get("ruleSetVersionSk"), stored.get("ruleSetVersionSk"));
            assertEquals(((List<?>) current.get("rulesforHori")).size(), ((List<?>) stored.get("rulesforHori")).size());
        } finally {
            amf.close();
        }
    }
}
