/*
 * Exercises the UI's /sasui/lookups routes: upload hand-builds a multipart form body, and number
 * pulls numeric fields such as lookupSk out of responses. The main test uploads a CSV into one
 * folder, copies it into another and reads the copy's values through /rest/lookups, then
 * duplicates, moves twice and lists summaries. The second test checks the messages for upload
 * mistakes: duplicate names, an empty name, a repeated key and a missing key.
 */
package com.ralnoro.brm.sasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.brm.web.RunningProgram.Response;

/** The UI's lookup jobs: CSV upload, copy, duplicate, move and the summary list. */
public class LookupControllerTest {

    /**
     * Marks the edges of the multipart parts, so no uploaded value may contain it.
     */
    private static final String BOUNDARY = "lookupTestBoundary";

    /** Uploads a CSV file as the UI does (multipart form "lookupForm"). */
    static Response upload(String name, String csv, long folderId) throws Exception {
        // Three parts, then the closing delimiter, which is the boundary with "--" on both sides.
        String body = part("lookupNm", null, name) + part("lookupDesc", null, "uploaded")
                + part("file", "values.csv", csv) + "--" + BOUNDARY + "--\r\n";
        return RunningProgram.call("POST", "/sasui/lookups?parentfolderId=" + folderId, body,
                "Content-Type", "multipart/form-data; boundary=" + BOUNDARY, "Accept", "application/json");
    }

    /**
     * Only the file part gets a filename and a text/csv Content-Type; the CRLF line endings are
     * what multipart framing requires.
     */
    private static String part(String name, String fileName, String value) {
        return "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"\r\nContent-Type: text/csv") + "\r\n\r\n"
                + value + "\r\n";
    }

    /**
     * The field name goes into the pattern unescaped, and the first match wins; a miss fails with
     * the whole JSON as the message.
     */
    static long number(String field, String json) {
        Matcher m = Pattern.compile("\"" + field + "\":(\\d+)").matcher(json);
        assertTrue(json, m.find());
        return Long.parseLong(m.group(1));
    }

    /**
     * Posts only a folder name, with no parent given.
     */
    private static long folder(String name) throws Exception {
        Response r = RunningProgram.call("POST", "/sasui/folders", "{\"folderNm\":\"" + name + "\"}",
                "Content-Type", "application/json", "Accept", "application/json");
        return number("folderSk", r.body);
    }

    @Test
    public void uploadsCopiesDuplicatesMovesAndListsLookups() throws Exception {
        String n = "LKUI" + System.nanoTime();
        long from = folder("F" + n), to = folder("T" + n);
        // The CSV holds a header, a quoted key, a quoted value with a comma inside and a blank
        // line; the copy's values later show k1 mapped to "a,b" right next to k2 mapped to v2.
        Response up = upload(n, "Name,Value\r\n\"k1\",\"a,b\"\r\n\r\nk2,v2\r\n", from);
        assertEquals(up.body, 200, up.status);
        long id = number("lookupSk", up.body);

        // fromSk names the lookup to copy, and the body supplies the copy's name and creation
        // time.
        Response copy = RunningProgram.call("POST", "/sasui/lookups?parentfolderId=" + to + "&fromSk=" + id,
                "{\"lookupNm\":\"" + n + "_C\",\"lookupCreateDttm\":" + System.currentTimeMillis() + "}",
                "Content-Type", "application/vnd.sas.brm.lookupdto+json", "Accept", "application/json");
        assertEquals(copy.body, 200, copy.status);
        Response values = RunningProgram.call("GET", "/rest/lookups/" + number("lookupSk", copy.body) + "/values",
                null, "Accept", "application/json");
        assertTrue(values.body, values.body.contains("{\"key\":\"k1\",\"value\":\"a,b\"},{\"key\":\"k2\",\"value\":\"v2\"}"));

        // Left without its closing brace so that each use can add a data field or just close it.
        String sources = "{\"id\":" + id + ",\"path\":\"/F/" + n + "\",\"skPath\":\"" + from + "/" + id + "\"";
        // The first duplicate, n_D, works; the second uses n in lower case, clashes with the
        // original regardless of case and gets returnCode 7.
        Response dup = RunningProgram.call("PUT", "/sasui/lookups", "{\"parentSk\":" + to + ",\"sources\":["
                + sources + ",\"data\":\"" + n + "_D\"}," + sources + ",\"data\":\"" + n.toLowerCase() + "\"}]}",
                "Content-Type", "application/vnd.sas.business.duplicationrequest+json", "Accept", "application/json");
        assertTrue(dup.body, dup.body.contains("\"outcomeName\":\"" + n + "_D\",\"returnCode\":0"));
        assertTrue(dup.body, dup.body.contains("\"returnCode\":7,\"message\":\"A lookup table with the same name already exists.\""));

        // No data field this time: a move keeps the name.
        String move = "{\"parentSk\":" + to + ",\"sources\":[" + sources + "}]}";
        Response moved = RunningProgram.call("PUT", "/sasui/lookups", move,
                "Content-Type", "application/vnd.sas.business.moverequest+json", "Accept", "application/json");
        assertTrue(moved.body, moved.body.contains("\"returnCode\":0"));
        // The same request again still gives the old folder in skPath while the lookup now sits in
        // the target folder, so it gets returnCode 91.
        moved = RunningProgram.call("PUT", "/sasui/lookups", move,
                "Content-Type", "application/vnd.sas.business.moverequest+json", "Accept", "application/json");
        assertTrue(moved.body, moved.body.contains("\"returnCode\":91,\"message\":\"The object " + n + " has been moved"));

        // Accept-Item asks for summaries; sorted newest first, three items cover the upload, the
        // copy and the duplicate made here, and the location shows the moved lookup in the T
        // folder.
        Response summary = RunningProgram.call("GET", "/sasui/lookups?limit=3&sortBy=lookupCreateDttm:descending", null,
                "Accept", "application/json", "Accept-Item", "application/vnd.sas.businessrules.lookup.summary+json");
        assertEquals(200, summary.status);
        assertTrue(summary.body, summary.body.contains("\"name\":\"" + n + "\",\"description\":\"uploaded\""));
        assertTrue(summary.body, summary.body.contains("\"location\":\"/T" + n + "\""));
        // With a limit of 1 and more lookups stored, the page carries a next link.
        Response page = RunningProgram.call("GET", "/sasui/lookups?limit=1", null,
                "Accept", "application/json", "Accept-Item", "application/vnd.sas.businessrules.lookup.summary+json");
        assertTrue(page.body, page.body.contains("\"rel\":\"next\""));
    }

    @Test
    public void refusesBadUploads() throws Exception {
        String n = "LKBAD" + System.nanoTime();
        assertEquals(200, upload(n, "a,1\n", 0).status);
        // Differs from the first upload only by case, yet is refused as a duplicate.
        Response r = upload(n.toLowerCase(), "a,1\n", 0);
        assertEquals(400, r.status);
        assertTrue(r.body, r.body.contains("A lookup table with the same name already exists."));
        assertTrue(upload("", "a,1\n", 0).body.contains("A lookup table name is required."));
        assertTrue(upload(n + "_2", "a,1\nb,2\na,3\n", 0).body.contains("The key a appears more than once."));
        assertTrue(upload(n + "_3", "a,1\n,2\n", 0).body.contains("Line 2 has no key."));
    }
}
