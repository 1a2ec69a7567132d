package com.ralnoro.brm.service.dao;

import com.ralnoro.services.information.metadata.businessruleflow.BusinessRuleFlowInterface;
import com.ralnoro.svcs.content.objecttype.client.ObjectType;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.dao.omr.BaseOMRRelationshipDAO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Override the default behavior of relationship DAO to load a single directional relationship 
 */
@Repository
public class BusinessRuleflowRelationshipDAO extends BaseOMRRelationshipDAO<BusinessRuleFlowInterface> {
	
	  /**
	   * Returned by getTemplate. Each MatchCriteria entry lists the attributes that identify an
	   * existing object of that element type.
	   */
	  private static final String TEMPLATE = "<Template><Transformation><AccessControls><AccessControlTemplate TemplateExpand=\"connect\"/><AccessControlEntry/></AccessControls><ResponsibleParties><ResponsibleParty TemplateExpand=\"connect\" ConnectionAction=\"W\"/></ResponsibleParties><Trees><Tree TemplateExpand=\"connect\" ConnectionAction=\"F\"/></Trees><Properties/><Keywords/><Extensions/><Notes/><Documents><Document TemplateExpand=\"connect\" AutoMap=\"Y\"/></Documents></Transformation><AccessControlEntry><AssociatedCondition/><Permissions><Permission TemplateExpand=\"connect\"/></Permissions><Identities><Identity TemplateExpand=\"connect\"/></Identities></AccessControlEntry><Property><StoredConfiguration/><OwningType><PropertyType TemplateExpand=\"yes\"/></OwningType></Property><PropertyType><Properties/></PropertyType><MatchCriteria><Transformation match=\"*[@Name=''][Trees/*]\"/><ResponsibleParty match=\"*[@Name='' and @Role=''][Persons/*[@Name='']]\"/><Tree match=\"*[@Name=''][ParentTree/*]\"/><Permission match=\"*[@Name='' and @Type='']\"/></MatchCriteria></Template>";

	protected String getTemplate() {
		return TEMPLATE;
	}
	
	
	/**
	 * Load a one directional relationship to the rule flow, use the default implementation if we want bi-directional relationships 
	 * {@inheritDoc}
	 */
	@Override
	protected List<RelationshipModel> loadRelationships(RelationshipModel model, BusinessRuleFlowInterface metadataObject) throws RelationshipException {
		// Only the incoming model is returned. One relationship is added from it back to the given
		// rule flow, with the "A" argument, and no reverse relationship is created. The default
		// implementation is the one to use when both directions are wanted.
		List<RelationshipModel> models = new ArrayList<RelationshipModel>(1);
		models.add(model);
		// Map to target ruleflow objects we are copying or replacing
        ObjectType type = objectTypeService.getTypeByName(getObjectTypeName(metadataObject));
        //Simply map back to the original ruleflow
        relationshipUtil.addRelationship(model, metadataObject, type.getId(),"A");
		return models;
	}
}
