/*
 * Calls the function-dictionary and reserved-word endpoints once each and checks a few known
 * entries in their JSON.
 */
package com.ralnoro.brm.sasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ralnoro.brm.web.RunningProgram;

/** The rule authoring helpers: the function dictionary (/brmCommons/functions) and the reserved words. */
public class BRMCommonControllerFunctionsTest {

    @Test
    public void listsTheFunctionsOfTheDictionaryAndTheReservedWords() throws Exception {
        // Even with limit=0 the body holds the abs and substr entries, and the count reports 102
        // functions.
        RunningProgram.Response functions = RunningProgram.call("GET", "/sasui/brmCommons/functions?start=0&limit=0", null,
                "Accept", "application/json");
        assertEquals(200, functions.status);
        assertTrue(functions.body, functions.body.contains("\"count\":102,")
                && functions.body.contains("{\"functionNm\":\"abs\",\"functionDesc\":\"Returns the absolute value of a number.\","
                        + "\"returnDataType\":\"DOUBLE\",\"validAction\":true,\"validCondition\":true")
                && functions.body.contains("\"functionNm\":\"substr\""));
        RunningProgram.Response words = RunningProgram.call("GET", "/sasui/brmCommons/reservedWords", null, "Accept", "application/json");
        assertEquals(200, words.status);
        // Reserved words come back in upper case.
        assertTrue(words.body, words.body.contains("\"IF\"") && words.body.contains("\"THEN\""));
    }
}
