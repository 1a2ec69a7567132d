/*
 * Drives the /rest/terms endpoints of the running program through RunningProgram.call, building
 * JSON bodies by string concatenation and checking responses by substring. create posts a term of
 * a given type under a parent id, id asserts status 200 and pulls a numeric id out of the body,
 * and get reads below /rest/terms. Within each test the order matters, because ids returned by
 * earlier creations become the parents of later ones. Vocabulary names carry a System.nanoTime
 * suffix so repeated runs against the same store don't trip the unique-name rule the second test
 * shows.
 */
package com.ralnoro.brm.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.brm.web.RunningProgram.Response;

/** The REST term jobs: vocabularies, entities and terms created, read, listed, updated, deleted and imported. */
public class VocabularyControllerTest {

    /**
     * Sent as Content-Type on create and update; the last test shows the same media type without
     * the +json suffix is also accepted.
     */
    private static final String TERM = "application/vnd.sas.businessdata.term+json";

    /**
     * Begins with a comma so create can append it straight after parentId; attributes("Integer",
     * "Continuous") gives dataType Integer, domainType Continuous and both exclude flags false.
     */
    static String attributes(String dataType, String domainType) {
        return ",\"attributes\":[{\"label\":\"dataType\",\"value\":\"" + dataType + "\"},{\"label\":\"domainType\",\"value\":\""
                + domainType + "\"},{\"label\":\"excludeFromInput\",\"value\":\"false\"},{\"label\":\"excludeFromOutput\",\"value\":\"false\"}]";
    }

    /**
     * The type gets the "sas.dcm." prefix, so "entity" becomes sas.dcm.entity; parentId 0 is used
     * for vocabularies, and extra is pasted in raw before the closing brace, so it must be empty
     * or start with a comma.
     */
    private static Response create(String type, String name, long parentId, String extra) throws Exception {
        return RunningProgram.call("POST", "/rest/terms", "{\"type\":\"sas.dcm." + type + "\",\"name\":\"" + name + "\",\"parentId\":"
                + parentId + extra + "}", "Content-Type", TERM, "Accept", "application/json");
    }

    /**
     * A non-200 status fails with the body as the message; for a collection response, such as the
     * children list read later, the first "id" match is the first item's.
     */
    private static long id(Response r) {
        assertEquals(r.body, 200, r.status);
        Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(r.body);
        assertTrue(m.find());
        return Long.parseLong(m.group(1));
    }

    private static Response get(String path) throws Exception {
        return RunningProgram.call("GET", "/rest/terms" + path, null, "Accept", "application/json");
    }

    @Test
    public void createsReadsUpdatesAndDeletesTerms() throws Exception {
        // A duplicate vocabulary name is refused, so the timestamp keeps each run's vocabulary
        // new.
        String vocName = "V" + System.nanoTime();
        long voc = id(create("vocabulary", vocName, 0, ""));
        long customer = id(create("entity", "Customer", voc, ""));
        id(create("entity", "Order", voc, ""));
        long age = id(create("attribute", "age", customer, attributes("Integer", "Continuous")));
        id(create("attribute", "gender", customer, attributes("String", "Discrete")));

        assertTrue(get("?name=" + vocName).body.contains("\"name\":\"" + vocName + "\""));
        Response children = get("/" + voc + "/children?recursive=true");
        // Recursive children of the vocabulary are the two entities plus Customer's two
        // attributes, giving a count of 4.
        assertTrue(children.body, children.body.contains("\"count\":4") && children.body.contains("\"name\":\"gender\""));
        assertTrue(get("/" + age + "?typeId=sas.dcm.attribute").body.contains("{\"label\":\"dataType\",\"value\":\"Integer\"}"));

        // The id goes in both the path and the body, and the unchanged name is sent again with the
        // new description.
        Response updated = RunningProgram.call("PUT", "/rest/terms/" + voc, "{\"type\":\"sas.dcm.vocabulary\",\"id\":" + voc + ",\"name\":\""
                + vocName + "\",\"description\":\"changed\"}", "Content-Type", TERM, "Accept", "application/json");
        assertTrue(updated.body, updated.body.contains("\"description\":\"changed\""));

        assertEquals(204, RunningProgram.call("DELETE", "/rest/terms/" + age + "?typeId=sas.dcm.attribute", null).status);
        // With age gone, Customer keeps only gender, so its children count drops from 2 to 1.
        assertTrue(get("/" + customer + "/children?typeId=sas.dcm.entity").body.contains("\"count\":1"));
        // The vocabulary still holds Customer, Order and gender here, yet the delete returns 204
        // and the read that follows gets 404.
        assertEquals(204, RunningProgram.call("DELETE", "/rest/terms/" + voc, null).status);
        assertEquals(404, get("/" + voc).status);
    }

