/*
 * Checks the folder-configuration REST endpoints through the running program: it creates two
 * top-level folders and a subfolder through /sasui/folders, then creates configurations by folder
 * sk and by folder name, lists, rejects invalid requests by error code, updates, reads back,
 * deletes, and reads the authorization status, user groups and accessible folders. A nanoTime
 * suffix keeps folder names apart from those of earlier runs in the same database.
 */
package com.ralnoro.brm.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.brm.web.RunningProgram.Response;

/** Folder authorization over HTTP, as the settings' user, who holds BRMFolderConfigAdmin. */
public class FolderConfigControllerTest {

    /**
     * Shared by all reads; it is only used to parse response bodies.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    private static Response call(String method, String path, String body) throws Exception {
        // Every request sends a JSON body and asks for JSON back.
        return RunningProgram.call(method, path, body, "Accept", "application/json", "Content-Type", "application/json");
    }

    /**
     * A parent of 0 is used for the top-level folders; the name is pasted into the JSON unescaped,
     * so it must not contain quotes.
     */
    private static long folder(String name, boolean top, long parent) throws Exception {
        Response r = call("POST", "/sasui/folders?parentfolderId=" + parent,
                "{\"folderNm\":\"" + name + "\",\"topLevelFolderFlg\":" + top + ",\"folderObjects\":[]}");
        return JSON.readTree(r.body).get("folderSk").asLong();
    }

    @Test
    public void administersTheGroupsOfTopLevelFolders() throws Exception {
        String s = String.valueOf(System.nanoTime());
        long sales = folder("sales-" + s, true, 0);
        folder("finance-" + s, true, 0);
        long sub = folder("sub", false, sales);

        // Created by folder sk; 201 is expected, and the response carries the resolved folder
        // name.
        Response bySk = call("POST", "/rest/folderConfigs", "{\"folderSk\":" + sales + ",\"groupName\":\"Sales\"}");
        assertEquals(201, bySk.status);
        assertEquals("sales-" + s, JSON.readTree(bySk.body).get("folderName").asText());
        // Created by folder name only; the server resolves the sk, which is read back for the
        // later calls.
        Response byName = call("POST", "/rest/folderConfigs", "{\"folderName\":\"finance-" + s + "\",\"groupName\":\"Finance\"}");
        long finance = JSON.readTree(byName.body).get("folderSk").asLong();
        String all = call("GET", "/rest/folderConfigs", null).body;
        // The check relies on folderName being followed directly by groupName in each listed
        // entry.
        assertTrue(all, all.contains("\"folderName\":\"sales-" + s + "\",\"groupName\":\"Sales\""));
        assertTrue(all, all.contains("\"folderName\":\"finance-" + s + "\",\"groupName\":\"Finance\""));

        // A second configuration for the same folder is refused with 400 and errorCode 5 naming
        // the folder sk.
        Response dup = call("POST", "/rest/folderConfigs", "{\"folderSk\":" + sales + ",\"groupName\":\"X\"}");
        assertEquals(400, dup.status);
        assertTrue(dup.body, dup.body.contains("\"errorCode\":5,\"message\":\"Folder configuration for " + sales + " already exists.\""));
        // A subfolder cannot have a configuration (errorCode 9), an unknown folder name gives
        // errorCode 7, and a body whose folderSk differs from the path's gives errorCode 4.
        assertTrue(call("POST", "/rest/folderConfigs", "{\"folderSk\":" + sub + ",\"groupName\":\"X\"}").body.contains("\"errorCode\":9"));
        assertTrue(call("POST", "/rest/folderConfigs", "{\"folderName\":\"none-" + s + "\"}").body.contains("\"errorCode\":7"));
        assertTrue(call("PUT", "/rest/folderConfigs/" + sales, "{\"folderSk\":" + finance + "}").body.contains("\"errorCode\":4"));

        JsonNode updated = JSON.readTree(call("PUT", "/rest/folderConfigs/" + sales,
                "{\"folderSk\":" + sales + ",\"groupName\":\"Sales2\",\"testDataRoot\":\"/data\"}").body);
        assertEquals("Sales2", updated.get("groupName").asText());
        // modifiedBy is filled by the server with the caller's user name, not taken from the body.
        assertEquals("brmuser", updated.get("modifiedBy").asText());
        assertEquals("Sales2", JSON.readTree(call("GET", "/rest/folderConfigs/" + sales, null).body).get("groupName").asText());

        assertEquals(204, call("DELETE", "/rest/folderConfigs/" + finance, null).status);
        // Deleting the same configuration again no longer finds it and answers errorCode 3.
        assertTrue(call("DELETE", "/rest/folderConfigs/" + finance, null).body.contains("\"errorCode\":3"));

        // The status comes back as a JSON string, hence the quotes.
        assertEquals("\"DISABLED\"", call("GET", "/rest/folderConfigs/checkAuthorizationStatus", null).body);
        // Compares the whole body, so both the groups and their order are fixed.
        assertEquals("[\"BRM Users\",\"BRM Authors\"]", call("GET", "/rest/folderConfigs/usersGroups", null).body);
        String accessible = call("GET", "/rest/folderConfigs/accessibleFolders", null).body;
        assertTrue(accessible, accessible.contains("\"sales-" + s + "\"") && accessible.contains("\"finance-" + s + "\""));
    }
}
