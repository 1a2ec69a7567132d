/*
 * Creates, through the running program's /rest/terms endpoint, a vocabulary named RS plus a
 * nanoTime suffix, one entity "Customer" under it, and five attributes under that entity. Each
 * created term's id is read from its JSON answer and becomes the parentId of the next level, so
 * the constructor must run these POSTs in this order. The static helpers turn JSON text into maps
 * and back, pull out an "id", and format REST timestamps as HTTP dates for If-Unmodified-Since
 * headers.
 */
package com.ralnoro.brm.web;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.codehaus.jackson.map.ObjectMapper;

import com.ralnoro.dcm.services.common.util.RestUtils;

/**
 * A vocabulary of five terms (age, income, state, opened, flag) made through /rest/terms, for the
 * rule-set tests, and the small JSON and HTTP-date helpers they share.
 */
public final class RuleSetFixture {

    public static final String JSON = "application/json";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * The suffix changes with each fixture made at a different moment, so tests that each build a
     * fixture can get their own vocabulary name.
     */
    public final String suffix = Long.toString(System.nanoTime());
    public final String vocabulary = "RS" + suffix;
    public final long vocabularyId;
    /** Ids of the terms age, income, state, opened, flag. */
    public final long[] terms = new long[5];

    public RuleSetFixture() throws Exception {
        // A parentId of 0 and an empty attribute list make the vocabulary itself; its id is then
        // the parent of the entity.
        vocabularyId = id(term(vocabulary, "sas.dcm.vocabulary", 0, ""));
        long entity = id(term("Customer", "sas.dcm.entity", vocabularyId, ""));
        String[] definitions = {"age:Integer:Continuous", "income:Decimal:Continuous", "state:String:Discrete",
                "opened:Date:Continuous", "flag:Boolean:Boolean"};
        for (int i = 0; i < definitions.length; i++) {
            // Each definition splits into name, data type and domain type, so
            // "flag:Boolean:Boolean" gives the term flag with dataType Boolean and domainType
            // Boolean; index i keeps terms[] in the order age, income, state, opened, flag.
            String[] d = definitions[i].split(":");
            terms[i] = id(term(d[0], "sas.dcm.attribute", entity, "{\"label\":\"dataType\",\"value\":\"" + d[1]
                    + "\"},{\"label\":\"domainType\",\"value\":\"" + d[2] + "\"},{\"label\":\"excludeFromInput\",\"value\":\"false\"}"
                    + ",{\"label\":\"excludeFromOutput\",\"value\":\"false\"}"));
        }
    }

    private static String term(String name, String type, long parent, String attributes) throws Exception {
        RunningProgram.Response created = RunningProgram.call("POST", "/rest/terms", "{\"name\":\"" + name + "\",\"type\":\""
                + type + "\",\"parentId\":" + parent + ",\"attributes\":[" + attributes + "]}",
                "Content-Type", "application/vnd.sas.businessdata.term+json", "Accept", JSON);
        // The answer body is the assertion message, so a failed create shows what the server
        // returned; only status 200 is accepted.
        assertEquals(created.body, 200, created.status);
        return created.body;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(String json) throws Exception {
        return MAPPER.readValue(json, Map.class);
    }

    public static String json(Object value) throws Exception {
        return MAPPER.writeValueAsString(value);
    }

    public static long id(String json) throws Exception {
        // String.valueOf lets an id that Jackson reads as Integer or Long parse the same way; an
        // answer without "id" gives the text "null" and a NumberFormatException.
        return Long.parseLong(String.valueOf(map(json).get("id")));
    }

    /** The If-Unmodified-Since value for a REST timestamp (ISO 8601, UTC). */
    public static String httpDate(String restTimestamp) {
        // Locale.US keeps day and month names in English whatever the JVM's default locale is.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        // With the zone set to GMT, the zzz field prints "GMT", as the HTTP date format expects.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(RestUtils.getRestFormatedDate(restTimestamp));
    }
}
