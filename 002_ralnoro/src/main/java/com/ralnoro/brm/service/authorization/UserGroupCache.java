/*
 * Answers group-membership questions for one user context, remembering results in a per-instance
 * map so repeated checks for the same group skip calling the context. Both getGroups and
 * isCurrentUserPartOfGroup cast each group element to String.
 */
package com.ralnoro.brm.service.authorization;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/*
 * HashMap cache for storing users identity and group information. 
 */
public class UserGroupCache {

	static final Logger log = Logger.getLogger(UserGroupCache.class);

	/**
	 * Maps group name to membership result. True entries come from any group seen while scanning.
	 * False is stored only after a full scan misses the requested name.
	 */
	Map<String, Boolean> cachedGroupMemberships = new HashMap<>();
	UserContextInterface uc;
	
	public UserGroupCache(UserContextInterface uc){
		this.uc = uc;
	}
	
	public String getUserName() throws RemoteException,ServiceException{
		return uc.getName();
	}
	
	public List<String> getGroups() throws RemoteException,ServiceException{
		List<?> groups = uc.getGroups();
		List<String> foundGroups = new ArrayList<>();

		for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
			Object  uri = iterator.next();
			log.info("Object type " + uri.getClass().getName());
			
			String group = (String) uri;
			foundGroups.add(group);
		}
		return foundGroups;
		
	}

	/*
	 * get the group membership
	 */
	public boolean isCurrentUserPartOfGroup(String groupName) throws RemoteException,ServiceException {

		Boolean foundInGroup = cachedGroupMemberships.get(groupName);
		if (foundInGroup != null) {
			log.debug("Cache Hit for " + groupName + " found value of " + foundInGroup);
			return foundInGroup.booleanValue();
		}

		List<?> groups = uc.getGroups();

		for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
			Object uri = iterator.next();
			log.debug("Object type " + uri.getClass().getName());
			
			String group = (String) uri;
			log.debug("Group Name Being Evaluated " + group);
			// Example: for groups [a, b, c], asking for b caches a and b as true and returns, so c
			// stays uncached.
			cachedGroupMemberships.put(group, true);
			
			if (groupName.equals(group)){
				log.debug("Group " + group + " match found.");
				return true;
			}
		}
		// Reached only when no element equals groupName, so later calls for that name return false
		// from the cache.
		cachedGroupMemberships.put(groupName, false);
		return false;
	}
	 
}
