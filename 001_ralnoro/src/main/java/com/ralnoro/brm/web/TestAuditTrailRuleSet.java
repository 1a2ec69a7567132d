/*
 * Renders an HTML page showing the audit history of one rule set, using the same gate and request
 * flow as the rule flow page. After the form and the revision list, a chosen revision shows the
 * rule set's fields. It then shows a conditions table and an actions table, with one row per rule
 * ordered by execution sequence. Last come the attached vocabulary, its entities and their terms.
 * The nested TestContextLocator holds the Spring ApplicationContext in a static field, and both
 * audit servlets obtain their EntityManagerFactory from it.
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

@SuppressWarnings("serial")
public class TestAuditTrailRuleSet extends HttpServlet {
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// The gate is shared with the rule flow servlet. Without the marker file, HttpServlet's
		// default doGet answers the request.
		if(!TestAuditTrailRuleFlow.isTestingEnvironment()) {
			super.doGet(req, resp);
			return;
		}		
		EntityManager manager = TestContextLocator.getEntityManagerFactory().createEntityManager();
		try {
		AuditReader reader = AuditReaderFactory.get(manager);
		resp.setContentType("text/html");
		writeHeader(req, resp);
		if (req.getParameter("objectId") != null) {
			// A non-numeric objectId or revisionNumber throws NumberFormatException, which
			// propagates after the finally block closes the manager.
			Long objectId = Long.parseLong(req.getParameter("objectId"));

			listRevisions(objectId, reader, req, resp);
			if (req.getParameter("revisionNumber") != null) {
				Number revisionNumber = Integer.parseInt(req.getParameter("revisionNumber"));
				// The result is null when the rule set did not exist at that revision. The else
				// branch prints everything read from this one revision snapshot.
				RuleSet set = (RuleSet) reader.find(RuleSet.class, objectId, revisionNumber);
				if (set == null) {
					resp.getWriter().write("<h2>No rule set state at revision " + revisionNumber + "</h2>");
				} else {
				writeRuleSetHeader(set, revisionNumber, req, resp);
				writeRuleSetBody(set, req, resp);
				// The vocabulary is taken from the revision's rule set, so it is printed as
				// reached through that snapshot.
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

	

	private void listRevisions(Long sk, AuditReader reader, HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		// The revision numbers are in ascending order. Each becomes a link back to this page with
		// revisionNumber filled in.
		List<Number> revisions = reader.getRevisions(RuleSet.class, sk);
		resp.getWriter().write("<h2>Available Revisions</h2><ul>");
		for (Number number : revisions) {
			Date revTime = reader.getRevisionDate(number);
			resp.getWriter().write("<li><a href='/SASBusinessRulesManagerWeb/RuleSetAuditTesting?objectId=" + sk
					+ "&revisionNumber=" + number + "'>" + number + "</a> - " + revTime + "</li>");
		}
		
		resp.getWriter().write("</ul>");		
	}

	private void writeHeader(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.getWriter()
				.write("<html><head><title>Rule Set History</title></head><body><h2>Rule Set SK/Identifier Entry</h2><form action=\"/SASBusinessRulesManagerWeb/RuleSetAuditTesting\" method=\"get\"><input type=\"text\" name=\"objectId\"/><input type=\"submit\"/></form>");
	}

	private void writeRuleSetHeader(RuleSet set, Number revision, HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp.getWriter().write("<h2>Rule Set Information for Revision - " + revision + "</h2>");
		resp.getWriter().write("Name = " + StringEscapeUtils.escapeHtml(set.getRuleSetNm()));
		resp.getWriter().write("<br>SK/Identifier = " + set.getRuleSetSk());
		resp.getWriter().write("<br>Short Description = " + StringEscapeUtils.escapeHtml(set.getRuleSetShortDesc()));
		resp.getWriter().write("<br>Long Description = " + StringEscapeUtils.escapeHtml(set.getRuleSetLongDesc()));
		resp.getWriter().write("<br>Created By = " + StringEscapeUtils.escapeHtml(set.getRuleSetCreateUserNm()));
		resp.getWriter().write("<br>Creation Time = " + set.getRuleSetCreateDttm());
		resp.getWriter().write("<br>Modified By = " + StringEscapeUtils.escapeHtml(set.getRuleSetModUserNm()));
		resp.getWriter().write("<br>Modification Time = " + set.getRuleSetModDttm());
	}

	private void writeRuleSetBody(RuleSet set, HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		// The TreeSet orders rules by execution sequence number. Rules whose numbers compare equal
		// count as duplicates, and only the first one added is kept. For example, two rules both
		// numbered 2 produce a single row.
		Set<Rule> rulesSorted = new TreeSet<Rule>(new Comparator<Rule>() {
			@Override
			public int compare(Rule o1, Rule o2) {
				return o1.getRuleExecutionSeqNo().compareTo(o2.getRuleExecutionSeqNo());
			}
		});

		rulesSorted.addAll(set.getRules());

		List<List<String>> conditionTableRows = new ArrayList<List<String>>();
		List<List<String>> actionTableRows = new ArrayList<List<String>>();

		int index = 1;
		for (Rule rule : rulesSorted) {
			// Conditions and actions are ordered per rule by their display sequence numbers, so
			// columns line up across rows when every rule has the same layout. Equal display
			// numbers again keep only the first entry.
			Set<RuleCondition> sortedConditions = new TreeSet<RuleCondition>(new Comparator<RuleCondition>() {
				@Override
				public int compare(RuleCondition o1, RuleCondition o2) {
					return o1.getRuleCondDisplaySeqNo().compareTo(o2.getRuleCondDisplaySeqNo());
				}
			});
			sortedConditions.addAll(rule.getRuleConditions());

			Set<RuleAction> sortedActions = new TreeSet<RuleAction>(new Comparator<RuleAction>() {
				@Override
				public int compare(RuleAction o1, RuleAction o2) {
					return o1.getRuleActionDisplaySeqNo().compareTo(o2.getRuleActionDisplaySeqNo());
				}
			});
			sortedActions.addAll(rule.getRuleActions());

			// Header rows are added only for the rule with execution sequence 1, and that rule's
			// condition and action columns become the headings. If no rule has sequence 1, neither
			// table gets a header row.
			if (rule.getRuleExecutionSeqNo().longValue() == 1) {
				List<String> conditionheader = new ArrayList<String>();
				conditionheader.add(cellWrapper("Rule No."));

				List<String> actionheader = new ArrayList<String>();
				actionheader.add(cellWrapper("Rule No."));

				for (RuleAction ruleAction : sortedActions) {
					// Column headings are the names of the left-hand vocabulary terms, so a column
					// with no such term shows the text null.
					actionheader.add(cellWrapper(getLhsReference(ruleAction)));
				}

				for (RuleCondition cond : sortedConditions) {
					conditionheader.add(cellWrapper(getLhsReference(cond)));
				}
				conditionTableRows.add(conditionheader);
				actionTableRows.add(actionheader);
			}
			List<String> conditionrow = new ArrayList<String>();
			// Each row starts with the rule's execution sequence number, matching the Rule No.
			// heading column.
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

		// The conditions and actions tables sit side by side in two cells of an outer borderless
		// table.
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
	 * The contents are HTML-escaped before wrapping, so a<b becomes <td>a&lt;b</td>. Commons Lang
	 * returns null for null input, so concatenation yields <td>null</td>.
	 */
	private String cellWrapper(String contents) {
		return "<td>" + StringEscapeUtils.escapeHtml(contents) + "</td>";
	}

	// Name of the vocabulary term used as the left-hand operand, or null if there is none
	private String getLhsReference(RuleAction action) {
		// The left-hand flag lives on each link's composite id. The first link whose flag is set
		// decides the name.
		for (RuleActionXVocabTerm term : action.getRuleActionXVocabTerms()) {
			if (term.getId().getLhsOperandFlg()) {
				return term.getVocabularyTerm().getVocabTermNm();
			}
		}
		return null;
	}

	// Name of the vocabulary term used as the left-hand operand, or null if there is none
	private String getLhsReference(RuleCondition condition) {

		// This uses the same lookup as the action overload, applied to the condition's
		// vocabulary-term links.
		for (RuleCondXVocabTerm term : condition.getRuleCondXVocabTerms()) {
			if (term.getId().getLhsOperandFlg()) {
				return term.getVocabularyTerm().getVocabTermNm();
			}
		}
		return null;

	}

	private void writeVocabularyHeader(Vocabulary vocab, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.getWriter().write("<h2> Vocabulary State </h2>");
		resp.getWriter().write("Name = "+StringEscapeUtils.escapeHtml(vocab.getVocabNm()));
		resp.getWriter().write("<br>Short Description = "+StringEscapeUtils.escapeHtml(vocab.getVocabShortDesc()));
		resp.getWriter().write("<br>Long Description = "+StringEscapeUtils.escapeHtml(vocab.getVocabLongDesc()));
		resp.getWriter().write("<br>Created By = "+StringEscapeUtils.escapeHtml(vocab.getVocabCreateUserNm()));
		resp.getWriter().write("<br>Creation Time = "+vocab.getVocabCreateDttm());
		resp.getWriter().write("<br>Modified By = "+StringEscapeUtils.escapeHtml(vocab.getVocabModUserNm()));
		resp.getWriter().write("<br>Modification Time = "+vocab.getVocabModDttm());
	}

	private void writeVocabularyBody(Vocabulary vocab, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Each entity becomes an outer list item with a nested list of its terms, and every text
		// field is HTML-escaped. Dates are printed with their toString.
		List<VocabularyEntity> entities = vocab.getVocabularyEntities();
		
		resp.getWriter().write("<ul>");
		for (VocabularyEntity vocabularyEntity : entities) {
			resp.getWriter().write("<li>"+StringEscapeUtils.escapeHtml(vocabularyEntity.getVocabEntityNm())+" - Short Desc: "+StringEscapeUtils.escapeHtml(vocabularyEntity.getVocabEntityShortDesc())+" - Create User: "+StringEscapeUtils.escapeHtml(vocabularyEntity.getVocabEntityCreateUserNm())+
					                " - Create Time: "+vocabularyEntity.getVocabEntityCreateDttm()+" - Modification User: "+StringEscapeUtils.escapeHtml(vocabularyEntity.getVocabEntityModUserNm())+" - Modification Time: "+vocabularyEntity.getVocabEntityModDttm());
			resp.getWriter().write("<ul>");
			for (VocabularyTerm term : vocabularyEntity.getVocabularyTerms()) {
				resp.getWriter().write("<li>"+StringEscapeUtils.escapeHtml(term.getVocabTermNm())+" - Short Desc: "+StringEscapeUtils.escapeHtml(term.getVocabTermShortDesc())+" - Data Type: "+StringEscapeUtils.escapeHtml(term.getVocabTermDataTypeTxt())+" - Domain Type: "+StringEscapeUtils.escapeHtml(term.getVocabTermDomainTypeTxt())+
						               " - Domain Values: "+StringEscapeUtils.escapeHtml(term.getVocabTermDomainTxt())+" - Create User: "+StringEscapeUtils.escapeHtml(term.getVocabTermCreateUserNm())+" - Create Time: "+term.getVocabTermCreateDttm()+" - Modification User: "+StringEscapeUtils.escapeHtml(term.getVocabTermModUserNm())+
						               " - Modification Time: "+term.getVocabTermModDttm());
			}
			resp.getWriter().write("</ul>");
		}
		resp.getWriter().write("</ul>");

	}	
	
	// Holds the Spring context so the audit servlets can reach the entity manager factory
	public static class TestContextLocator {
		/**
		 * This is a single static reference shared by every request and by both audit servlets.
		 */
		private static ApplicationContext ctx;

		/**
		 * This must be called before any audit request; until then ctx is null and
		 * getEntityManagerFactory cannot resolve the bean.
		 */
		public static void setApplicationContext(ApplicationContext applicationContext) {
			ctx = applicationContext;
		}		
		
		protected static EntityManagerFactory getEntityManagerFactory() {
			// The factory is fetched by the bean name entityManagerFactory on every call, so each
			// request looks it up again from the context.
			return (EntityManagerFactory)ctx.getBean("entityManagerFactory");
		}
	}
}
