/* Stand-in for the platform authorization service's user validation, which the security filter
   is given; the program only hands it over. */
package com.ralnoro.svcs.authorization.client;

public interface UserValidationInterface {
}
