/*
 * Runs the vocabulary routes under /sasui/terms against the running program, end to end in one
 * test that depends on its own order. A fresh folder and vocabulary get two entities whose terms
 * are then copied, moved and saved, and the vocabulary is duplicated and searched. The media type
 * names each job and the Accept-Item header picks the summary view. Each step reads its keys out
 * of the previous response with the regex helper sk, so later requests carry the keys that earlier
 * ones created.
 */
package com.ralnoro.brm.sasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.brm.web.RunningProgram.Response;

/** The UI term jobs: insert, summaries, copy, move, save and where used, routed by media type and Accept-Item. */
public class VocabularyControllerTest {

    /**
     * Builds one term's JSON by plain concatenation with the derived, parameter and exclusion
     * flags all false; an entitySk of 0 is used for terms not yet tied to an entity.
     */
    static String term(long entitySk, String name, String dataType, String domainType) {
        return "{\"vocabEntitySk\":" + entitySk + ",\"vocabTermNm\":\"" + name + "\",\"vocabTermDataTypeTxt\":\"" + dataType
                + "\",\"vocabTermDomainTypeTxt\":\"" + domainType + "\",\"vocabTermDerivedFlg\":false,\"vocabTermParmFlg\":false,"
                + "\"vocabtermExcludedFromInput\":false,\"vocabtermExcludedFromOutput\":false}";
    }

    /**
     * Every call here goes to /sasui/terms plus the query, with the job chosen by the vendor media
     * type application/vnd.sas.business.<type>+json and a plain JSON reply.
     */
    static Response send(String method, String type, String query, String body) throws Exception {
        return RunningProgram.call(method, "/sasui/terms" + query, body, "Content-Type", "application/vnd.sas.business." + type + "+json",
                "Accept", "application/json");
    }

    /**
     * Returns the first unquoted run of digits after "key": in the body, so "vocabSk":12 gives 12;
     * if the key is missing, the assertion fails with the whole body as its message.
     */
    static long sk(String key, String body) {
        Matcher m = Pattern.compile("\"" + key + "\":(\\d+)").matcher(body);
        assertTrue(body, m.find());
        return Long.parseLong(m.group(1));
    }

    /**
     * Creates a top-level folder under parent 0 and returns its folderSk.
     */
    static long folder(String name) throws Exception {
        return sk("folderSk", RunningProgram.call("POST", "/sasui/folders?parentfolderId=0", "{\"folderNm\":\"" + name
                + "\",\"topLevelFolderFlg\":true}", "Content-Type", "application/json", "Accept", "application/json").body);
    }

