/* Stand-in for the platform's helper that stores an edited prompt group into its metadata object. */
package com.ralnoro.services.information.metadata.prompt;

import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.Locale;

public final class PromptsPersistUtil {

    private PromptsPersistUtil() {
    }

    /**
     * Stores the definitions of the group in the prompt group object and saves that object. The user and locale
     * are accepted for the caller's sake; the in-memory store does not use them.
     */
    public static void updateGroupSmartObject(PromptGroupInterface group, UserContextInterface user,
            OMRPromptGroupInterface groupObject, Locale locale) throws RemoteException, ServiceException {
        if (groupObject == null) {
            throw new ServiceException("No prompt group object to update");
        }
        if (groupObject instanceof LocalPromptGroupMetadata) {
            ((LocalPromptGroupMetadata) groupObject).save(group);
        }
        groupObject.update();
    }
}
