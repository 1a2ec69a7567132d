/*
 * Writes CSV files into brm/data under the workspace root reported by
 * LocalWorkspaceFactoryService, then reads them back as data sets through the /sasui/brmCommons
 * and /sasui/ruleSets endpoints. The first test checks a table's library and name, the type and
 * length of its columns, and their distinct domain values, then makes vocabulary terms from two
 * column names. The second test checks the error messages for an unknown data source, a table name
 * one character too long and an unknown library.
 */
package com.ralnoro.brm.sasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import com.ralnoro.brm.web.RunningProgram;
import com.ralnoro.brm.web.RunningProgram.Response;
import com.ralnoro.svcs.workspace.client.LocalWorkspaceFactoryService;

/**
 * Reading the columns of a data set: the library and table of the settings found in the metadata server, the data set
 * read on the workspace server, and terms made from its columns.
 */
public class BRMCommonControllerColumnsTest {

    /**
     * The third row's name is quoted because it holds a comma, and its income is empty; "Lee, Jr."
     * is 8 characters, the longest name.
     */
    private static final String CUSTOMERS = "id,name,gender,income\n1,Ann,F,52000.5\n2,Bob,M,61000\n3,\"Lee, Jr.\",M,\n";

    /**
     * Creates the directory when needed and overwrites any file of the same name; the file is
     * returned so the caller can delete it.
     */
    private static File dataSet(String name, String csv) throws Exception {
        File library = new File(new LocalWorkspaceFactoryService().getRootDirectory(), "brm/data");
        library.mkdirs();
        return Files.write(new File(library, name + ".csv").toPath(), csv.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    @Test
    public void readsColumnsOfADataSetAndMakesTermsOfThem() throws Exception {
        // customers.csv has to exist before the data source is read, and that source resolves to
        // library BRMDATA and table CUSTOMERS.
        dataSet("customers", CUSTOMERS);
        Response info = RunningProgram.call("GET", "/sasui/brmCommons/tableinfo?dataSourceId=A5BRM001.BA000001", null, "Accept", "application/json");
        assertTrue(info.body, info.body.contains("\"libref\":\"BRMDATA\"") && info.body.contains("\"name\":\"CUSTOMERS\""));
        Response columns = RunningProgram.call("GET", "/sasui/brmCommons/columns?dataSourceId=A5BRM001.BA000001", null, "Accept", "application/json");
        assertEquals(columns.body, 200, columns.status);
        // name is CHARACTER with length 8, matching "Lee, Jr.", while income is NUMERIC, where the
        // length is 8 whatever the values.
        assertTrue(columns.body, columns.body.contains("{\"columnName\":\"name\",\"columnType\":\"CHARACTER\",\"columnLength\":8")
                && columns.body.contains("{\"columnName\":\"income\",\"columnType\":\"NUMERIC\",\"columnLength\":8"));

        // A table name of its own keeps the domain-value request reading only this test's file,
        // which is deleted once checked.
        String table = "t" + System.nanoTime();
        File own = dataSet(table, CUSTOMERS);
        Response domain = RunningProgram.call("GET", "/sasui/ruleSets?libId=A5BRM001.B5000001&inputDatasetName=" + table, null,
                "Accept", "application/vnd.sas.business.columnsWithDomainValue+json");
        // gender has one character and two distinct values, so its level is BINARY with domain
        // "F,M"; the joined name list keeps the comma inside "Lee, Jr." unescaped.
        assertTrue(domain.body, domain.body.contains("\"columnName\":\"gender\",\"columnType\":\"CHARACTER\",\"columnLength\":1")
                && domain.body.contains("\"level\":\"BINARY\",\"columnDomainValue\":\"F,M\"")
                && domain.body.contains("\"columnDomainValue\":\"Ann,Bob,Lee, Jr.\""));
        own.delete();

        // The vocabulary goes into a new folder, and the vocabSk read from its response becomes
        // the parent of the entity and its two terms.
        Response voc = VocabularyControllerTest.send("POST", "insertvocabulary", "?parentfolderId="
                + VocabularyControllerTest.folder("F" + table), "{\"vocabNm\":\"D" + table + "\"}");
        Response entity = VocabularyControllerTest.send("POST", "insertEntityAndTerms", "", "{\"vocabSk\":" + VocabularyControllerTest.sk("vocabSk", voc.body)
                + ",\"vocabEntityNm\":\"Customer\",\"vocabularyTerms\":[" + VocabularyControllerTest.term(0, "gender", "String", "Discrete")
                + "," + VocabularyControllerTest.term(0, "income", "Decimal", "Continuous") + "]}");
        assertTrue(entity.body, entity.body.contains("\"vocabTermNm\":\"gender\"") && entity.body.contains("\"vocabTermNm\":\"income\""));
    }

    @Test
    public void refusesUnknownTablesAndLongNames() throws Exception {
        Response unknown = RunningProgram.call("GET", "/sasui/brmCommons/columns?dataSourceId=NOPE", null, "Accept", "application/json");
        assertEquals(400, unknown.status);
        assertTrue(unknown.body, unknown.body.contains("The library of the input table NOPE was not found."));
        // The name is 33 characters, one over the 32 allowed.
        Response tooLong = RunningProgram.call("GET", "/sasui/ruleSets?libId=A5BRM001.B5000001&inputDatasetName=a23456789012345678901234567890123",
                null, "Accept", "application/vnd.sas.business.columnsWithDomainValue+json");
        assertTrue(tooLong.body, tooLong.body.contains("The input table name cannot be longer than 32 characters."));
        Response noLibrary = RunningProgram.call("GET", "/sasui/ruleSets?libId=NOPE&inputDatasetName=customers", null,
                "Accept", "application/vnd.sas.business.columnsWithDomainValue+json");
        assertTrue(noLibrary.body, noLibrary.body.contains("The library reference or reference statement could not be retrieved."));
    }
}