    @Test
    public void importsEachItemOnItsOwnAndRefusesMistakes() throws Exception {
        String name = "I" + System.nanoTime();
        // An "items" array sent as plain application/json is handled as an import; the first two
        // items share a name on purpose.
        String items = "{\"items\":[{\"type\":\"sas.dcm.vocabulary\",\"name\":\"" + name + "\"},{\"type\":\"sas.dcm.vocabulary\",\"name\":\""
                + name + "\"},{\"type\":\"sas.dcm.vocabulary\",\"name\":\"" + name + "b\"}]}";
        Response imported = RunningProgram.call("POST", "/rest/terms", items, "Content-Type", "application/json");
        assertEquals(imported.body, 200, imported.status);
        // On the first run the third item is created and no duplicate-name message appears, even
        // though items one and two clash.
        assertTrue(imported.body, imported.body.contains(name + "b") && !imported.body.contains("already exists"));
        // Repeating the same import now clashes on every name: status 500 with a count of 3 and
        // the duplicate message.
        Response failed = RunningProgram.call("POST", "/rest/terms", items, "Content-Type", "application/json");
        assertEquals(500, failed.status);
        assertTrue(failed.body, failed.body.contains("\"count\":3") && failed.body.contains("A vocabulary with the same name already exists."));

        // The imported vocabulary is found by name, and id takes the first id in the list.
        long voc = id(get("?name=" + name));
        assertTrue(create("vocabulary", "", 0, "").body.contains("A vocabulary name is required."));
        assertTrue(create("vocabulary", "a b", 0, "").body.contains("cannot contain spaces"));
        id(create("entity", "E", voc, ""));
        // A second entity named E in the same vocabulary is refused with 400.
        assertEquals(400, create("entity", "E", voc, "").status);
        // The vocabulary holds only E, so the first id in its children list is E's.
        long entity = id(get("/" + voc + "/children")) ;
        // Names follow SAS rules: a leading digit and the reserved word "then" are refused.
        assertTrue(create("attribute", "1x", entity, attributes("String", "Discrete")).body.contains("not a valid SAS name"));
        assertTrue(create("attribute", "then", entity, attributes("String", "Discrete")).body.contains("The term name then is a reserved word."));
        // The domain type must suit the data type: String refuses Continuous and Boolean refuses
        // Discrete.
        assertTrue(create("attribute", "s", entity, attributes("String", "Continuous")).body.contains("not valid for this data type"));
        assertTrue(create("attribute", "b", entity, attributes("Boolean", "Discrete")).body.contains("not valid for this data type"));
        id(create("attribute", "s", entity, attributes("String", "Discrete")));
        // "S" clashes with the existing "s", so names are compared across the vocabulary
        // regardless of case.
        assertTrue(create("attribute", "S", entity, attributes("String", "Discrete")).body.contains("already exists in the vocabulary"));
        // An attribute whose parent id is 0 gets 404.
        assertEquals(404, create("attribute", "t", 0, attributes("String", "Discrete")).status);
    }

    @Test
    public void takesAndGivesTheMediaTypesWithoutJsonSuffix() throws Exception {
        String name = "M" + System.nanoTime();
        Response created = RunningProgram.call("POST", "/rest/terms", "{\"type\":\"sas.dcm.vocabulary\",\"name\":\"" + name + "\"}",
                "Content-Type", "application/vnd.sas.businessdata.term", "Accept", "application/json");
        long voc = id(created);
        id(create("entity", "E", voc, ""));
        // Both reads ask for media types without the +json suffix: the term type for one term and
        // the collection type for the children list.
        Response read = RunningProgram.call("GET", "/rest/terms/" + voc, null, "Accept", "application/vnd.sas.businessdata.term");
        assertTrue(read.body, read.status == 200 && read.body.contains("\"name\":\"" + name + "\""));
        Response children = RunningProgram.call("GET", "/rest/terms/" + voc + "/children", null, "Accept", "application/vnd.sas.collection");
        assertTrue(children.body, children.status == 200 && children.body.contains("\"count\":1"));
    }
}
