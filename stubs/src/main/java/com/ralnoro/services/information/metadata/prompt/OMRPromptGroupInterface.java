/* Stand-in for the platform's prompt group stored as a metadata object (for example the prompts of a stored process). */
package com.ralnoro.services.information.metadata.prompt;

import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;

public interface OMRPromptGroupInterface extends MetadataInterface {

    /** The editable prompt group; changes are stored with PromptsPersistUtil.updateGroupSmartObject. */
    PromptGroupInterface getPromptGroup() throws RemoteException, ServiceException;
}
