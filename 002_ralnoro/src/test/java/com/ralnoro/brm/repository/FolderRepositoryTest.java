package com.ralnoro.brm.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.web.RunningProgram;

/**
 * The root context as web.xml names it saves a folder through its repository and reads it back.
 * It is the running program's own: a second root context would take over the static service
 * locators that the program's services use.
 */
public class FolderRepositoryTest {

    @Test
    public void savesAndReadsBackAFolder() throws Exception {
        FolderRepository folderRepository = RunningProgram.context().getBean(FolderRepository.class);
        Folder folder = new Folder();
        String name = "folder-" + System.nanoTime();
        folder.setFolderNm(name);
        folder.setFolderCreateUserNm("tester");
        folder.setFolderCreateDttm(new Date());
        Folder saved = folderRepository.save(folder);
        assertTrue(saved.getFolderSk() > 0);
        assertEquals(name, folderRepository.findOne(saved.getFolderSk()).getFolderNm());
        assertEquals(1, folderRepository.findByFolderNm(name).size());
    }
}
