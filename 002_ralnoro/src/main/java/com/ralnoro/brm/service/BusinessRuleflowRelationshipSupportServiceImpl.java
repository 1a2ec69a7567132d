/*
 * Exposes relationship lookups for content of object type "BusinessRuleFlow" as a published Spring
 * service that only authenticated callers may use. getRelationships has no logic of its own: it
 * passes the parent identity to a RelationshipDAO and returns that call's result, while its
 * exceptions propagate unchanged.
 */
package com.ralnoro.brm.service;

import com.ralnoro.framework.annotation.services.Content;
import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.spi.RelationshipDAO;
import com.ralnoro.svcs.content.relationship.spi.RelationshipSupportService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

@Service
@Publishable
@Content(objectTypes = { "BusinessRuleFlow" })
@PreAuthorize("isAuthenticated()")

public class BusinessRuleflowRelationshipSupportServiceImpl implements
		RelationshipSupportService {

	// The qualifier selects the bean named businessRuleflowRelationshipDAO among the
	// RelationshipDAO implementations, and getRelationships depends on this injection having run.
	@Autowired
	public void setDao(@Qualifier("businessRuleflowRelationshipDAO") RelationshipDAO dao) {
		this.dao = dao;
	}


	private RelationshipDAO dao;

	public BusinessRuleflowRelationshipSupportServiceImpl() {
	}

	
	public List<RelationshipModel> getRelationships(final ObjectIdentity parentIdentity) throws ObjectNotFoundException,
			RelationshipException {
		return dao.getRelationships(parentIdentity);
	}
}
