package com.ralnoro.brm.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

import com.ralnoro.brm.model.Folder;

/** The root context as web.xml names it saves a folder through its repository and reads it back. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:com/ralnoro/brm/resources/applicationContext.xml")
public class FolderRepositoryTest {

    @Autowired
    private FolderRepository folderRepository;

    @Test
    public void savesAndReadsBackAFolder() {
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
