/*
 * Exercises /sasui/folders and its workspaceFiles routes the way the user interface calls them,
 * parsing responses with one shared Jackson ObjectMapper. call always sends the given
 * Content-Type; on the collection path the media type picks the action, such as fetching by ids,
 * moving, finding a parent or an object path. The first test builds two top-level folders with two
 * children, moves one across and checks which deletes are allowed; the second shows a
 * concurrent-update check; the third makes, lists and removes workspace directories.
 */
package com.ralnoro.brm.sasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.brm.web.RunningProgram.Response;

/** Folders and the workspace file browser over HTTP, as the user interface calls them. */
public class FolderControllerTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * An empty path targets the collection itself; the Content-Type header is sent even on GET and
     * DELETE with no body.
     */
    private static Response call(String method, String path, String type, String body) throws Exception {
        return RunningProgram.call(method, "/sasui/folders" + path, body, "Accept", "application/json",
                "Content-Type", type);
    }

    /**
     * Expects 201 and returns the new folderSk; top-level folders are made with parent 0.
     */
    private static long create(String name, boolean top, long parent) throws Exception {
        Response r = call("POST", "?parentfolderId=" + parent, "application/json",
                "{\"folderNm\":\"" + name + "\",\"topLevelFolderFlg\":" + top + ",\"folderObjects\":[]}");
        assertEquals(r.body, 201, r.status);
        return JSON.readTree(r.body).get("folderSk").asLong();
    }

    @Test
    public void createsListsMovesAndDeletesFolders() throws Exception {
        // Only top-level names need the suffix, since "a" and "b" only have to be unique under
        // their new parent.
        String s = String.valueOf(System.nanoTime());
        long top1 = create("top1-" + s, true, 0);
        long top2 = create("top2-" + s, true, 0);
        long a = create("a", false, top1);
        long b = create("b", false, top1);

        // "A" is refused next to the existing "a", so folder names are compared regardless of case
        // within one parent.
        Response dup = call("POST", "?parentfolderId=" + top1, "application/json",
                "{\"folderNm\":\"A\",\"topLevelFolderFlg\":false,\"folderObjects\":[]}");
        assertEquals(400, dup.status);
        assertTrue(dup.body, dup.body.contains("A folder named A already exists in this location."));

        JsonNode children = JSON.readTree(call("GET", "/" + top1, "application/json", null).body).get("folderObjects");
        assertEquals(2, children.size());
        // The folders come back in the order of the ids sent, a then b.
        JsonNode byIds = JSON.readTree(call("POST", "", "application/vnd.sas.business.Ids+json",
                "{\"ids\":[" + a + "," + b + "]}").body);
        assertEquals("a", byIds.get(0).get("folderNm").asText());
        assertEquals("b", byIds.get(1).get("folderNm").asText());

        // The source is identified by id plus its skPath "top1/b"; returnCode 0 means the move
        // worked.
        Response moved = call("PUT", "", "application/vnd.sas.business.moverequest+json", "{\"parentSk\":" + top2
                + ",\"sources\":[{\"id\":" + b + ",\"skPath\":\"" + top1 + "/" + b + "\",\"data\":\"b\"}]}");
        assertEquals(0, JSON.readTree(moved.body).get("results").get(0).get("returnCode").asInt());
        // After the move b's parent is top2, and the path of that parent is "/top2-" plus the
        // suffix.
        JsonNode parent = JSON.readTree(call("PUT", "", "application/vnd.sas.business.getparentrequest+json",
                "{\"sk\":" + b + ",\"objectTypeCD\":\"FOLDER\"}").body);
        assertEquals(top2, parent.get("parentId").asLong());
        assertEquals("/top2-" + s, parent.get("path").asText());
        // The object path is returned as a bare JSON string of keys, "top2/b".
        assertEquals("\"" + top2 + "/" + b + "\"", call("PUT", "",
                "application/vnd.sas.business.getobjectpathrequest+json", "{\"sk\":" + b + ",\"objectTypeCD\":\"FOLDER\"}").body);

        // top2 still holds b, so it cannot be deleted until b is gone.
        Response notEmpty = call("DELETE", "/" + top2, "application/json", null);
        assertEquals(400, notEmpty.status);
        assertTrue(notEmpty.body, notEmpty.body.contains("The folder cannot be deleted because it is not empty."));
        assertEquals(204, call("DELETE", "/" + b, "application/json", null).status);
        // A second delete of b only gets a message; its status is not checked.
        assertTrue(call("DELETE", "/" + b, "application/json", null).body.contains("has been deleted"));
    }

    @Test
    public void refusesAnUpdateMadeFromAStaleCopy() throws Exception {
        // The folder is read once, and that same copy is the basis of both updates below.
        JsonNode read = JSON.readTree(call("GET", "/" + create("stale-" + System.nanoTime(), true, 0), "application/json", null).body);
        String body = read.toString();
        // The first update from the copy succeeds; the second, sent from the now outdated copy, is
        // refused with 400.
        assertEquals(200, call("PUT", "/" + read.get("folderSk").asLong() + "?parentfolderId=0", "application/json",
                body.replace("stale-", "first-")).status);
        Response stale = call("PUT", "/" + read.get("folderSk").asLong() + "?parentfolderId=0", "application/json",
                body.replace("stale-", "second-"));
        assertEquals(400, stale.status);
        assertTrue(stale.body, stale.body.contains("The object has been changed by another user."));
    }

    @Test
    public void createsListsAndDeletesWorkspaceDirectories() throws Exception {
        String dir = "/ws" + System.nanoTime();
        // dir starts with a slash, which substring(1) drops to give the bare directory name under
        // the root.
        assertEquals(201, call("POST", "/workspaceFiles?parentPath=/&directoryName=" + dir.substring(1), "application/json", null).status);
        Response made = call("POST", "/workspaceFiles?parentPath=" + dir + "&directoryName=one", "application/json", null);
        assertEquals(dir + "/one", JSON.readTree(made.body).get("fullPath").asText());
        call("POST", "/workspaceFiles?parentPath=" + dir + "&directoryName=two", "application/json", null);
        // Compared as exact text, so the listing must hold only these two entries, in this order.
        assertEquals("{\"files\":[{\"fileName\":\"one\"},{\"fileName\":\"two\"}]}",
                call("GET", "/workspaceFiles?path=" + dir, "application/json", null).body);

        Response notEmpty = call("DELETE", "/workspaceFiles?path=" + dir, "application/json", null);
        // A directory that still holds entries cannot be deleted and gets the generic 500 error.
        assertEquals(500, notEmpty.status);
        assertTrue(notEmpty.body, notEmpty.body.contains("An internal error occurred."));
        // A parent path of "/.." points above the workspace root and is refused.
        Response outside = call("POST", "/workspaceFiles?parentPath=/..&directoryName=x", "application/json", null);
        assertTrue(outside.body, outside.body.contains("You do not have permission to write to the workspace file location."));
        // The two children go first so that the directory is empty when it is deleted.
        assertEquals(204, call("DELETE", "/workspaceFiles?path=" + dir + "/one", "application/json", null).status);
        assertEquals(204, call("DELETE", "/workspaceFiles?path=" + dir + "/two", "application/json", null).status);
        assertEquals(204, call("DELETE", "/workspaceFiles?path=" + dir, "application/json", null).status);
    }
}
