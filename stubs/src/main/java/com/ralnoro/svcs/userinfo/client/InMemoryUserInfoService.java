/* Stand-in for the platform user-information server: user details held in memory. */
package com.ralnoro.svcs.userinfo.client;

import java.util.HashMap;
import java.util.Map;

public class InMemoryUserInfoService implements UserInfoServiceInterface {
    private final Map<String, UserInfo> users = new HashMap<String, UserInfo>();

    public synchronized void addUser(String userId, String displayName) {
        if (userId == null) {
            throw new IllegalArgumentException("userId must not be null");
        }
        users.put(userId, new UserInfo(userId, displayName));
    }

    @Override
    public synchronized UserInfo getDetails(String userId) {
        UserInfo info = userId == null ? null : users.get(userId);
        if (info == null) {
            throw new IllegalArgumentException("Unknown user: " + userId);
        }
        return info;
    }
}
