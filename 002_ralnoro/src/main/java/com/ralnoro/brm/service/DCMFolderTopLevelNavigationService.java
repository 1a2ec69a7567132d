/*
 * Supplies the content browser's tree of DCM folders, with a single synthetic root at the top and
 * the children of a node when it is expanded. The root's children are the top folders. A folder's
 * children are its associated subfolders, vocabularies, rule sets, rule flows and lookups, listed
 * only when FolderConfigService.filter accepts that folder. Each child list is sorted by object
 * type code in descending order, then by name ignoring case. The filtered and type-restricted
 * variants reuse getChildren: one drops nodes that fail the criteria, and the other returns
 * nothing when none of the handled type names is requested.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.FolderDTO;
import com.ralnoro.brm.dto.FolderObjectAssocDTO;
import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleSetDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.dcm.services.common.util.DCMObjectTypes;
import com.ralnoro.framework.annotation.services.Content;
import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.common.client.ContentFilterCriteria;
import com.ralnoro.svcs.common.client.ContentMatchType;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentNode;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.navigation.client.ContainerNode;
import com.ralnoro.svcs.content.navigation.client.NavigationNode;
import com.ralnoro.svcs.content.navigation.spi.ContainerNavigationSupportService;
import com.ralnoro.svcs.content.navigation.spi.TopLevelContainerNavigationSupportService;
import com.ralnoro.svcs.content.objecttype.client.ObjectTypeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

/**
 * The content browser use this class to build the initial tree.
 */
@Service
@Publishable
@Content(objectTypes = { "DCMFolder" })
@PreAuthorize("isAuthenticated()")
public class DCMFolderTopLevelNavigationService implements TopLevelContainerNavigationSupportService, ContainerNavigationSupportService {
	
	/** The log. */
	private static final Logger log = Logger.getLogger(DCMFolderTopLevelNavigationService.class);
	
    /** The object type service. */
    @Autowired
    private ObjectTypeService objectTypeService;
    
    // Loads the top folder list and each folder together with its associated objects.
    @Autowired
    private SASDecisionDataService sASDecisionDataService;
    
