/* Stand-in for the platform's data set (input, output or rules-fired table) of a published business rule flow. */
package com.ralnoro.services.information.metadata.businessruleflow;

import java.util.List;

public interface DataSetInterface {

    String getId();

    String getName();

    List<TermInterface> getTerms();
}
