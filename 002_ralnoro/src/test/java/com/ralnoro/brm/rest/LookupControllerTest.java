/*
 * Creates lookup tables by uploading a CSV through the multipart form endpoint /sasui/lookups,
 * then checks the /rest/lookups jobs on them: sorted and paged values, revisions that are stored
 * without activation, activation of a chosen revision, refusal of bad values, listing with paging
 * links, renaming under an If-Unmodified-Since precondition, and deletion. Table names carry a
 * nanoTime suffix so runs against the same database do not collide.
 */
package com.ralnoro.brm.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.brm.web.RunningProgram.Response;

/** The REST lookup jobs: list, read, update, delete; values, revisions, activation. */
public class LookupControllerTest {

    /**
     * Must not occur in any part's content, or the multipart body would be split at the wrong
     * place.
     */
    private static final String BOUNDARY = "restLookupBoundary";

    private static long create(String name, String csv) throws Exception {
        // Two parts: the lookupNm field, then the CSV as a file named v.csv; CRLF line ends and
        // the closing "--boundary--" are required by the multipart format.
        String body = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"lookupNm\"\r\n\r\n" + name
                + "\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"v.csv\"\r\n\r\n"
                + csv + "\r\n--" + BOUNDARY + "--\r\n";
        Response r = RunningProgram.call("POST", "/sasui/lookups", body,
                "Content-Type", "multipart/form-data; boundary=" + BOUNDARY, "Accept", "application/json");
        assertEquals(r.body, 200, r.status);
        // The first lookupSk in the response is taken as the new table's key.
        Matcher m = Pattern.compile("\"lookupSk\":(\\d+)").matcher(r.body);
        assertTrue(m.find());
        return Long.parseLong(m.group(1));
    }

    private static Response get(String path) throws Exception {
        return RunningProgram.call("GET", path, null, "Accept", "application/json");
    }

    /**
     * Wraps the item objects in an items array; an empty string sends an empty array.
     */
    private static Response post(String path, String items) throws Exception {
        return RunningProgram.call("POST", path, "{\"items\":[" + items + "]}", "Content-Type", "application/json");
    }

    private static Response put(String path, String name, long date) throws Exception {
        // The HTTP date format: English day and month names, in GMT.
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        // A date of 0 leaves out the If-Unmodified-Since header.
        return date == 0
                ? RunningProgram.call("PUT", path, "{\"name\":\"" + name + "\"}", "Content-Type", "application/json", "Accept", "application/json")
                : RunningProgram.call("PUT", path, "{\"name\":\"" + name + "\"}", "Content-Type", "application/json",
                        "Accept", "application/json", "If-Unmodified-Since", http.format(new Date(date)));
    }

    @Test
    public void loadsListsAndActivatesValueRevisions() throws Exception {
        String lookup = "/rest/lookups/" + create("LKV" + System.nanoTime(), "k1,v1\nk2,v2\n");
        Response values = get(lookup + "/values?sortBy=key:descending");
        assertEquals(200, values.status);
        // Sorting by key descending puts k2 before k1.
        assertTrue(values.body, values.body.contains("\"count\":2") && values.body.indexOf("k2") < values.body.indexOf("k1"));

        // Posting to revisions stores x and y without activating them, so the values still show k1
        // and the new revision is listed as DEACTIVATED beside the original.
        assertEquals(201, post(lookup + "/values/revisions", "{\"key\":\"x\",\"value\":\"1\"},{\"key\":\"y\",\"value\":\"2\"}").status);
        assertTrue(get(lookup + "/values").body.contains("\"key\":\"k1\""));
        Response revisions = get(lookup + "/values/revisions?sortBy=id:descending");
        assertTrue(revisions.body, revisions.body.contains("\"count\":2") && revisions.body.contains("\"status\":\"DEACTIVATED\""));
        // With ids descending, the first id in the body is the newest revision.
        Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(revisions.body);
        assertTrue(m.find());
        String newest = m.group(1);
        assertTrue(get(lookup + "/values/revisions/" + newest).body.contains("{\"key\":\"x\",\"value\":\"1\"},{\"key\":\"y\",\"value\":\"2\"}"));
        // Activation names the revision in the query; afterwards the current revision holds x and
        // y.
        assertEquals(201, RunningProgram.call("POST", lookup + "/values/revisions/current?revision=" + newest, null).status);
        assertTrue(get(lookup + "/values/revisions/current").body.contains("\"items\":[{\"key\":\"x\",\"value\":\"1\"},{\"key\":\"y\""));

        // Posting to values, unlike posting to revisions, makes the new rows current: p and q are
        // read back and the revision count rises to 3.
        assertEquals(201, post(lookup + "/values", "{\"key\":\"p\",\"value\":\"3\"},{\"key\":\"q\",\"value\":\"4\"}").status);
        // start counts from 0, so limit=1&start=1 returns only the second row, q.
        assertTrue(get(lookup + "/values?limit=1&start=1").body.contains("\"items\":[{\"key\":\"q\",\"value\":\"4\"}]"));
        assertTrue(get(lookup + "/values/revisions").body.contains("\"count\":3"));
        Matcher newestOfAll = Pattern.compile("\"id\":(\\d+)").matcher(get(lookup + "/values/revisions?sortBy=id:descending").body);
        Response firstPage = get(lookup + "/values/revisions?limit=1&sortBy=id:descending");
        // The comma after the id keeps a shorter id from matching as a prefix, e.g. 12 against
        // 123.
        assertTrue(firstPage.body, newestOfAll.find() && firstPage.body.contains("\"id\":" + newestOfAll.group(1) + ","));
    }

