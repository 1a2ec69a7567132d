/*
 * Spring-managed, transactional service that lists vocabularies and runs SAS code on a workspace
 * server. getVocabularyList goes through a SASDecisionDataService that Spring injects by setter
 * into a static field, so every instance and the static getDataService share one reference.
 * executeRuleSetByName uses the workspace client services: it submits a DATA step that builds a
 * small person table from inline rows, queries that table over a data connection, prints each
 * view, then destroys each service. The static execute does the same work through a directly
 * created workspace and a JDBC-style connection on its data service.
 */
package com.ralnoro.rulestudio.service;

import com.ralnoro.brm.dto.VocabListDTO;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.WorkspaceFactory;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.rulestudio.svcs.client.RulesServiceInterface;
import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.svcs.resultsetviewing.types.ResultSetViewType;
import com.ralnoro.svcs.workspace.client.DataConnectionServiceInterface;
import com.ralnoro.svcs.workspace.client.DataServiceInterface;
import com.ralnoro.svcs.workspace.client.DatasetServiceInterface;
import com.ralnoro.svcs.workspace.client.LanguageServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceFactoryServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceServiceInterface;
import com.ralnoro.svcs.workspace.client.types.CreateDataConnection;
import com.ralnoro.svcs.workspace.client.types.SubmitType;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
@Publishable
public class RulesServiceImpl implements RulesServiceInterface
{
    /**
     * Static, so the most recent injection applies to the whole class; it stays null until Spring
     * calls the setter.
     */
    private static SASDecisionDataService dataService;

    @Override
    public String ruleFlowToXml(int deploymentId) throws Exception
    {
        return null;
    }
    
    public static SASDecisionDataService getDataService()
    {
        return dataService;
    }

    public List<VocabListDTO> getVocabularyList()
    {
        // Starting at null means any failure, including a NullPointerException from a data service
        // not yet injected, gives the caller null instead of an exception, so callers must check
        // for null.
        List<VocabListDTO> vocabularyList = null;
        try
        {
            vocabularyList = dataService.getVocabularyList();
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
        }
        return vocabularyList;
    }

    /**
     * An instance setter that writes the shared static field, which lets static code read the
     * injected bean through getDataService.
     */
    @Autowired
    public void setSasDecisionDataServices(SASDecisionDataService dataService)
    {
       RulesServiceImpl.dataService = dataService;
    }    
    
    
    public void executeRuleSetByName(String ruleName, List<Map<String, ?>> inputDataSet) throws Exception
    {
       WorkspaceFactoryServiceInterface workSpaceFactoryService = RuleStudioServiceUtil.getWorkspaceFactoryService();

        // create a Workspace Server
        WorkspaceServiceInterface workSpaceService = workSpaceFactoryService.newWorkspace();

        LanguageServiceInterface languageService = 
            (LanguageServiceInterface) workSpaceService.getLanguageService(null); 

        // Submit SAS code
        StringBuilder sb = new StringBuilder();
        // Statements are joined with no line breaks except after "datalines;", because each inline
        // data row must begin its own line; the $ marks name and dept as character columns, split
        // on commas.
        sb.append("data person;");
        sb.append("infile datalines delimiter=',';");
        sb.append("input name $ dept $;");
        sb.append("datalines;     ").append("\r\n");
        sb.append("John,Sales").append("\r\n");
        sb.append("Mary,Acctng").append("\r\n");
        // The lone semicolon ends the inline rows and run executes the step, leaving two rows in
        // person.
        sb.append(";");
        sb.append("run;");

        // set SubmitType object with SAS code
        SubmitType code = new SubmitType();
        code.setSourceLine(sb.toString());
        languageService.submit(code); // submit SAS code

        // Only the language service is destroyed here; the workspace stays alive, so the person
        // table it created can still be queried below.
        languageService.destroy();

        DataServiceInterface dataService = 
            (DataServiceInterface) workSpaceService.getDataService(null); 

        CreateDataConnection createDataConnection = new CreateDataConnection();

        DataConnectionServiceInterface dataConnection = 
            (DataConnectionServiceInterface) dataService.createDataConnection(createDataConnection); 

        DatasetServiceInterface sqlDataset = 
            (DatasetServiceInterface) dataConnection.executeQuery("select name, dept from person order by name");

        // The first view is fetched before the loop, and each later one at the end of the loop
        // body, so the view that reports isAfterLast is never printed.
        ResultSetViewType view = (ResultSetViewType) sqlDataset.viewNext();

        while (!view.isAfterLast())
        {
           System.out.println(view);
           view = (ResultSetViewType) sqlDataset.viewNext();
        }

        // Services are destroyed in the reverse order of their creation, with the workspace last.
        sqlDataset.destroy();
        dataConnection.destroy();
        dataService.destroy();
        workSpaceService.destroy();
    }

    public static void execute() throws Exception
    {
        RuleStudioServiceUtil.getWorkspaceFactoryService();
        Properties conProp = new Properties();
        conProp.put("host","workspace-server.example");
        conProp.put("port","8591");
        conProp.put("userName","admin");
        conProp.put("password","<PASSWORD>");
        
        // The factory takes an array of server property sets; this one holds a single entry, and
        // the same conProp picks the server at the next step.
        Properties[] propertiesArray = new Properties[1];
        propertiesArray[0] = conProp;
        WorkspaceFactory factory = new WorkspaceFactory(propertiesArray, null, null);
        IWorkspace workSpace = factory.createWorkspaceByServer(conProp); 
        ILanguageService languageService = workSpace.LanguageService();
        // Submit SAS code
        StringBuilder sb = new StringBuilder();
        // Unlike the client-service version, each statement is on its own line here.
        sb.append("data person;").append("\r\n");
        sb.append("   infile datalines delimiter=','; ").append("\r\n");
        sb.append("   input name $ dept $;").append("\r\n");
        sb.append("   datalines;                      ").append("\r\n");
        sb.append("John,Sales").append("\r\n");
        sb.append("Mary,Acctng").append("\r\n");
        sb.append(";").append("\r\n");
        sb.append("run;").append("\r\n");
        languageService.Submit(sb.toString());
        
        languageService._release();
        
        IDataService dataService = workSpace.DataService();
        MVAConnection conn = new MVAConnection(dataService, new Properties());
        java.sql.Statement st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // The two-level name work.person names the table the DATA step created in the workspace's
        // WORK library.
        java.sql.ResultSet rs = st.executeQuery("Select name,dept from work.person");
        try
        {
            // Each row prints two lines, name and then dept, so two rows give four lines.
            while (rs.next()) 
            {
               System.out.println (rs.getString(1)); 
               System.out.println (rs.getString(2)); 
            }            
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
        finally
        {
            // Runs whether or not the loop throws, closing the result set, statement and
            // connection before the workspace is released; failures before the try block go to the
            // caller.
            rs.close();
            st.close();
            conn.close();
            workSpace._release();
        }
    }    
}
