/*
 * Calls one service from each family through the bean sasDecisionDataServices, taken from the
 * running program's context rather than over HTTP or AMF. A user and an entity manager are bound
 * to the thread as in a request and released in a finally block. Folders, vocabularies, rule sets,
 * lookups and rule flows are each exercised once. Missing objects are reported in two ways: as a
 * return code in a batch result, or as an exception.
 */
package com.ralnoro.brm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Date;

import javax.persistence.EntityManagerFactory;

import org.junit.Test;
import org.springframework.orm.jpa.EntityManagerHolder;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.context.WebApplicationContext;

import com.ralnoro.brm.dto.FolderDTO;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.VocabListDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.web.RunningProgram;

/** One service of each family through the bean sasDecisionDataServices, as the program's context makes it. */
public class SASDecisionDataServiceImplTest {

    @Test
    public void callsEachFamily() throws Exception {
        RunningProgram.url("/"); // points the program's static service locators at its root context
        WebApplicationContext context = RunningProgram.context();
        SASDecisionDataService service = (SASDecisionDataService) context.getBean("sasDecisionDataServices");
        EntityManagerFactory factory = context.getBean(EntityManagerFactory.class);
        // As in a request: signed in, one persistence context.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("tester", null,
                Collections.singletonList(new SimpleGrantedAuthority("ROLE_USER"))));
        // The services share this one entity manager until it is unbound in the finally block.
        TransactionSynchronizationManager.bindResource(factory, new EntityManagerHolder(factory.createEntityManager()));
        try {
            String suffix = String.valueOf(System.nanoTime());
            FolderDTO folder = new FolderDTO();
            folder.setFolderNm("families-" + suffix);
            folder.setTopLevelFolderFlg(true);
            // Parent 0 with the top-level flag set makes a top-level folder.
            long folderSk = service.saveFolder(0, folder, false).getFolderSk();
            assertEquals("families-" + suffix, service.getSimpleFolderById(folderSk).getFolderNm());

            VocabularyDTO vocabulary = new VocabularyDTO();
            vocabulary.setVocabNm("Families" + suffix);
            service.insertVocabulary(folderSk, vocabulary);
            // The vocabulary must appear exactly once in the full list.
            int found = 0;
            for (VocabListDTO listed : service.getVocabularyList()) {
                found += ("Families" + suffix).equals(listed.getVocabNm()) ? 1 : 0;
            }
            assertEquals(1, found);

            InputInBatchDTO missing = new InputInBatchDTO();
            // Id -1 matches no rule set, so the batch delete reports OBJECT_NOT_FOUND in its first
            // result rather than throwing.
            missing.setId(-1);
            assertEquals(SASDecisionDataServiceException.OBJECT_NOT_FOUND, service.deleteRuleSets(Collections.singletonList(missing)).get(0).getReturnCode());

            try {
                // A lookup with id -1 instead throws, carrying the same error code.
                service.getActiveLookupValues(-1, 1);
                fail();
            } catch (SASDecisionDataServiceException e) {
                assertEquals(SASDecisionDataServiceException.OBJECT_NOT_FOUND, e.getErrorcode());
            }

            RuleFlowDTO flow = new RuleFlowDTO();
            flow.setRuleFlowNm("Families " + suffix);
            flow.setRuleFlowCreateDttm(new Date());
            // The rule flow is created in the new folder and read back by its sk.
            long flowSk = service.insertRuleFlow(folderSk, flow).getRuleFlowSk();
            assertEquals("Families " + suffix, service.getSimpleRuleFlowById(flowSk).getRuleFlowNm());
        } finally {
            TransactionSynchronizationManager.unbindResource(factory);
            SecurityContextHolder.clearContext();
        }
    }
}
