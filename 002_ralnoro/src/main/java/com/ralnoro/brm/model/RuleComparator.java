/*
 * Orders rules ascending by execution sequence number, using that value's compareTo.
 */
package com.ralnoro.brm.model;

import java.util.Comparator;

public class RuleComparator implements Comparator<Rule> {

	@Override
    public int compare(Rule o1, Rule o2) {
         return o1.getRuleExecutionSeqNo().compareTo(o2.getRuleExecutionSeqNo());
    }
}
