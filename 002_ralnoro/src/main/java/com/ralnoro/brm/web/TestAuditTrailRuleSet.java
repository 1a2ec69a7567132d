/*
 * Serves a test-only HTML page with the audit history of one rule set: its revision list, its
 * fields, its rules as condition and action tables, and its vocabulary at a chosen revision.
 * Header fields and vocabulary come from the Envers AuditReader. Rules, conditions, actions and
 * their vocabulary-term links come from the rule version service, found through ServiceLocator and
 * queried with the same revision number. Requests are gated by
 * TestAuditTrailRuleFlow.isTestingEnvironment. The nested TestContextLocator supplies the
 * EntityManagerFactory to both audit servlets, so its context must be set before the first
 * request.
 */
package com.ralnoro.brm.web;

import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.rulestudio.service.ServiceLocator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.envers.AuditReader;
import org.hibernate.envers.AuditReaderFactory;
import org.springframework.context.ApplicationContext;

public class TestAuditTrailRuleSet extends HttpServlet {

	/**
	 * POST takes the same path as GET.
	 */
	protected void doPost(	HttpServletRequest req, HttpServletResponse resp)
							throws ServletException, IOException {
		doGet(req, resp);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void doGet(	HttpServletRequest req, HttpServletResponse resp)
							throws ServletException, IOException {
		// The gate is shared with the rule flow servlet: without the marker file, HttpServlet's
		// default error reply is sent and no database work is done.
		if (!TestAuditTrailRuleFlow.isTestingEnvironment()) {
			super.doGet(req, resp);
			return;
		} 
		
		// The manager is created before the try, so a failure here leaves nothing to close. Once
		// it is created, the finally block closes it even when parseLong below throws.
		final EntityManager manager = TestContextLocator.getEntityManagerFactory().createEntityManager();
		try {
		final AuditReader reader = AuditReaderFactory.get(manager);
		
		resp.setContentType("text/html");
		writeHeader(req, resp);
		if(req.getParameter("objectId") != null){
			Long objectId = Long.parseLong(req.getParameter("objectId"));
			
			//list revisions
			listRevisions(objectId, reader, req, resp);
			
			//print artifact revision information
			if(req.getParameter("revisionNumber") != null){
				// writeRuleSetBody parses this same request parameter again as a Long for its
				// service queries.
				Number revisionNumber = Long.parseLong(req.getParameter("revisionNumber"));
				
				// This is null when the set did not exist at that revision; then only a notice is
				// printed, with no tables or vocabulary.
				RuleSet set = reader.find(RuleSet.class, objectId, revisionNumber);
				
				if (set == null) {
					resp.getWriter().write("<h2>No rule set state at revision " + revisionNumber + "</h2>");
				} else {
				writeRuleSetHeader(set, revisionNumber, req, resp);
				
				// The header and vocabulary come from the requested revision. The rule tables come
				// from the requested revision as well.
				writeRuleSetBody(set, req, resp);
				
				// The vocabulary is reached through the audited set's association, so it reflects
				// the same revision.
				writeVocabularyHeader(set.getVocabulary(), req, resp);
				
				writeVocabularyBody(set.getVocabulary(), req, resp);
				}
			}			
		}
		
		
		resp.flushBuffer();
		} finally {
		manager.close();
		}
	}
	
	/**
	 * Works like the rule flow version, but its links point back to the rule set page.
	 */
	private void listRevisions(Long sk, AuditReader reader, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException{
		
		List<Number> revisions = reader.getRevisions(RuleSet.class, sk);
		
		resp.getWriter().write("<h2>Available Revisions</h2><ul>");
		
		for (Number number : revisions) {
			Date revTime = reader.getRevisionDate(number);
			
			resp.getWriter().write("<li><a href='/SASBusinessRulesManagerWeb/RuleSetAuditTesting?objectId=" + sk + "&revisionNumber=" + number + "'>" + number + "</a> - " + revTime + "</li>");
		}
				
		resp.getWriter().write("</ul>");
	}
	
	private void writeHeader(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException{
		resp.getWriter().write("<html><head><title>Rule Set History</title></head><body><h2>Rule Set SK/Identifier Entry</h2><form action=\"/SASBusinessRulesManagerWeb/RuleSetAuditTesting\" method=\"get\"><input type=\"text\" name=\"objectId\"/><input type=\"submit\"/></form>");
	}
	
	private void writeRuleSetHeader(RuleSet set, Number revision, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		
		//write artifact name and version
		resp.getWriter().write("<h2>Rule Set Information for Revision - " + revision + "</h2>");
		
		resp.getWriter().write("Name = "
						+ StringEscapeUtils.escapeHtml(set.getRuleSetNm()));
		
		resp.getWriter().write("<br>SK/Identifier = "
						+ set.getRuleSetSk());
	
		resp.getWriter().write("<br>Short Description = "
						+ StringEscapeUtils.escapeHtml(set.getRuleSetVersionShortDesc()));
	
		resp.getWriter().write("<br>Long Description = "
						+ StringEscapeUtils.escapeHtml(set.getRuleSetVersionLongDesc()));
		
		resp.getWriter().write("<br>Created By = "
						+ StringEscapeUtils.escapeHtml(set.getRuleSetCreateUserNm()));
	
		resp.getWriter().write("<br>Creation Time = "
						+ set.getRuleSetCreateDttm());
	
		resp.getWriter().write("<br>Modified By = " + StringEscapeUtils.escapeHtml(set.getRuleSetModUserNm()));
	
		resp.getWriter().write("<br>Modification Time = " + set.getRuleSetModDttm());
	
	}

	/**
	 * Builds both tables in memory as lists of rows of escaped cells, then writes them side by
	 * side: conditions in the left cell of a borderless outer table, actions in the right.
	 */
	private void writeRuleSetBody(	RuleSet set, HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		// A TreeSet with this comparator sorts rules by execution sequence number and treats equal
		// numbers as one entry. Of two rules numbered 3, only the first added is kept and shown.
		Set<Rule> rulesSorted = new TreeSet<Rule>(new Comparator<Rule>(){
			public int compare(Rule o1, Rule o2) {
				return o1.getRuleExecutionSeqNo().compareTo(o2.getRuleExecutionSeqNo());
			}

		});
		// Requested revision. Every rule, condition and action below is read at this
		// revision.
		Long requestedHst = Long.parseLong(req.getParameter("revisionNumber"));
		// Rules are fetched from the service by rule set SK and revision id rather than through
		// the audited set.
		List<Rule> rules = ServiceLocator.getRuleVersionService().getRulesByRuleSetSKandRuleSetHstSK(set.getRuleSetSk(), requestedHst);
		rulesSorted.addAll(rules);

		List<List<String>> conditionTableRows = new ArrayList<List<String>>();
		List<List<String>> actionTableRows = new ArrayList<List<String>>();
		int index = 1;
		for (Rule rule : rulesSorted) {
			// Conditions and actions are sorted the same way by display sequence number, so a
			// second entry with an equal number is dropped.
			Set<RuleCondition> sortedConditions = new TreeSet<RuleCondition>(new Comparator<RuleCondition>(){
				public int compare(RuleCondition o1, RuleCondition o2) {
					return o1.getRuleCondDisplaySeqNo().compareTo(o2.getRuleCondDisplaySeqNo());
				}	
			});
			sortedConditions.addAll(ServiceLocator.getRuleVersionService().getRuleConditionsByRuleSkandTargetHstSk(rule.getRuleSk(), requestedHst));
			
			Set<RuleAction> sortedActions = new TreeSet<RuleAction>(new Comparator<RuleAction>(){
				public int compare(RuleAction o1, RuleAction o2) {
					return o1.getRuleActionDisplaySeqNo().compareTo(o2.getRuleActionDisplaySeqNo());
				}	
			});
			sortedActions.addAll(ServiceLocator.getRuleVersionService().getRuleActionsByRuleSkandTargetHstSk(rule.getRuleSk(), requestedHst));
			
			// Column headings come only from the rule numbered 1, taken from the left-hand
			// vocabulary term names of its conditions and actions. Later rows are printed under
			// them cell by cell, in display order. For rules numbered 2, 1 and 3, the iteration
			// runs 1, 2, 3, so the heading row goes in just before row 1. With no rule numbered 1,
			// the tables have no heading row.
			if (rule.getRuleExecutionSeqNo().intValue() == 1) {
				List<String> conditionheader = new ArrayList<String>();
				conditionheader.add(cellWrapper("Rule No."));
				List<String> actionheader = new ArrayList<String>();
				actionheader.add(cellWrapper("Rule No."));

				for (RuleAction ruleAction : sortedActions) {
					actionheader.add(cellWrapper(getLhsReference(ruleAction, requestedHst)));
				}

				for (RuleCondition cond : sortedConditions) {
					conditionheader.add(cellWrapper(getLhsReference(cond, requestedHst)));
				}

				conditionTableRows.add(conditionheader);
				actionTableRows.add(actionheader);
			}

			// Each row starts with the execution number, followed by one expression text per
			// condition or action in display order.
			List<String> conditionrow = new ArrayList<String>();
			conditionrow.add(cellWrapper(String.valueOf(rule.getRuleExecutionSeqNo())));
			List<String> actionrow = new ArrayList<String>();
			actionrow.add(cellWrapper(String.valueOf(rule.getRuleExecutionSeqNo())));

			for (RuleAction ruleAction : sortedActions) {
				actionrow.add(cellWrapper(ruleAction.getRuleActionExprTxt()));
			}

			for (RuleCondition cond : sortedConditions) {
				conditionrow.add(cellWrapper(cond.getRuleCondExprTxt()));
			}

			conditionTableRows.add(conditionrow);
			actionTableRows.add(actionrow);
			index++;
		}

		resp.getWriter().write("<table border=\"0\"><tr><td>");

		resp.getWriter().write("Conditions");
		resp.getWriter().write("<table border=\"1\">");
		for (List<String> list : conditionTableRows) {
			resp.getWriter().write("<tr>");
			for (String cell : list) {
				resp.getWriter().write(cell);
			}
			resp.getWriter().write("</tr>");
		}
		resp.getWriter().write("</table>");

		resp.getWriter().write("</td><td>");

		resp.getWriter().write("Actions");
		resp.getWriter().write("<table border=\"1\">");
		for (List<String> list : actionTableRows) {
			resp.getWriter().write("<tr>");
			for (String cell : list) {
				resp.getWriter().write(cell);
			}
			resp.getWriter().write("</tr>");
		}
		resp.getWriter().write("</table>");

		resp.getWriter().write("</td></tr></table>");
	}
	
	/**
	 * Escapes the contents for HTML. commons-lang returns null for null input, and string
	 * concatenation then prints "null", as happens when getLhsReference finds no flagged term.
	 */
	private String cellWrapper(String contents) {
		return "<td>" + StringEscapeUtils.escapeHtml(contents) + "</td>";
	}

	/**
	 * Returns the name of the first linked vocabulary term flagged as the left-hand operand, or
	 * null if none is flagged, read at the given revision.
	 */
	private String getLhsReference(RuleAction action, Long targetHst) {
		List<RuleActionXVocabTerm> xvts = ServiceLocator.getRuleVersionService().getRuleActionXVocabTermByCondSKandTargetHstSk(action.getRuleActionSk(), targetHst);
		for (RuleActionXVocabTerm xvt : xvts) {
			// The left-hand flag is stored on the link's composite id, not on the vocabulary term.
			if (xvt.getId().getLhsOperandFlg()) {
				return xvt.getVocabularyTerm().getVocabTermNm();
			}
		}
		return null;
	}

	/**
	 * This is the condition counterpart of the action overload. It uses the same
	 * first-flagged-link rule over the condition cross-reference query at targetHst and returns
	 * null when no link is flagged.
	 */
	private String getLhsReference(RuleCondition condition, Long targetHst) {
		List<RuleCondXVocabTerm> xvts = ServiceLocator.getRuleVersionService().getRuleCondXVocabTermByCondSKandTargetHstSk(condition.getRuleCondSk(), targetHst);

		for (RuleCondXVocabTerm xvt : xvts) {
			if (xvt.getId().getLhsOperandFlg()) {
				return xvt.getVocabularyTerm().getVocabTermNm();
			}
		}
		return null;
	}
	
	/**
	 * Prints the vocabulary's own fields in the same layout as the rule set header, escaping text
	 * and printing timestamps via toString.
	 */
	private void writeVocabularyHeader(Vocabulary vocab, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException{
		resp.getWriter().write("<h2> Vocabulary State </h2>");
		resp.getWriter().write("Name = "
						+ StringEscapeUtils.escapeHtml(vocab.getVocabNm()));
	
		resp.getWriter().write("<br>Short Description = "
						+ StringEscapeUtils.escapeHtml(vocab.getVocabShortDesc()));
	
		resp.getWriter().write("<br>Long Description = "
						+ StringEscapeUtils.escapeHtml(vocab.getVocabLongDesc()));
		
		resp.getWriter().write("<br>Created By = "
						+ StringEscapeUtils.escapeHtml(vocab.getVocabCreateUserNm()));
	
		resp.getWriter().write("<br>Creation Time = "
						+ vocab.getVocabCreateDttm());
	
		resp.getWriter().write("<br>Modified By = " + StringEscapeUtils.escapeHtml(vocab.getVocabModUserNm()));
	
		resp.getWriter().write("<br>Modification Time = "
						+ vocab.getVocabModDttm());
	}

	/**
	 * Writes a nested list: one item per entity in list order, each followed by a sub-list of its
	 * terms showing name, descriptions, data and domain types, domain values and audit fields.
	 */
	private void writeVocabularyBody(Vocabulary vocab, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException{
		List<VocabularyEntity> entities = vocab.getVocabularyEntities();
		resp.getWriter().write("<ul>");
		
		for (VocabularyEntity vocabularyEntity : entities) {
			resp.getWriter().write("<li>" + StringEscapeUtils.escapeHtml(vocabularyEntity.getVocabEntityNm()) + " - Short Desc: " + StringEscapeUtils.escapeHtml(vocabularyEntity.getVocabEntityShortDesc())
					+ " - Create User: " + StringEscapeUtils.escapeHtml(vocabularyEntity.getVocabEntityCreateUserNm()) + " - Create Time: " + vocabularyEntity.getVocabEntityCreateDttm()
					+ " - Modification User: " + StringEscapeUtils.escapeHtml(vocabularyEntity.getVocabEntityModUserNm()) + " - Modification Time: " + vocabularyEntity.getVocabEntityModDttm());
			
			resp.getWriter().write("<ul>");
			for (VocabularyTerm term : vocabularyEntity.getVocabularyTerms()) {
				resp.getWriter().write("<li>" + StringEscapeUtils.escapeHtml(term.getVocabTermNm()) + " - Short Desc: " + StringEscapeUtils.escapeHtml(term.getVocabTermShortDesc()) 
						+ " - Data Type: " + StringEscapeUtils.escapeHtml(term.getVocabTermDataTypeTxt()) + " - Domain Type: " + StringEscapeUtils.escapeHtml(term.getVocabTermDomainTypeTxt()) + " - Domain Values: " + StringEscapeUtils.escapeHtml(term.getVocabTermDomainTxt())
						+ " - Create User: " + StringEscapeUtils.escapeHtml(term.getVocabTermCreateUserNm()) + " - Create Time: " + term.getVocabTermCreateDttm()
						+  " - Modification User: " + StringEscapeUtils.escapeHtml(term.getVocabTermModUserNm()) + " - Modification Time: " + term.getVocabTermModDttm());
			}
			resp.getWriter().write("</ul>");
		}
		
		resp.getWriter().write("</ul>");
	}
	
	/**
	 * Static holder for the Spring ApplicationContext, shared by both audit servlets.
	 * setApplicationContext must run before any request; until then ctx is null and
	 * getEntityManagerFactory throws NullPointerException. The factory is looked up by the bean
	 * name entityManagerFactory on each call and cast, so that bean must be an
	 * EntityManagerFactory.
	 */
	public static class TestContextLocator{
		
		private static ApplicationContext ctx;
		
		public static void setApplicationContext(ApplicationContext applicationContext) {
			ctx = applicationContext;
		}
		
		protected static EntityManagerFactory getEntityManagerFactory(){
			return (EntityManagerFactory) ctx.getBean("entityManagerFactory");
		}
		
	}

}
