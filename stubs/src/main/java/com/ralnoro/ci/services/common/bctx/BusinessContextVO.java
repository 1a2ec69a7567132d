/* Stand-in for the platform's business-context value object passed to plugins when a context is selected. */
package com.ralnoro.ci.services.common.bctx;

import java.io.Serializable;

public class BusinessContextVO implements Serializable {
    private static final long serialVersionUID = 1L;
}
