/*
 * Renders an HTML page showing the audit history of one rule flow, read through Hibernate Envers.
 * doGet first checks isTestingEnvironment, then opens an EntityManager from the factory held by
 * TestAuditTrailRuleSet.TestContextLocator and writes a lookup form. If an objectId is given, it
 * lists that flow's revisions. If a revisionNumber is also given, it prints the flow's fields at
 * that revision and walks its node chain, starting at the INPUT node. RULESET nodes link to the
 * rule set audit page at the same revision, and the EntityManager is closed in a finally block on
 * every path past the gate.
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

@SuppressWarnings("serial")
public class TestAuditTrailRuleFlow extends HttpServlet {
	private static final Log log = LogFactory.getLog(TestAuditTrailRuleFlow.class);

	/**
	 * POST is answered exactly like GET, so the form renders the same page whichever method
	 * submits it.
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// When the marker file is absent, the request falls through to HttpServlet's default
		// doGet, which rejects the request instead of rendering any audit data.
		if(!isTestingEnvironment()) {
			super.doGet(req, resp);
			return;
		}
		// A new EntityManager is created per request, so TestContextLocator.setApplicationContext
		// must already have run before the first call.
		EntityManager manager = TestAuditTrailRuleSet.TestContextLocator.getEntityManagerFactory()
				.createEntityManager();
		try {
		AuditReader reader = AuditReaderFactory.get(manager);
		resp.setContentType("text/html");
		writeHeader(req, resp);
		// Without objectId only the form and the closing tags are written. A non-numeric value
		// makes Long.parseLong throw NumberFormatException, and the finally block still closes the
		// manager.
		if (req.getParameter("objectId") != null) {
			Long objectId = Long.parseLong(req.getParameter("objectId"));

			listRevisions(objectId, reader, req, resp);
			if(req.getParameter("revisionNumber") != null) {
				Number revisionNumber = Integer.parseInt(req.getParameter("revisionNumber"));				
				// Envers returns the entity's state as of that revision, or null when the flow did
				// not exist at it.
				RuleFlow flow = (RuleFlow)reader.find(RuleFlow.class, objectId, revisionNumber);
				if (flow == null) {
					resp.getWriter().write("<p><b>No Rule Flow found in Revision.</b></p>");
				} else {
				writeRuleSetHeader(flow, revisionNumber, req, resp);
				writeRuleFlowBody(flow, revisionNumber, reader, req, resp);				
				}
			}
		}
		// The closing tags are written on every branch, including the case where only the form was
		// shown.
		resp.getWriter().write("</body>");
		resp.getWriter().write("</html>");
		resp.flushBuffer();
		} finally {
		manager.close();
		}
	}

	private void listRevisions(Long sk, AuditReader reader, HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		// Envers returns the revision numbers at which this entity changed, in ascending order.
		List<Number> revisions = reader.getRevisions(RuleFlow.class, sk);
		resp.getWriter().write("<h2>Available Revisions</h2><ul>");
		for (Number number : revisions) {
			Date revTime = reader.getRevisionDate(number);
			// Each link reloads this same page with revisionNumber set, so the revision list stays
			// visible above the chosen revision's details.
			resp.getWriter().write("<li><a href='/SASBusinessRulesManagerWeb/RuleFlowAuditTesting?objectId=" + sk
					+ "&revisionNumber=" + number + "'>" + number + "</a> - " + revTime + "</li>");
		}
		
		resp.getWriter().write("</ul>");		
	}	
	
	private void writeHeader(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.getWriter()
				.write("<html><head><title>Rule Flow History</title></head><body><h2>Rule Flow SK/Identifier Entry</h2><form action=\"/SASBusinessRulesManagerWeb/RuleFlowAuditTesting\" method=\"get\"><input type=\"text\" name=\"objectId\"/><input type=\"submit\"/></form>");
	}	

	private void writeRuleSetHeader(RuleFlow set, Number revision, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.getWriter().write("<h2>Rule Flow Information for revision - "+revision+"</h2>");
		resp.getWriter().write("Name = "+StringEscapeUtils.escapeHtml(set.getRuleFlowNm()));
		resp.getWriter().write("<br>SK/Identifier = "+set.getRuleFlowSk());
		resp.getWriter().write("<br>Short Description = "+StringEscapeUtils.escapeHtml(set.getRuleFlowShortDesc()));
		resp.getWriter().write("<br>Long Description = "+StringEscapeUtils.escapeHtml(set.getRuleFlowLongDesc()));
		resp.getWriter().write("<br>Created By = "+StringEscapeUtils.escapeHtml(set.getRuleFlowCreateUserNm()));
		resp.getWriter().write("<br>Creation Time = "+set.getRuleFlowCreateDttm());
		resp.getWriter().write("<br>Modified By = "+StringEscapeUtils.escapeHtml(set.getRuleFlowModUserNm()));
		resp.getWriter().write("<br>Modification Time = "+set.getRuleFlowModDttm());
	}	
	
	private void writeRuleFlowBody(RuleFlow flow, Number revisionNumber, AuditReader reader, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		// The first node whose type equals INPUT, ignoring case, is the start of the chain. If
		// several match, iteration order decides which one is used.
		RuleFlowNode inputNode = null;
		for (RuleFlowNode ruleFlowNode : flow.getRuleFlowNodes()) {
			if(ruleFlowNode.getNodeTypeCd().equalsIgnoreCase("INPUT")) {
				inputNode = ruleFlowNode;
				break;				
			}
		}
		
		if(inputNode == null) {
			resp.getWriter().write("<p><b>No Rule Flow Nodes found in Revision.</b></p>");
			return;
		}
		else {
			resp.getWriter().write("<ol>");
			// The recursive call writes the whole chain inside this single ordered list.
			writeRuleFlowNode(inputNode, revisionNumber, reader, req, resp);	
			resp.getWriter().write("</ol>");			
		}
	}
	
	private void writeRuleFlowNode(RuleFlowNode node, Number revisionNumber, AuditReader reader, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.getWriter().write("<li>Node Type = "+StringEscapeUtils.escapeHtml(node.getNodeTypeCd()));
		// Envers revision numbers are global, so the referenced rule set is looked up with the
		// same number. This shows its state as of the flow's revision.
		if(node.getNodeTypeCd().equalsIgnoreCase("RULESET")) {
			Long sk = node.getNodeObjectSk();
			RuleSet set = (RuleSet) reader.find(RuleSet.class, sk, revisionNumber);
			if (set == null) {
				resp.getWriter().write(" - Rule Set " + sk + " not found in Revision");
			} else {
			resp.getWriter().write(" - <a href='/SASBusinessRulesManagerWeb/RuleSetAuditTesting?objectId=" + set.getRuleSetSk()
					+ "&revisionNumber=" + revisionNumber + "'>" + StringEscapeUtils.escapeHtml(set.getRuleSetNm()) + " - "+ set.getRuleSetSk() +"</a>");	
			}
		}
		resp.getWriter().write("</li>");
		resp.getWriter().write("<ul><li>SK = "+node.getRuleFlowNodeSk()+"</li>");
		resp.getWriter().write("<li>Created By = "+StringEscapeUtils.escapeHtml(node.getRuleFlowNodeCreateUserNm())+"</li>");
		resp.getWriter().write("<li>Creation Time = "+node.getRuleFlowNodeCreateDttm()+"</li></ul>");
		
		// Only the first outgoing link is followed, so each node contributes one successor and the
		// page shows a single path.
		List<RuleFlowNodeLink> fromNodes = node.getRuleFlowNodeLinkFrom();
		if(fromNodes != null && !fromNodes.isEmpty()) {
			RuleFlowNodeLink link = fromNodes.get(0);
			RuleFlowNode next = link.getToRuleFlowNode();
			if(next != null) {
				writeRuleFlowNode(next, revisionNumber, reader, req, resp);
			}
		}
	}

	/**
	 * Also used by TestAuditTrailRuleSet. Returns true only when the marker file exists. Any
	 * exception raised by the check, such as a SecurityException, is logged at debug level and
	 * treated as disabled.
	 */
	protected final static boolean isTestingEnvironment() {
		try {
			File testingEnvironmentFile = new File("/tmp/brmInternalSasTesting.txt");
			if(!testingEnvironmentFile.exists()) {
				return false;
			}
			return true;
		}
		catch (Exception e) {
			log.debug("Testing environment not enabled", e);
			return false;
		}		
	}
}
