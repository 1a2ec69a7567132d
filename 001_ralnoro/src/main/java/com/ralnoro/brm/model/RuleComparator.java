/*
 * Orders rules by ascending execution sequence number, delegating to that number's own compareTo.
 */
package com.ralnoro.brm.model;

import java.util.Comparator;

public class RuleComparator implements  Comparator<Rule>  {

	@Override
	public int compare(Rule o1, Rule o2) {
		return o1.getRuleExecutionSeqNo().compareTo(o2.getRuleExecutionSeqNo()); 
	}

}