    @Test
    public void insertsCopiesMovesAndSavesVocabularies() throws Exception {
        // The nanoTime suffix keeps names unique across runs, because a second vocabulary with the
        // same name is rejected, as the next assertion shows.
        String name = "U" + System.nanoTime();
        long folderSk = folder("F" + name);
        long voc = sk("vocabSk", send("POST", "insertvocabulary", "?parentfolderId=" + folderSk, "{\"vocabNm\":\"" + name + "\"}").body);
        assertTrue(send("POST", "insertvocabulary", "?parentfolderId=" + folderSk, "{\"vocabNm\":\"" + name + "\"}").body
                .contains("A vocabulary with the same name already exists."));

        Response entity = send("POST", "insertEntityAndTerms", "", "{\"vocabSk\":" + voc + ",\"vocabEntityNm\":\"Person\",\"vocabularyTerms\":["
                + term(0, "age", "Integer", "Continuous") + "," + term(0, "city", "String", "Discrete") + "]}");
        long person = sk("vocabEntitySk", entity.body);
        // Takes the vocabTermSk from the same object as the name "age", since [^}]* cannot cross
        // into another term; the key must be serialized before the name.
        Matcher ageMatch = Pattern.compile("\"vocabTermSk\":(\\d+),[^}]*\"vocabTermNm\":\"age\"").matcher(entity.body);
        assertTrue(entity.body, ageMatch.find());
        long age = Long.parseLong(ageMatch.group(1));
        Response second = send("POST", "insertEntityAndTerms", "", "{\"vocabSk\":" + voc + ",\"vocabEntityNm\":\"Loan\",\"vocabularyTerms\":["
                + term(0, "amount", "Decimal", "Continuous") + "," + term(0, "city", "String", "Discrete") + "]}");
        // The Loan entity is still created, but its duplicate "city" is reported by name and left
        // out of the reply.
        assertTrue(second.body, second.body.contains("These term names already exist: city") && !second.body.contains("\"vocabTermNm\":\"city\""));
        long loan = sk("vocabEntitySk", second.body);

        Response summary = RunningProgram.call("GET", "/sasui/terms?name=" + name, null, "Accept", "application/json",
                "Accept-Item", "application/vnd.sas.businessrules.vocabulary.summary+json");
        assertTrue(summary.body, summary.body.contains("\"location\":\"/F" + name + "\""));

        // Copies age into Loan twice: once as age2, and once as city, a name that Person already
        // holds in this vocabulary.
        Response copied = send("PUT", "copyterms", "", "{\"parentSk\":" + loan + ",\"sources\":[{\"id\":" + age + ",\"data\":\"age2\"},{\"id\":"
                + age + ",\"data\":\"city\"}]}");
        assertTrue(copied.body, copied.body.contains("\"outcomeName\":\"age2\",\"returnCode\":0") && copied.body.contains("\"returnCode\":7"));
        // Moving age into Loan as "amount" clashes with Loan's own term and must yield code 23
        // with a message.
        Response clash = send("PUT", "moveterms", "", "{\"parentSk\":" + loan + ",\"sources\":[{\"id\":" + age + ",\"data\":\"amount\"}]}");
        assertTrue(clash.body, clash.body.contains("already contains a term with the same name") && clash.body.contains("\"returnCode\":23"));
        // The same term is moved twice: the first entry's skPath matches
        // folder/vocabulary/entity/term and succeeds as "years"; the second's "0/0" does not and
        // draws the moved-by-another-user message.
        Response moved = send("PUT", "moveterms", "", "{\"parentSk\":" + loan + ",\"sources\":[{\"id\":" + age + ",\"skPath\":\"" + folderSk + "/"
                + voc + "/" + person + "/" + age + "\",\"data\":\"years\"},{\"id\":" + age + ",\"skPath\":\"0/0\",\"data\":\"years\"}]}");
        assertTrue(moved.body, moved.body.contains("\"outcomeName\":\"years\",\"returnCode\":0") && moved.body.contains("moved by another user"));
        // Saving zip into Person returns Person's terms, which still include city once age has
        // moved out.
        Response saved = send("POST", "saveTermsRequest", "", "{\"entitySk\":" + person + ",\"updatedTermsDTO\":[" + term(person, "zip", "String", "Discrete")
                + "],\"deletedTermsDTO\":[]}");
        assertTrue(saved.body, saved.body.contains("\"vocabTermNm\":\"zip\"") && saved.body.contains("\"vocabTermNm\":\"city\""));

        // Duplicates the vocabulary twice into the folder, as name+"c" (code 0) and under its own
        // name (code 7); sk reads the first outcomeId, which is taken as the copy.
        Response copies = send("PUT", "duplicationrequest", "", "{\"parentSk\":" + folderSk + ",\"sources\":[{\"id\":" + voc + ",\"data\":\"" + name
                + "c\"},{\"id\":" + voc + ",\"data\":\"" + name + "\"}]}");
        assertTrue(copies.body, copies.body.contains("\"returnCode\":0") && copies.body.contains("\"returnCode\":7"));
        Response read = RunningProgram.call("GET", "/sasui/terms/" + sk("outcomeId", copies.body), null, "Accept",
                "application/vnd.sas.business.vocabularydto+json");
        assertTrue(read.body, read.body.contains("\"vocabTermNm\":\"years\"") && read.body.contains("\"vocabTermNm\":\"zip\""));
        // The copy already has an entity named Person, so moving the original Person into it is
        // refused.
        assertTrue(send("PUT", "moveentity", "?newVocSk=" + sk("outcomeId", copies.body) + "&sourceEntitySK=" + person, null).body
                .contains("already contains an entity with the same name"));
        // Where-used search for "years" returns an empty list, since no rule set uses the term.
        assertEquals("[]", RunningProgram.call("GET", "/sasui/terms?termName=years&condition=Any&vocNm=" + name, null, "Accept",
                "application/vnd.sas.business.ruleSetSearchResultDTO+json").body);
    }
}
