/* Stand-in for the platform licence-validation service. */
package com.ralnoro.svcs.validation.client;

public interface SystemValidationServiceInterface {
    /** The licence state of the product with this number. */
    SASProduct getProductInformation(String productNumber);
}