    @Test
    public void refusesBadValues() throws Exception {
        String values = "/rest/lookups/" + create("LKE" + System.nanoTime(), "a,1\n") + "/values";
        // Key a twice in one request is refused with 400.
        Response r = post(values, "{\"key\":\"a\",\"value\":\"1\"},{\"key\":\"a\",\"value\":\"2\"}");
        assertEquals(400, r.status);
        assertTrue(r.body, r.body.contains("The key a appears more than once."));
        // A key of only a space counts as missing, and entries are numbered from 1, so the second
        // is "Entry 2".
        assertTrue(post(values + "/revisions", "{\"key\":\"a\",\"value\":\"1\"},{\"key\":\" \",\"value\":\"2\"}").body.contains("Entry 2 has no key."));
        assertTrue(post(values, "").body.contains("A new revision of the lookup table could not be created."));
        // There is no lookup 0, so its values give 404.
        assertEquals(404, get("/rest/lookups/0/values").status);
    }

    @Test
    public void listsUpdatesAndDeletesLookups() throws Exception {
        String n = "LKR" + System.nanoTime();
        long a = create(n + "_A", "a,1\n"), b = create(n + "_B", "b,1\n");
        // Newest first with limit 2 covers both tables only if nothing else was created meanwhile.
        Response list = get("/rest/lookups?limit=2&sortBy=lookupCreateDttm:descending");
        assertTrue(list.body, list.body.contains("\"name\":\"" + n + "_A\"") && list.body.contains("\"name\":\"" + n + "_B\""));
        Response page = get("/rest/lookups?limit=1");
        // With limit=1 the page has a next link whenever more tables exist.
        assertTrue(page.body, page.body.contains("\"rel\":\"next\""));

        // Two seconds ahead, so the header date is not before the last modification and the rename
        // passes.
        long later = System.currentTimeMillis() + 2000;
        Response updated = put("/rest/lookups/" + a, n + "_R", later);
        assertEquals(updated.body, 200, updated.status);
        assertTrue(get("/rest/lookups/" + a).body.contains("\"name\":\"" + n + "_R\""));
        assertTrue(put("/rest/lookups/" + a, n + "_X", 0).body.contains("The If-Unmodified-Since header is missing"));
        // An hour before that is earlier than the table's creation, so the precondition fails with
        // 412.
        Response stale = put("/rest/lookups/" + a, n + "_X", later - 3600000);
        assertEquals(412, stale.status);
        assertTrue(stale.body, stale.body.contains("was modified at"));
        // The name differs from table b's only in case, so names are compared without regard to
        // case.
        assertTrue(put("/rest/lookups/" + a, n.toLowerCase() + "_b", later).body.contains("A lookup table with the same name already exists."));
        assertTrue(put("/rest/lookups/" + a, "1" + n, later).body.contains("must start with a letter or an underscore"));
        assertTrue(put("/rest/lookups/" + a, " ", later).body.contains("A lookup table name is required."));

        // Deleting answers 204, after which reading the table gives 404 with the not-found
        // message.
        assertEquals(204, RunningProgram.call("DELETE", "/rest/lookups/" + b, null).status);
        Response gone = get("/rest/lookups/" + b);
        assertEquals(404, gone.status);
        assertTrue(gone.body, gone.body.contains("The lookup table does not exist or has been deleted."));
    }
}
