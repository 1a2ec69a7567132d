/* Stand-in for the platform licence-validation service's answer about one product:
   its number, whether it is licensed, and when the licence expires. */
package com.ralnoro.svcs.validation.client;

import java.io.Serializable;
import java.util.Date;

public class SASProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String productNumber;
    private final boolean licensed;
    private final Date expireDate;

    public SASProduct(String productNumber, boolean licensed, Date expireDate) {
        this.productNumber = productNumber;
        this.licensed = licensed;
        this.expireDate = expireDate == null ? null : new Date(expireDate.getTime());
    }

    public String getProductNumber() {
        return productNumber;
    }

    public boolean isLicensed() {
        return licensed;
    }

    /** End of the licence; null when none is known. */
    public Date getExpireDate() {
        return expireDate == null ? null : new Date(expireDate.getTime());
    }
}
