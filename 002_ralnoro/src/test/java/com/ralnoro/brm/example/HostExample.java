package com.ralnoro.brm.example;

import java.util.Collections;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import com.ralnoro.brm.service.BRMWorkflowService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.rulestudio.expression.sas.TkjniSASExpressionParser;
import com.ralnoro.rulestudio.svcs.client.RulesServiceInterface;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.navigation.spi.NodeNavigationService;
import com.ralnoro.svcs.content.navigation.spi.TopLevelContainerNavigationSupportService;
import com.ralnoro.svcs.content.relationship.spi.RelationshipSupportService;
import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;

/**
 * Does the part of the hosts that load the program's plug-ins and providers: creates the
 * program's root context as web.xml's listener does, then calls each entry point once and prints
 * what it returns.
 * Run: mvn install -DskipTests && mvn -f 002_ralnoro test-compile exec:java -Dexec.classpathScope=test
 *      -Dexec.mainClass=com.ralnoro.brm.example.HostExample
 */
public class HostExample {

    public static void main(String[] args) throws Exception {
        MockServletContext servletContext = new MockServletContext("src/main/webapp");
        servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "classpath:com/ralnoro/brm/resources/applicationContext.xml");
        servletContext.addInitParameter("application-name", "Business Rules Manager Web");
        WebApplicationContext context = new ContextLoader().initWebApplicationContext(servletContext);
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("host", null,
                Collections.singletonList(new SimpleGrantedAuthority("ROLE_USER"))));

        com.ralnoro.brm.dcm.plugin.BRMFlexPlugin dcmPlugin = new com.ralnoro.brm.dcm.plugin.BRMFlexPlugin();
        print("DCM plug-in", dcmPlugin.getApplicationName() + " " + dcmPlugin.getProductInformation().productNums);

        com.ralnoro.brm.ciplugin.ejb.BRMFlexPlugin ciPlugin = new com.ralnoro.brm.ciplugin.ejb.BRMFlexPlugin();
        ciPlugin.setValidationService(context.getBean(SystemValidationServiceInterface.class));
        print("CI plug-in capabilities (licence checked)", ciPlugin.getCapabilities());

        print("Top-level navigation", context.getBean(TopLevelContainerNavigationSupportService.class).getTopLevelNodes());
        print("Folder navigation, root", ((NodeNavigationService) context.getBean("DCMFolderNavigationService"))
                .getObjectByPath("/DCMFolder", 814100L));
        try {
            print("Relationships of rule flow 1", context.getBean(RelationshipSupportService.class)
                    .getRelationships(new ObjectIdentity(814101L, "1")));
        } catch (Exception e) {
            print("Relationships of rule flow 1", e);
        }
        print("Workflow provider for BusinessRuleFlow", context.getBean(BRMWorkflowService.class).canProvideForType("BusinessRuleFlow"));
        print("Version provider for RULESET", context.getBean(SASDecisionDataService.class).canProvideForType("RULESET"));
        print("Rules service vocabularies", context.getBean(RulesServiceInterface.class).getVocabularyList());

        TkjniSASExpressionParser parser = new TkjniSASExpressionParser();
        parser.setValidTerms(new String[] {"age"});
        parser.setValidTermDataTypes(new String[] {"Integer"});
        print("Expression check of '> 30' on age", parser.validateExpression("> 30", "condition", "age"));
        print("Expression check of '> agee' on age", parser.validateExpression("> agee", "condition", "age"));
        System.exit(0);
    }

    private static void print(String what, Object result) {
        System.out.println(what + ": " + result);
    }
}
