/* Stand-in for the platform's term (column) of a data set used by a published business rule flow. */
package com.ralnoro.services.information.metadata.businessruleflow;

public interface TermInterface {

    String getId();

    String getName();

    String getDataType();
}
