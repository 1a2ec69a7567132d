package com.ralnoro.brm.web;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import com.ralnoro.services.information.InMemoryOMIRepository;
import com.ralnoro.services.information.metadata.LocalDirectory;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.OMRSASLibrary;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.svcs.workspace.client.LocalWorkspaceFactoryService;

/**
 * What the rule-flow test and rule-generation jobs read besides rule flows: a table of the local
 * user's metadata server whose rows are a CSV file of the workspace stand-in; and JSON calls.
 */
public final class RuleFlowTestingData {

    public static final ObjectMapper JSON = new ObjectMapper();

    private RuleFlowTestingData() {
    }

    /** A rule flow with no rule set, in the default folder; its key. */
    public static long newRuleFlow(String name) throws Exception {
        return json(201, "POST", "/sasui/ruleFlows", "{\"ruleFlowNm\":\"" + name + "\",\"ruleFlowShortDesc\":\"test\"}",
                "Content-Type", "application/vnd.sas.business.rulesflowdto+json",
                "Accept", "application/vnd.sas.business.rulesflowdto+json").get("ruleFlowSk").asLong();
    }

    /**
     * Registers table name (SAS name of the same spelling) in a new library of the local user's
     * metadata server and writes its rows (CSV text, first line the column names) into the
     * library's directory of the workspace stand-in; the table's metadata id.
     */
    public static String table(String name, String csv) throws Exception {
        UserContext user = (UserContext) RunningProgram.context().getBean("localUser");
        InMemoryOMIRepository repository = (InMemoryOMIRepository) user.getAuthServer().getFoundationRepository();
        String directory = "/brmtest/" + name;
        OMRSASLibrary library = new OMRSASLibrary("Input " + name, "IN", "BASE");
        library.addDirectory(new LocalDirectory(name, directory));
        library.setRepository(repository);
        library.add();
        OMRPhysicalTable table = new OMRPhysicalTable(name, name, library);
        table.setRepository(repository);
        table.add();
        File dir = workspaceFile(directory);
        dir.mkdirs();
        Files.write(new File(dir, name.toLowerCase() + ".csv").toPath(), csv.getBytes(StandardCharsets.UTF_8));
        return table.getIdentifier();
    }

    /** The local file of a path of the workspace stand-in. */
    public static File workspaceFile(String path) throws Exception {
        return new File(RunningProgram.context().getBean(LocalWorkspaceFactoryService.class).getRootDirectory(), path);
    }

    /** Sends the request, checks the status and reads the JSON answer (Accept application/json unless given). */
    public static JsonNode json(int status, String method, String path, String body, String... headers) throws Exception {
        String[] all = headers;
        if (!Arrays.asList(headers).contains("Accept")) {
            all = Arrays.copyOf(headers, headers.length + 2);
            all[headers.length] = "Accept";
            all[headers.length + 1] = "application/json";
        }
        RunningProgram.Response response = RunningProgram.call(method, path, body, all);
        assertEquals(response.body, status, response.status);
        return JSON.readTree(response.body);
    }
}
