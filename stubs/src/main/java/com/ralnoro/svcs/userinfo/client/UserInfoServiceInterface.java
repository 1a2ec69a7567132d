/* Stand-in for the platform user-information service. */
package com.ralnoro.svcs.userinfo.client;

public interface UserInfoServiceInterface {
    /** Details of the user with this id; throws IllegalArgumentException for an unknown user. */
    UserInfo getDetails(String userId);
}
