package com.ralnoro.brm.service;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.ralnoro.brm.dto.FolderDTO;
import com.ralnoro.brm.web.RunningProgram;

import flex.messaging.io.amf.client.AMFConnection;

/** The Flex client's remote calls to the bean sasDecisionDataServices, over AMF. */
public class FlexRemotingTest {

    @Test
    public void listsAndRenamesFoldersOverAmf() throws Exception {
        AMFConnection amf = new AMFConnection();
        amf.setInstantiateTypes(false);
        amf.connect(RunningProgram.url("/messagebroker/amf"));
        try {
            FolderDTO folder = new FolderDTO();
            folder.setFolderNm("amf-" + System.nanoTime());
            folder.setTopLevelFolderFlg(true);
            Map<?, ?> saved = (Map<?, ?>) amf.call("sasDecisionDataServices.saveFolder", 0L, folder, false);
            String newName = "renamed-" + System.nanoTime();
            amf.call("sasDecisionDataServices.renameFolder", 0L, saved.get("folderSk"), newName);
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
}
