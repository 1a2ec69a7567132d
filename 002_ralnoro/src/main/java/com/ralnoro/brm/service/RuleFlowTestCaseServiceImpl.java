/*
 * Manages test cases that belong to a rule flow, keeping their names unique per rule flow without
 * regard to case. Saving and updating each query for a same-named case in the same rule flow and
 * throw a constraint-violation exception when one exists; the update query leaves out the case's
 * own key. Copying loads a source case, finds a free "_Copy<n>" name capped at 30 characters,
 * duplicates its input map rows and stores the result through the same save check.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.RuleFlowTestCaseDTO;
import com.ralnoro.brm.model.QRuleFlowTestCase;
import com.ralnoro.brm.model.RuleFlowTestCase;
import com.ralnoro.brm.model.RuleFlowTestInputMap;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.RuleFlowTestCaseRepository;
import com.ralnoro.rulestudio.service.ServiceLocator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("ruleFlowTestCaseService")
@Transactional
public class RuleFlowTestCaseServiceImpl extends BaseServiceImpl<RuleFlowTestCase, Long> implements
	RuleFlowTestCaseService {

	@Autowired
	private RuleFlowTestCaseRepository repository;

	@Override
	public BaseRepository<RuleFlowTestCase, Long> getRepository() {
		return this.repository;
	}

	/**
	 * The duplicate check is per rule flow and case-insensitive, so "Test1" and "test1" clash
	 * within one flow but may coexist in different flows; any row found aborts the save.
	 */
	@Override
	public RuleFlowTestCase saveWithCheck(RuleFlowTestCase rftest) throws SASDecisionDataServiceException {
		
		QRuleFlowTestCase ruleFlowTestCaseQuery = QRuleFlowTestCase.ruleFlowTestCase;
		List<RuleFlowTestCase> ruleFlowTestCasesets = new ArrayList<RuleFlowTestCase>();
		
		ruleFlowTestCasesets =  from(ruleFlowTestCaseQuery).where(ruleFlowTestCaseQuery.ruleFlow.eq(rftest.getRuleFlow()).and(ruleFlowTestCaseQuery.ruleFlowTestNm.equalsIgnoreCase(rftest.getRuleFlowTestNm()))).list(ruleFlowTestCaseQuery);
		if (ruleFlowTestCasesets.size() > 0) {
			throw new SASDecisionDataServiceException("RuleSetTestCase.CreateError.Message.fmt.txt", new String[] { rftest.getRuleFlowTestNm() }, SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
		}
		// Reached only after the check passes; callers should use the returned entity from the
		// repository save.
		return getRepository().save(rftest);
		
	}
	/**
	 * This method will add a copy ruleflowtestcase to the parent ruleflow
	 */
	@Override
	public RuleFlowTestCase copyRuleFlowTestCase(RuleFlowTestCaseDTO ruleFlowTestCase) throws SASDecisionDataServiceException {
		// The source is looked up by the key carried in the DTO, and a missing source raises
		// OBJECT_NOT_FOUND before any naming work starts.
		RuleFlowTestCaseService ruleFlowTestCaseService = ServiceLocator.getRuleFlowTestCaseService();
		RuleFlowTestCase from = ruleFlowTestCaseService.findBySk(ruleFlowTestCase.getRuleFlowTestSk());
		if(from == null) {
			throw new SASDecisionDataServiceException("RuleflowTestCase.DeleteError.Message.Simple.txt",
				    SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		RuleFlowTestCase to = new RuleFlowTestCase();
		// Copies the remaining properties, including the rule flow reference, while leaving the
		// key, name, run and modification info, input map and version unset, so the copy is stored
		// as a new row; name and input map are filled in below.
		BeanUtils.copyProperties(from, to, new String[]{"ruleFlowTestSk","ruleFlowTestNm","ruleFlowTestRunDttm","ruleFlowTestRunUserNm","ruleFlowTestModUserNm","ruleFlowTestModDttm","ruleFlowTestInputMap","ruleFlowVersion"});
		
		// The DTO name is expected to end in "_Copy" plus digits: "Loan_Copy2" gives seq 2,
		// nameWithoutSeq "Loan_Copy" and originalName "Loan". Integer.valueOf throws
		// NumberFormatException when the text after the last "_Copy" is not a number.
		String testname = ruleFlowTestCase.getRuleFlowTestNm();
		// when the name length > 30 add substring to set the testcase name to 30
		int seq = Integer.valueOf(testname.substring(testname.lastIndexOf("_Copy") + 5));
		String nameWithoutSeq = testname.substring(0, testname.lastIndexOf("_Copy") + 5);
		String originalName = testname.substring(0, testname.lastIndexOf("_Copy"));
		
		QRuleFlowTestCase ruleFlowTestCaseQuery = QRuleFlowTestCase.ruleFlowTestCase;
		List<RuleFlowTestCase> ruleFlowTestCasesets = new ArrayList<RuleFlowTestCase>();
		
		// The requested name is tried first; while a case with that name exists in the source's
		// rule flow, seq is raised and the query repeated, e.g. "Loan_Copy2" taken moves on to
		// "Loan_Copy3".
		ruleFlowTestCasesets =  from(ruleFlowTestCaseQuery).where(ruleFlowTestCaseQuery.ruleFlow.eq(from.getRuleFlow()).and(ruleFlowTestCaseQuery.ruleFlowTestNm.equalsIgnoreCase(testname))).list(ruleFlowTestCaseQuery);
		while (ruleFlowTestCasesets.size() > 0) {
			seq++;
			testname = nameWithoutSeq + seq;
			// Over 30 characters, originalName is trimmed so the suffix fits: with seq 10 the
			// suffix "_Copy10" is 7 characters, 23 characters of originalName are kept and the
			// name is exactly 30. nameWithoutSeq keeps the trimmed base for later rounds.
			if (testname.length() > 30) {
				String appStr = "_Copy" + seq;
				nameWithoutSeq = originalName.substring(0, 30 - appStr.length()) + "_Copy";
				testname = nameWithoutSeq + seq;
			}
			ruleFlowTestCasesets =  from(ruleFlowTestCaseQuery).where(ruleFlowTestCaseQuery.ruleFlow.eq(from.getRuleFlow()).and(ruleFlowTestCaseQuery.ruleFlowTestNm.equalsIgnoreCase(testname))).list(ruleFlowTestCaseQuery);
		}
		to.setRuleFlowTestNm(testname);
		to.setRuleFlowTestCreateDttm(new Date());
		to.setRuleFlowTestCreateUserNm(ruleFlowTestCase.getRuleFlowTestCreateUserNm());
		to.setRuleFlowTestModUserNm(ruleFlowTestCase.getRuleFlowTestModUserNm());
		// The copy starts with status "Saved" and takes its create and modify user names from the
		// DTO, not from the source.
		to.setRuleFlowTestStutus("Saved");
		
		List<RuleFlowTestInputMap> ruleFlowTestInputMapListFrom = from.getRuleFlowTestInputMap();
		List<RuleFlowTestInputMap> ruleFlowTestInputMapListTo = new ArrayList<RuleFlowTestInputMap>();
		// Each input map row is copied without its key and pointed at the new case, so the rows
		// become new children of the copy while the source's list is left unchanged.
		for(RuleFlowTestInputMap RuleFlowTestInputMapFrom : ruleFlowTestInputMapListFrom) {
			RuleFlowTestInputMap RuleFlowTestInputMapTo = new RuleFlowTestInputMap();
			BeanUtils.copyProperties(RuleFlowTestInputMapFrom, RuleFlowTestInputMapTo, new String[]{"ruleFlowTestInputMapSk","ruleFlowTestCase"});
			RuleFlowTestInputMapTo.setRuleFlowTestCase(to);
			ruleFlowTestInputMapListTo.add(RuleFlowTestInputMapTo);
		}
		to.setRuleFlowTestInputMap(ruleFlowTestInputMapListTo);
		
		// saveWithCheck repeats the name check, so a name taken after the loop's last query still
		// raises the constraint-violation exception.
		to = this.saveWithCheck(to);
		
		return to;
	}
	
	@Override
	public RuleFlowTestCase updateWithCheck(RuleFlowTestCase testCase) throws SASDecisionDataServiceException {
		QRuleFlowTestCase ruleFlowTestCaseQuery = QRuleFlowTestCase.ruleFlowTestCase;
		List<RuleFlowTestCase> ruleFlowTestCasesets = new ArrayList<RuleFlowTestCase>();
		
		// The ruleFlowTestSk.ne condition leaves the case itself out, so saving a case under its
		// unchanged name passes, while renaming it to another case's name in the same flow fails
		// regardless of case.
		ruleFlowTestCasesets =  from(ruleFlowTestCaseQuery).where(ruleFlowTestCaseQuery.ruleFlow.eq(testCase.getRuleFlow())
				.and(ruleFlowTestCaseQuery.ruleFlowTestNm.equalsIgnoreCase(testCase.getRuleFlowTestNm()))
				.and(ruleFlowTestCaseQuery.ruleFlowTestSk.ne(testCase.getRuleFlowTestSk()))).list(ruleFlowTestCaseQuery);
		if (ruleFlowTestCasesets.size() > 0) {
			throw new SASDecisionDataServiceException("RuleSetTestCase.CreateError.Message.fmt.txt", new String[] { testCase.getRuleFlowTestNm() }, SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
		}
		return getRepository().save(testCase);
	}

	@Override
	public List<RuleFlowTestCase> findByRuleflowSk(long ruleFlowSk) {
		QRuleFlowTestCase ruleFlowTestCaseQuery = QRuleFlowTestCase.ruleFlowTestCase;
		List<RuleFlowTestCase> ruleFlowTestCasesets = new ArrayList<RuleFlowTestCase>();
		
		// Filters on the rule flow's key through the ruleFlow association; a flow with no test
		// cases yields an empty list.
		ruleFlowTestCasesets =  from(ruleFlowTestCaseQuery).where(ruleFlowTestCaseQuery.ruleFlow.ruleFlowSk.eq(ruleFlowSk)).list(ruleFlowTestCaseQuery);
		return ruleFlowTestCasesets;
	}

}
