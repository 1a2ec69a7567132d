/* Stand-in for the platform's description of an object locked by a plugin (used only as a list element type). */
package com.ralnoro.ci.services.common.admin;

import java.io.Serializable;

public class LockedObjectVO implements Serializable {
    private static final long serialVersionUID = 1L;
}
