/* Stand-in for the platform's metadata search filter: selects metadata objects by type and name. */
package com.ralnoro.services.information;

public interface FilterInterface {

    void setType(String type);

    void setName(String name);
}
