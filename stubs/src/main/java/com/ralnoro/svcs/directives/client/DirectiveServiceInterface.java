/* Stand-in for the platform directive service. */
package com.ralnoro.svcs.directives.client;

import java.util.List;

public interface DirectiveServiceInterface {
    /** Every directive with this name; an empty list when there is none. */
    List<Directive> find(String name);
}
