/* Stand-in for the platform's description of a user session (used only as a map value type). */
package com.ralnoro.ci.services.common.admin;

import java.io.Serializable;

public class UserSessionVO implements Serializable {
    private static final long serialVersionUID = 1L;
}
