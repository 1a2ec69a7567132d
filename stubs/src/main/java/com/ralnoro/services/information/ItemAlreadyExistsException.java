/* Stand-in for the platform's error raised when a repository item with the same name already exists. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;

public class ItemAlreadyExistsException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public ItemAlreadyExistsException(String message) {
        super(message);
    }
}
