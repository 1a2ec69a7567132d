/* Stand-in for the platform licence-validation server: it holds no licences, so every product
   is answered as not licensed (with no expiry date). */
package com.ralnoro.svcs.validation.client;

public class UnlicensedSystemValidationService implements SystemValidationServiceInterface {
    @Override
    public SASProduct getProductInformation(String productNumber) {
        return new SASProduct(productNumber, false, null);
    }
}