    // Checks the folder being expanded; a null result or an exception ends in
    // ObjectNotFoundException.
    @Autowired
    private FolderConfigService folderConfigService;
	
	
    /* (non-Javadoc)
     * @see com.ralnoro.svcs.content.navigation.spi.TopLevelContainerNavigationSupportService#getTopLevelNodes()
     */
    @Override
    public List<NavigationNode> getTopLevelNodes() {
        List<NavigationNode> ret = new ArrayList<NavigationNode>();
        // A failure while building the root is logged, and an empty list is returned instead of an
        // exception.
        try {
            ContainerNode node = getRootContainerNode();
            ret.add(node);
        } catch (Exception e) {
            log.error("Getting top level nodes", e);
        }
        return ret;
    }
    // Same path, type code, type name and id as the root in DCMFolderNavigationServiceImpl;
    // getChildren recognises it by the "/DCMFolder" path.
    private ContainerNode getRootContainerNode() {
        ContentNode contentNode = new ContentNode();
        contentNode.setPath("/DCMFolder");
        contentNode.setObjectType(814100L);
        contentNode.setObjectTypeName("DCMFolder");
        contentNode.setId("DCMFOLDER_ROOT_ID");
        contentNode.setName(DCMObjectTypes.getDcmTopFolderName());

        ContainerNode node = new ContainerNode("/DCMFolder", contentNode,
                null);
        return node;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.content.navigation.spi.TopLevelContainerNavigationSupportService#getTopLevelNodes(com.ralnoro.svcs.common.client.ContentFilterCriteria)
     */
    @Override
    public List<NavigationNode> getTopLevelNodes(ContentFilterCriteria filter) {
        // The criteria are ignored, and the single root is always returned.
        return getTopLevelNodes(); 
    }
    /* (non-Javadoc)
     * @see com.ralnoro.svcs.content.navigation.spi.TopLevelContainerNavigationSupportService#getTopLevelNodes(java.lang.String[])
     */
    @Override
    public List<NavigationNode> getTopLevelNodes(String... objectTypes) {
        // The requested types are ignored, and the single root is always returned.
        return getTopLevelNodes();
    }

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.content.navigation.spi.ContainerNavigationSupportService#getChildren(com.ralnoro.svcs.content.navigation.client.ContainerNode)
     */
    @Override
    public List<NavigationNode> getChildren(ContainerNode containerNode) 
    		throws ObjectNotFoundException {
        List<NavigationNode> ret = new ArrayList<NavigationNode>();
        long objectType = containerNode.getObjectType();
        // Used only in the folder branch; the root's id "DCMFOLDER_ROOT_ID" is never parsed
        // because the root is matched by path first.
        String id = getIdFromFullId(containerNode.getId());
        
        // Every child shares one parent identity, built from the expanded node's type name
        // (resolved to a numeric id by ObjectTypeService) and its id with the suffix intact.
        long parentObjId = objectTypeService.getTypeByName(containerNode.getContentObject().getObjectTypeName()).getId();
        ObjectIdentity parent = new ObjectIdentity(parentObjId,containerNode.getContentObject().getId());
        String navPath = containerNode.getNavigationPath();

        // The root is tested before the type code because it also carries the folder type code but
        // has no numeric id.
        if("/DCMFolder".equals(navPath)){
        	//top folders
			List<FolderDTO> folders = sASDecisionDataService.getTopFolderList();
			for (FolderDTO folder : folders) {
				// Top folders get the path "/" plus their folder key, for example "/7", and are
				// added without passing through the filter.
				ret.add(new ContainerNode("/"+folder.getFolderSk(), folder.toContentObject(), parent));
			}
		} else if (814100L == objectType) {
			FolderDTO folder = sASDecisionDataService.getFolderById(Long
					.parseLong(id));
			boolean hasPermission;
			// Mapping runs outside the try, so its exceptions propagate as they are; only filter
			// exceptions are turned into ObjectNotFoundException.
			Folder f = POMapper.getFolder(folder, false);
			try {
				f = folderConfigService.filter(f);
			} catch (Exception e) {
				throw new ObjectNotFoundException();
			}
			hasPermission = f != null;
			if (hasPermission) {
				List<FolderObjectAssocDTO> folderObjAssocs = folder
						.getFolderObjects();
				// Each association carries a type code and an already loaded object; the code
				// decides the cast, and codes outside the five are skipped. Paths are "/" plus the
				// stored object path.
				for (FolderObjectAssocDTO folderObjAssoc : folderObjAssocs) {
					String objectPath = "/" + folderObjAssoc.getFolderObjectPath();
					if (FolderObjectAssoc.FolderObjectType.FOLDER.toString().equals(
							folderObjAssoc.getFolderObjectTypeCd())) {
						// Subfolders become ContainerNode so they can be passed back to
						// getChildren when expanded.
						FolderDTO subFolder = (FolderDTO) folderObjAssoc.getObj();
						ret.add(new ContainerNode(
								objectPath,
								subFolder.toContentObject(), parent));
					}
					if (FolderObjectAssoc.FolderObjectType.VOCABULARY.toString().equals(
							folderObjAssoc.getFolderObjectTypeCd())) {
						VocabularyDTO voc = (VocabularyDTO) folderObjAssoc.getObj();
						ret.add(new NavigationNode(objectPath,
								voc.toContentObject(), parent));
					}
					if (FolderObjectAssoc.FolderObjectType.RULESET.toString().equals(
							folderObjAssoc.getFolderObjectTypeCd())) {
						RuleSetDTO ruleset = (RuleSetDTO) folderObjAssoc.getObj();
						ret.add(new NavigationNode( objectPath
								,ruleset.toContentObject(), parent));
					}
					if (FolderObjectAssoc.FolderObjectType.RULEFLOW.toString().equals(
							folderObjAssoc.getFolderObjectTypeCd())) {
						RuleFlowDTO ruleFlow = (RuleFlowDTO) folderObjAssoc
								.getObj();
						ret.add(new NavigationNode(objectPath
								,ruleFlow.toContentObject(), parent));
					}
					if (FolderObjectAssoc.FolderObjectType.LOOKUP.toString().equals(
							folderObjAssoc.getFolderObjectTypeCd())) {
						LookupDTO lookup = (LookupDTO) folderObjAssoc.getObj();
						ret.add(new NavigationNode(objectPath
								,lookup.toContentObject(), parent));
					}
				}
			} else {
				throw new ObjectNotFoundException();
			}

		}
        // Nodes with larger object type codes come first, and nodes with equal codes are ordered
        // by name ignoring case, so "alpha" precedes "Beta".
        Collections.sort(ret, new Comparator<NavigationNode>() {
            public int compare(NavigationNode o1, NavigationNode o2) {
                long type1 = o1.getObjectType();
                long type2 = o2.getObjectType();
                String name1 = o1.getContentObject().getName();
                String name2 = o2.getContentObject().getName();
                if (type1 > type2) {
                    return -1;//higher object types come first
                }
                if (type1 < type2) {
                    return 1;
                }
                return name1.compareToIgnoreCase(name2);
            }
        });
        return ret;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.content.navigation.spi.ContainerNavigationSupportService#getChildren(com.ralnoro.svcs.content.navigation.client.ContainerNode, com.ralnoro.svcs.common.client.ContentFilterCriteria)
     */
    @Override
    public List<NavigationNode> getChildren(ContainerNode containerNode,
            ContentFilterCriteria filter) throws ObjectNotFoundException {
    	// Filtering runs on the already sorted list, so the order is kept and
    	// ObjectNotFoundException still propagates.
    	List<NavigationNode> nodes = getChildren(containerNode);
    	List<NavigationNode> result = new ArrayList<NavigationNode>();
        for(NavigationNode node:nodes){
        	if(fit(node,filter)){
        		result.add(node);
        	}
        }
        return result;
    }

    /**
     * Check whether the <code>NavigationNode</code> object fit the criteria.
     * @param node
     * @param filter
     * @return true if the <code>NavigationNode</code> object matches the filter.
     */
	private boolean fit(NavigationNode node, ContentFilterCriteria filter) {
		// A null or empty name skips the name test entirely, and a missing match type defaults to
		// equals.
		String name = filter.getName();
		ContentMatchType contentMatchType = filter.getNameTypeMatch();
		if (contentMatchType == null) {
			contentMatchType = ContentMatchType.MATCH_EQUALS;
		}
		StringUtils.equalsIgnoreCase(node.getContentObject().getName(), name);
		if (StringUtils.isNotEmpty(name)) {
			switch (contentMatchType) {
			case MATCH_EQUALS:
				if(!StringUtils.equalsIgnoreCase(node.getContentObject().getName(), name)){
					return false;
				}
				break;
			case MATCH_CONTAINS:
				// Contains is made case-insensitive by lower-casing both sides.
				if(!StringUtils.contains(StringUtils.lowerCase(node.getContentObject().getName()), StringUtils.lowerCase(name))){
					return false;
				}
				break;
			case MATCH_STARTSWITH:
				if(!StringUtils.startsWithIgnoreCase(node.getContentObject().getName(), name)){
					return false;
				}
				break;
			default:
				break;
			}
		}
        
        // the node must have been created between the since and before dates
        Date before = filter.getBefore();
        // Both bounds are exclusive: a node created exactly at before, or exactly at since, is
        // rejected.
        if (before != null
                && !node.getContentObject().getCreationDate()
                        .before(before)) {
            return false;
        }
        Date since = filter.getSince();
        if (since != null
                && !node.getContentObject().getCreationDate()
                        .after(since)) {
            return false;
        }
        String createdBy = filter.getCreatedBy();
        String modifiedBy = filter.getModifiedBy();
        // Creator and modifier are compared ignoring case, and an empty criterion is skipped.
        if(StringUtils.isNotEmpty(createdBy) && !StringUtils.equalsIgnoreCase(createdBy, node.getContentObject().getCreatedBy())){
        	return false;
        }
        
        if(StringUtils.isNotEmpty(modifiedBy) && !StringUtils.equalsIgnoreCase(modifiedBy, node.getContentObject().getModifiedBy())){
        	return false;
        }
        
        // Type names are matched exactly and case-sensitively by List.contains; a null or empty
        // list accepts every type.
        List<String> types = filter.getTypes();
        if(types != null && !types.isEmpty()
                && !types.contains(node.getContentObject().getObjectTypeName())){
        	return false;
        }
        //If the node match all related criteria, return true
        return true;
	}

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.content.navigation.spi.ContainerNavigationSupportService#getChildrenOfTypes(com.ralnoro.svcs.content.navigation.client.ContainerNode, java.lang.String[])
     */
    @Override
    public List<NavigationNode> getChildrenOfTypes(ContainerNode containerNode,
            String... objectTypes) throws ObjectNotFoundException {
		// Returns an empty list unless at least one requested name is one of the five handled.
		// When one matches, all children are returned, including types that were not requested.
		if(!(Arrays.asList(objectTypes).contains("DCMFolder")
		|| Arrays.asList(objectTypes).contains("Vocabulary")
        || Arrays.asList(objectTypes).contains("RuleSet")
        || Arrays.asList(objectTypes).contains("RuleFlow")
        || Arrays.asList(objectTypes).contains("Lookup"))
                ) {
			return new ArrayList<NavigationNode>(0);
		}
		return getChildren(containerNode);
	}
    
    // Returns the text before the first '-', or the whole string when there is none; "42-abc"
    // gives "42".
    private String getIdFromFullId(String fullId) {
		int index = fullId.indexOf('-');
		if (index == -1)
			return fullId;
		return fullId.substring(0, index);
	}
}
