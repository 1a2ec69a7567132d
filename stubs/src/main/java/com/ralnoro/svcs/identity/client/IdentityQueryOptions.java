/* Stand-in for the platform identity service's query options. descriptorBased asks for light
   descriptors instead of full identities. */
package com.ralnoro.svcs.identity.client;

import java.io.Serializable;

public class IdentityQueryOptions implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean descriptorBased = true;

    public boolean isDescriptorBased() {
        return descriptorBased;
    }

    public void setDescriptorBased(boolean descriptorBased) {
        this.descriptorBased = descriptorBased;
    }
}
