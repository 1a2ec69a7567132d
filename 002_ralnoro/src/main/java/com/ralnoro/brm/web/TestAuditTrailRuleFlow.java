/*
 * Serves a test-only HTML page that shows the audit history of one rule flow through Hibernate
 * Envers. A request without objectId shows only the entry form. With objectId it lists that flow's
 * revisions as links. With revisionNumber as well, it prints the flow's fields at that revision
 * and walks its node chain from the INPUT node, linking RULESET nodes to the rule set history
 * page. Each request opens its own EntityManager from the Spring context held by
 * TestAuditTrailRuleSet.TestContextLocator and closes it in a finally block.
 */
package com.ralnoro.brm.web;

import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.model.RuleSet;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditReader;
import org.hibernate.envers.AuditReaderFactory;

public class TestAuditTrailRuleFlow extends HttpServlet {

	/**
	 * Used only by isTestingEnvironment, to record a failed marker-file check.
	 */
	private static final Log log = LogFactory.getLog(TestAuditTrailRuleFlow.class);
	/**
	 * POST is handled exactly like GET, so the form and the revision links share one code path.
	 */
	protected void doPost(	HttpServletRequest req, HttpServletResponse resp)
							throws ServletException, IOException {
		doGet(req, resp);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void doGet(	HttpServletRequest req, HttpServletResponse resp)
							throws ServletException, IOException {
		
		// Unless the marker file exists, nothing is read from the database; super.doGet gives
		// HttpServlet's default error reply for an unsupported method.
		if (!isTestingEnvironment()) {
			super.doGet(req, resp);
			return;
		} 
		
		// A new EntityManager is made for each request, and the AuditReader is bound to it. This
		// throws before the try if TestContextLocator has no context set yet.
		final EntityManager manager = TestAuditTrailRuleSet.TestContextLocator.getEntityManagerFactory().createEntityManager();
		final AuditReader reader = AuditReaderFactory.get(manager);
		try {
		
		resp.setContentType("text/html");
		writeHeader(req, resp);
		
		if(req.getParameter("objectId") != null){
			// A non-numeric objectId throws NumberFormatException out of doGet; the finally block
			// still closes the manager.
			Long objectId = Long.parseLong(req.getParameter("objectId"));
			
			//list revisions
			listRevisions(objectId, reader, req, resp);
			
			//print artifact revision information
			if(req.getParameter("revisionNumber") != null){
				// Revision numbers are longs, as the revision entity's id is.
				Number revisionNumber = Long.parseLong(req.getParameter("revisionNumber"));
				
				// Envers rebuilds the flow as it stood at that revision. The result is null when
				// the flow did not exist there, for example before it was created or after it was
				// deleted.
				RuleFlow flow = reader.find(RuleFlow.class, objectId, revisionNumber);
				
				if (flow == null) {
					resp.getWriter().write("<p><b>No Rule Flow found in Revision.</b></p>");
				} else {
				writeRuleSetHeader(flow, revisionNumber, req, resp);
				
				writeRuleFlowBody(flow, revisionNumber, reader, req, resp);
				}
			}			
		}
		
		// The closing tags are written even when only the form was shown, so each response
		// completes the html and body that writeHeader opened.
		resp.getWriter().write("</body>");
		resp.getWriter().write("</html>");
		
		
		resp.flushBuffer();
		
		} finally {
			manager.close();
		}
	}
	
	/**
	 * Each revision in which this flow changed becomes a link back to this servlet carrying
	 * objectId and revisionNumber, followed by that revision's timestamp. Revisions appear in the
	 * order Envers returns them.
	 */
	private void listRevisions(Long sk, AuditReader reader, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException{
		
		List<Number> revisions = reader.getRevisions(RuleFlow.class, sk);
		
		resp.getWriter().write("<h2>Available Revisions</h2><ul>");
		
		for (Number number : revisions) {
			Date revTime = reader.getRevisionDate(number);
			
			resp.getWriter().write("<li><a href='/SASBusinessRulesManagerWeb/RuleFlowAuditTesting?objectId=" + sk + "&revisionNumber=" + number + "'>" + number + "</a> - " + revTime + "</li>");
		}
				
		resp.getWriter().write("</ul>");
	}
	
	private void writeHeader(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException{
		resp.getWriter().write("<html><head><title>Rule Flow History</title></head><body><h2>Rule Flow SK/Identifier Entry</h2><form action=\"/SASBusinessRulesManagerWeb/RuleFlowAuditTesting\" method=\"get\"><input type=\"text\" name=\"objectId\"/><input type=\"submit\"/></form>");
	}
	
	private void writeRuleSetHeader(RuleFlow set, Number revision, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		
		//write artifact name and version
		resp.getWriter().write("<h2>Rule Flow Information for revision - " + revision + "</h2>");
		
		resp.getWriter().write("Name = "
						+ StringEscapeUtils.escapeHtml(set.getRuleFlowNm()));
		
		resp.getWriter().write("<br>SK/Identifier = "
						+ set.getRuleFlowSk());
	
		resp.getWriter().write("<br>Short Description = "
						+ StringEscapeUtils.escapeHtml(set.getRuleFlowShortDesc()));
	
		resp.getWriter().write("<br>Long Description = "
						+ StringEscapeUtils.escapeHtml(set.getRuleFlowLongDesc()));
		
		resp.getWriter().write("<br>Created By = "
						+ StringEscapeUtils.escapeHtml(set.getRuleFlowCreateUserNm()));
	
		resp.getWriter().write("<br>Creation Time = "
						+ set.getRuleFlowCreateDttm());
	
		resp.getWriter().write("<br>Modified By = " + StringEscapeUtils.escapeHtml(set.getRuleFlowModUserNm()));
	
		resp.getWriter().write("<br>Modification Time = "
						+ set.getRuleFlowModDttm());
	
	}
	
	/**
	 * Takes the first node, in collection order, whose type code is INPUT (ignoring case) and
	 * prints the chain from there as an ordered list. Other INPUT nodes are ignored.
	 */
	private void writeRuleFlowBody(RuleFlow flow, Number revisionNumber, AuditReader reader, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException{
	
		RuleFlowNode inputNode = null;
		for (RuleFlowNode ruleFlowNode : flow.getRuleFlowNodes()) {
			if(ruleFlowNode.getNodeTypeCd().equalsIgnoreCase("INPUT")){
				inputNode = ruleFlowNode;
				break;
			}
		}
		
		if(inputNode == null){
			resp.getWriter().write("<p><b>No Rule Flow Nodes found in Revision.</b></p>");
			return;
		}
		
		resp.getWriter().write("<ol>");
		
		writeRuleFlowNode(inputNode, revisionNumber, reader, req, resp);
		
		resp.getWriter().write("</ol>");
	}
	
	/**
	 * Prints one node and then recurses into the target of its first outgoing link only, so the
	 * output is a single path. For a node linked to B and C, only B's branch appears. Recursion
	 * ends at a node with no outgoing links or at a link without a target node.
	 */
	private void writeRuleFlowNode(RuleFlowNode node, Number revisionNumber, AuditReader reader, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException{
		resp.getWriter().write("<li>Node Type = " + StringEscapeUtils.escapeHtml(node.getNodeTypeCd()));
		if(node.getNodeTypeCd().equalsIgnoreCase("RULESET")){
			Long sk = node.getNodeObjectSk();
			
			// The rule set is read at the same revision number as the flow, so the link opens the
			// rule set page at the matching state.
			RuleSet set = reader.find(RuleSet.class, sk, revisionNumber);
			
			resp.getWriter().write(" - <a href='/SASBusinessRulesManagerWeb/RuleSetAuditTesting?objectId=" + set.getRuleSetSk() + "&revisionNumber=" + revisionNumber + "'>" + StringEscapeUtils.escapeHtml(set.getRuleSetNm()) + " - " + set.getRuleSetSk() + "</a>");
		}
		resp.getWriter().write("</li>");
		
		resp.getWriter().write("<ul><li>SK = " + node.getRuleFlowNodeSk() + "</li>");
		resp.getWriter().write("<li>Created By = " + StringEscapeUtils.escapeHtml(node.getRuleFlowNodeCreateUserNm()) + "</li>");
		resp.getWriter().write("<li>Creation Time = " + node.getRuleFlowNodeCreateDttm() + "</li></ul>");
		
		List<RuleFlowNodeLink> fromNodes = node.getRuleFlowNodeLinkFrom();
		if(fromNodes != null && !fromNodes.isEmpty()){
			RuleFlowNodeLink link = fromNodes.get(0);
			RuleFlowNode next = link.getToRuleFlowNode();

			if(next != null){
				writeRuleFlowNode(next, revisionNumber, reader, req, resp);
			}
		}
	}
	
	/**
	 * Returns true only if the marker file exists. Any exception from the check is logged at debug
	 * level and yields false. Both audit servlets call this on every request, so adding or
	 * removing the file switches them without a restart.
	 */
	public static final boolean isTestingEnvironment() {
		try {
			File testingEnvironmentFile = new File("/tmp/brmInternalSasTesting.txt");
			if (!testingEnvironmentFile.exists()) {
				return false;
			} 
			
			return true;
		} catch (Exception e) {
			// Do nothing but log
			log.debug("Testing environment not enabled", e);
		}
		return false;
	}
	
}
