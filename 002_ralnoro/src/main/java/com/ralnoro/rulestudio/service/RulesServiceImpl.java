/*
 * Runs a small SAS data step on a remote SAS workspace and reads the resulting data set back,
 * logging each row at debug level. It does so in two ways: through the workspace service layer in
 * executeRuleSetByName, and through the lower-level workspace factory and a JDBC-style
 * MVAConnection in the static execute. The vocabulary methods delegate to a SASDecisionDataService
 * that Spring injects into a static field shared by every instance.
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

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of a {@link RulesServiceInterface}.
 */
@Publishable
@Service
@Transactional
public class RulesServiceImpl implements RulesServiceInterface {


    /**
     * The current SASDecisionDataService.
     */
    private static SASDecisionDataService dataService = null;

    /** Instance of the common logger */
    protected static final Logger logger = Logger.getLogger(RulesServiceImpl.class);


    public String ruleFlowToXml(int deploymentId) throws Exception {

         return null;
    }

    /**
     * Returns the shared service last injected through setSasDecisionDataServices, or null if no
     * injection has happened yet.
     */
    public static SASDecisionDataService getDataService() {
        return dataService;
    }


    /**
     * Delegates to the shared data service; any exception is printed and turned into a null
     * return, so callers get null on failure.
     */
    public List<VocabListDTO> getVocabularyList() {
        try {
            return dataService.getVocabularyList();

        } catch (Exception e){
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Writing into a static field means the most recently injected service is the one every
     * instance and the static getter see.
     */
    @Autowired
    public void setSasDecisionDataServices(SASDecisionDataService dataSrvc) {
        dataService = dataSrvc;
    }


    /**
     * Submits a sample SAS data step on a new workspace and logs the rows
     * read back from the created data set.
     *
     * @param ruleName The name of the rule set.
     * @param inputDataSet The input data.
     * @throws Exception
     */
    public void executeRuleSetByName(String ruleName,List<Map<String, ?>> inputDataSet) throws Exception {
        // The new workspace belongs to this method and is destroyed in the outermost finally,
        // whether or not the steps below succeed.
        WorkspaceFactoryServiceInterface workSpaceFactoryService = RuleStudioServiceUtil.getWorkspaceFactoryService();
        WorkspaceServiceInterface workSpaceService = workSpaceFactoryService.newWorkspace();
        try {
        LanguageServiceInterface languageService = workSpaceService.getLanguageService(null);
        
        // The data step reads two comma-delimited records into a data set named person with
        // character variables name and dept; each in-stream record needs its own CRLF-terminated
        // line, and the lone semicolon ends the data lines.
        StringBuilder sb = new StringBuilder();
        sb.append("data person;");
        sb.append("infile datalines delimiter=',';");
        sb.append("input name $ dept $;");
        sb.append("datalines;     ").append("\r\n");
        sb.append("John,Sales").append("\r\n");
        sb.append("Mary,Acctng").append("\r\n");
        sb.append(";");
        sb.append("run;");

        // The whole program is submitted as a single source string.
        SubmitType code = new SubmitType();
        code.setSourceLine(sb.toString());
        // The program must be submitted before the query below, which reads the person data set
        // this step creates.
        languageService.submit(code);
        languageService.destroy();
        
        // This local variable shadows the static dataService field within this method.
        DataServiceInterface dataService = workSpaceService.getDataService(null);        
        CreateDataConnection createDataConnection  =  new CreateDataConnection();
        DataConnectionServiceInterface  dataConnection = dataService.createDataConnection(createDataConnection);
        try {
        // Ordering by name returns John before Mary.
        DatasetServiceInterface sqlDataset = dataConnection.executeQuery("select name, dept from person order by name");
        try {
        // Pages through the result, logging each view, until viewNext returns one that reports it
        // is after the last row.
        ResultSetViewType view = sqlDataset.viewNext();
        while (!view.isAfterLast()) {
            logger.debug(view);
            view = sqlDataset.viewNext();
        }
        } finally {
        // Resources are released in the reverse order of creation: data set, connection, data
        // service, then the workspace.
        sqlDataset.destroy();
        }
        } finally {
        dataConnection.destroy();
        dataService.destroy();
        }
        } finally {
        workSpaceService.destroy();
        }

    }
    
    /**
     * Repeats the same data step without the service layer, building a workspace directly from
     * connection properties and querying it through JDBC.
     */
    public static void execute() throws Exception {
        Properties conProp = new Properties(); 
        conProp.put("host", "sasserver.example");
        conProp.put("port", "8591");
        conProp.put("userName","admin");
        conProp.put("password","<password>");

        Properties[] p = {conProp};
        WorkspaceFactory factory = new WorkspaceFactory(p, null, null);
        IWorkspace workSpace = factory.createWorkspaceByServer(conProp);
        MVAConnection conn = null;
        try {

        // Each statement of the program sits on its own CRLF-terminated line, so the data lines
        // are read one record per line.
        ILanguageService languageService = workSpace. LanguageService();
        StringBuilder sb = new StringBuilder();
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
        // The MVAConnection wraps the workspace data service as a JDBC connection, so standard
        // Statement and ResultSet calls apply.
        conn = new MVAConnection (dataService, new Properties());
        Statement st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
       
        //create a SQL query string
        String query = "Select name,dept from work.person";
        //execute the query
        ResultSet rs = st.executeQuery(query);
        try{
            while(rs.next()) {
                // Column 1 is name and column 2 is dept, in the order given in the select list.
                logger.debug(rs.getString(1));
                logger.debug(rs.getString(2));
            }
        } catch(Exception e){
            // Errors while reading rows are printed and not rethrown; the result set and statement
            // are still closed below.
            e.printStackTrace();
        }
        finally{
            rs.close();
            st.close();
        }
        } finally {
            // The connection stays null if anything fails before it is created, hence the check;
            // the workspace is released last in every case.
            if (conn != null) {
                conn.close();
            }
            workSpace._release();
        }

    }
}
