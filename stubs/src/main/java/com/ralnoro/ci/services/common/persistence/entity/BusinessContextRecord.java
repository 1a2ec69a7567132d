/* Stand-in for the platform's persisted business-context record passed to plugins when a context is selected. */
package com.ralnoro.ci.services.common.persistence.entity;

import java.io.Serializable;

public class BusinessContextRecord implements Serializable {
    private static final long serialVersionUID = 1L;
}
