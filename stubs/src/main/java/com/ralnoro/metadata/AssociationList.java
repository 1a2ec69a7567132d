/* Stand-in for the platform's list of metadata objects associated with another (for example the Properties of a component). */
package com.ralnoro.metadata;

import java.util.ArrayList;
import java.util.Collection;

public class AssociationList extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;

    public AssociationList() {
        super();
    }

    public AssociationList(Collection<?> items) {
        super(items);
    }
}
