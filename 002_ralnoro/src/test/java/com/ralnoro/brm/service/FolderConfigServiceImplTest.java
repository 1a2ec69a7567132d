/*
 * Tests folder configuration in the Spring context that the web application uses: who counts as a
 * folder-config administrator, and which top-level folders the filtered list returns once the
 * setting brm.folder.config.enabled is on. Users are bound through UserSessionFactory and unbound
 * after each test. Capabilities are looked up under the application name that is set as a servlet
 * init parameter before each test. The second test swaps the service's configService field for a
 * stub that turns the setting on, and puts the original back in a finally block.
 */
package com.ralnoro.brm.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderConfig;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

/** Who administers folder configurations, and which top-level folders a user sees once authorization is on. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:com/ralnoro/brm/resources/applicationContext.xml")
public class FolderConfigServiceImplTest {

    /**
     * Must equal the application-name init parameter, because capabilities are granted per
     * application and only this name's capabilities are expected to count.
     */
    private static final String APP = "Business Rules Manager Web";

    @Autowired
    private FolderConfigService folderConfigService;
    @Autowired
    private FolderService folderService;
    @Autowired
    private UserSessionFactory userSessionFactory;
    @Autowired
    private MockServletContext servletContext;

    @Before
    public void nameTheApplication() {
        // Runs before each test, so the service can find the application name when it checks
        // capabilities.
        servletContext.addInitParameter("application-name", APP);
    }

    @After
    public void unbind() {
        // Unbinds after each test, so a user bound in one test does not carry over into the next.
        userSessionFactory.unbindUser();
    }

    /**
     * Saves a top-level folder under parent 0 and, when group is not null, a FolderConfig that
     * ties the folder to that metadata group; a null group leaves the folder without any
     * configuration.
     */
    private Folder topFolder(String name, String group) {
        Folder folder = new Folder();
        folder.setFolderNm(name);
        folder.setFolderCreateUserNm("tester");
        folder.setFolderCreateDttm(new Date());
        folder.setTopLevelFolderFlg(true);
        folder = folderService.save(0, folder);
        if (group != null) {
            FolderConfig config = new FolderConfig();
            config.setFolderSk(folder.getFolderSk());
            config.setMetadataGroupNm(group);
            config.setCreateDttm(new Date());
            folderConfigService.save(config);
        }
        return folder;
    }

    private static List<String> names(List<Folder> folders) {
        List<String> names = new ArrayList<String>();
        for (Folder folder : folders) {
            names.add(folder.getFolderNm());
        }
        return names;
    }

    @Test
    public void onlyTheAdminCapabilityMakesAnAdministrator() {
        // With no user bound, the current user is expected to be an administrator.
        assertTrue(folderConfigService.isCurrentUserFolderConfigAdmin());
        UserContext author = new UserContext("author");
        author.addCapability(APP, "DMUseDecisionRulePlugin");
        // The admin capability granted under another application does not count, and neither does
        // an unrelated capability under this one.
        author.addCapability("Another Application", "BRMFolderConfigAdmin");
        userSessionFactory.bindUser(author);
        assertFalse(folderConfigService.isCurrentUserFolderConfigAdmin());
    }

    @Test
    public void withAuthorizationOnAUserSeesTheTopLevelFoldersOfHisGroups() throws Exception {
        String s = String.valueOf(System.nanoTime());
        String mine = topFolder("mine-" + s, "G1-" + s).getFolderNm();
        String theirs = topFolder("theirs-" + s, "G2-" + s).getFolderNm();
        String open = topFolder("open-" + s, null).getFolderNm();
        // Unwraps any proxies, so that the field is replaced on the real service object.
        Object target = AopTestUtils.getUltimateTargetObject(folderConfigService);
        Object settings = ReflectionTestUtils.getField(target, "configService");
        final Properties enabled = new Properties();
        // Padding and capitals are deliberate: the filtering below expects " TRUE " to count as
        // enabled.
        enabled.setProperty("brm.folder.config.enabled", " TRUE ");
        ReflectionTestUtils.setField(target, "configService", new ConfigurationServiceInterface() {
            public Properties getSettings(String componentName) {
                return enabled;
            }
        });
        try {
            UserContext member = new UserContext("member");
            // The member holds G1, which owns "mine", and G0, which owns no folder here.
            member.setGroups(Arrays.asList("G0-" + s, "G1-" + s));
            userSessionFactory.bindUser(member);
            List<String> seen = names(folderConfigService.getFilteredTopLevelFolders());
            assertTrue(seen.contains(mine));
            assertFalse(seen.contains(theirs));
            // A folder with no configuration is hidden from a non-administrator, like a folder of
            // another group.
            assertFalse(seen.contains(open));

            // The capability is added to the context that is already bound, and from then on all
            // three folders appear.
            member.addCapability(APP, "BRMFolderConfigAdmin");
            assertTrue(names(folderConfigService.getFilteredTopLevelFolders()).containsAll(Arrays.asList(mine, theirs, open)));
        } finally {
            ReflectionTestUtils.setField(target, "configService", settings);
        }
    }
}
