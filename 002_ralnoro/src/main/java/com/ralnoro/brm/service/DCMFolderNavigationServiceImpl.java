/*
 * Resolves single content-browser nodes for DCM folders, vocabularies, rule sets, rule flows and
 * lookups, starting either from a slash-separated path or from an ObjectIdentity. Both entry
 * points reduce their input to a numeric id and work out the parent identity and the path through
 * SASDecisionDataService. They then hand off to getNavigationNode, which loads the object for its
 * type code, runs it through FolderConfigService.filter and returns null when the filter rejects
 * it or throws. The synthetic root, with path "/DCMFolder" and id "DCMFOLDER_ROOT_ID", is built in
 * memory and is never looked up.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.FolderDTO;
import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.dcm.services.common.util.DCMObjectTypes;
import com.ralnoro.framework.annotation.services.Content;
import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentNode;
import com.ralnoro.svcs.content.navigation.client.ContainerNode;
import com.ralnoro.svcs.content.navigation.client.NavigationNode;
import com.ralnoro.svcs.content.navigation.spi.NodeNavigationService;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

@Service("DCMFolderNavigationService")
@Publishable
@Content(objectTypes = { "DCMFolder",
        "Lookup", "RuleFlow",
        "RuleSet", "Vocabulary" })
@PreAuthorize("isAuthenticated()")
public class DCMFolderNavigationServiceImpl implements NodeNavigationService {
    /** The log. */
    private static final Logger log = Logger
            .getLogger(DCMFolderNavigationServiceImpl.class);

    // Every folder, object, parent and path lookup in this class goes through this service.
    @Autowired
    private SASDecisionDataService sASDecisionDataService;


    // Decides visibility: a null result from filter, or an exception, makes the object unreachable
    // through this class.
    @Autowired
    private FolderConfigService folderConfigService;
    
    /* (non-Javadoc)
     * @see com.ralnoro.svcs.content.navigation.spi.NodeNavigationService#getObjectByPath(java.lang.String, long)
     */
    public NavigationNode getObjectByPath(String objectPath, long objectType) {
    	// The root has no stored record, so its fixed path is answered before any parsing or
    	// lookup.
    	if("/DCMFolder".equals(objectPath)){
    		return getDCMFolderRootNode();
    	}
		// Example: "/7/42" splits to ["", "7", "42"], giving parentId "7" and id "42"; "/42" gives
		// ["", "42"], so parentId is empty and no parent is set; "/" splits to an empty array and
		// "42" to one token, and both return null.
		String[] tokens = objectPath.split("/");
		if(tokens.length<2){
			return null;
		}
		// the last two path segments hold the parent id and the object id
		String parentId = getIdFromFullId(tokens[tokens.length-2]);
		String id = getIdFromFullId(tokens[tokens.length-1]);
		
		ObjectIdentity parent = null;
		if(StringUtils.isNotEmpty(parentId) ){
			// Only the presence of parentId matters here: the parent folder is fetched by the
			// object's own id and type, and its folder key becomes the parent identity under the
			// folder type code.
			FolderDTO parentFolder = sASDecisionDataService.getParent(Long.parseLong(id),
					getBRMFolderObjectType(objectType));
			parent = new ObjectIdentity(814100L, parentFolder.getFolderSk()+"");
		}
		// A non-numeric id segment makes Long.parseLong throw NumberFormatException.
		return getNavigationNode(Long.parseLong(id), objectType, parent,objectPath);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.content.navigation.spi.NodeNavigationService#getObjectById(com.ralnoro.svcs.commons.ObjectIdentity)
     */
    public NavigationNode getObjectById(ObjectIdentity objectIdentity) {
        long objectType = objectIdentity.getObjectType();
        // Any suffix after the first '-' is dropped before the id is compared to the root id or
        // parsed.
        String id = getIdFromFullId(objectIdentity.getId() );
        ObjectIdentity parent = null;
        String objectPath = "/";
        if("DCMFOLDER_ROOT_ID".equals(id)){
        	return getDCMFolderRootNode();
        }
		
        FolderDTO parentFolder = sASDecisionDataService.getParent(
                Long.parseLong(id),
                getBRMFolderObjectType(objectType));
        if(parentFolder==null){
			//it is top folder, get dcm root node as parent.
			parent = new ObjectIdentity(814100L,"DCMFOLDER_ROOT_ID");
			objectPath = "/"+id;
		} else {
			parent = new ObjectIdentity(814100L, parentFolder.getFolderSk()+"");
			// For objects below a top folder, the path is the stored object path with a leading
			// slash.
			objectPath  = "/"+ sASDecisionDataService.getObjectPath(Long.parseLong(id), getBRMFolderObjectType(objectType));
		}
                
        return getNavigationNode(Long.parseLong(id), objectType, parent,objectPath);
    }

    // Translates a numeric type code into the FolderObjectType name passed to
    // SASDecisionDataService; any other code yields an empty string.
    private String getBRMFolderObjectType(long objectType) {
        if (objectType == 814100L) {
            return FolderObjectAssoc.FolderObjectType.FOLDER.toString();
        }
        if (objectType == 814103L) {
            return FolderObjectAssoc.FolderObjectType.VOCABULARY.toString();
        }
        if (objectType == 814102L) {
            return FolderObjectAssoc.FolderObjectType.RULESET.toString();
        }
        if (objectType == 814101L) {
            return FolderObjectAssoc.FolderObjectType.RULEFLOW.toString();
        }

        if (objectType == 814105L) {
            return FolderObjectAssoc.FolderObjectType.LOOKUP.toString();
        }
        return "";
    }

    // Loads the object for its type code, maps it to a model object and passes it to
    // folderConfigService.filter. A missing object, a null filter result, any exception from
    // mapping or filtering, or an unknown type code all yield null. Folders become ContainerNode,
    // and the other four types become plain NavigationNode.
    private NavigationNode getNavigationNode(long id,
            long objectType, ObjectIdentity parent, String objectPath) {
        if (814100L == objectType) {
            FolderDTO folder = sASDecisionDataService.getSimpleFolderById(id);
            if (folder == null)
                return null;
            boolean hasPermission = true;
			try {
				Folder o = POMapper.getFolder(folder,false);
				o = folderConfigService.filter(o);
				if(o==null)
					hasPermission = false;
				else
					hasPermission = true;
			} catch (Exception e) {
				hasPermission = false;
			}
            if (!hasPermission)
                return null;
            return new ContainerNode(objectPath, folder.toContentObject(), parent);
        }
        if (814103L == objectType) {
            VocabularyDTO voc = sASDecisionDataService
                    .getVocabularyById(id);
            if (voc == null)
                return null;
            boolean hasPermission = true;
			try {
				Vocabulary o = POMapper.getVocabulary(voc,false,false);
				o = folderConfigService.filter(o);
				if(o==null)
					hasPermission = false;
				else
					hasPermission = true;
			} catch (Exception e) {
				hasPermission = false;
			}
            if (!hasPermission)
                return null;
            return new NavigationNode(objectPath, voc.toContentObject(), parent);

        }
        if (814102L == objectType) {
            RuleSetForHoriDTO ruleset = sASDecisionDataService
                    .getRuleSetForHoriByIdAndVersion(id, null);
            if (ruleset == null)
                return null;
            boolean hasPermission = true;
			try {
				RuleSet o = POMapper.getRuleSet(ruleset);
				o = folderConfigService.filter(o);
				if(o==null)
					hasPermission = false;
				else
					hasPermission = true;
			} catch (Exception e) {
				hasPermission = false;
			}
            
            if (!hasPermission)
                return null;
            return new NavigationNode(objectPath, ruleset.toContentObject(), parent);
        }
        if (814101L == objectType) {
            RuleFlowDTO ruleflow = sASDecisionDataService
                    .getRuleFlowById(id);
            if (ruleflow == null)
                return null;
            boolean hasPermission = true;
			try {
				RuleFlow o = POMapper.getRuleFlow(ruleflow,false);
				o = folderConfigService.filter(o);
				if(o==null)
					hasPermission = false;
				else
					hasPermission = true;
			} catch (Exception e) {
				hasPermission = false;
			}
            
            if (!hasPermission)
                return null;
            return new NavigationNode(objectPath,
                    ruleflow.toContentObject(), parent);
        }
        if (814105L == objectType) {
            LookupDTO lookup = sASDecisionDataService
                    .getLookupBySK(id);
            if (lookup == null)
                return null;
            boolean hasPermission = true;
            try {
				// Only the lookup key is copied into a fresh Lookup before filtering, whereas the
				// other types are mapped through POMapper.
				Lookup o = new Lookup();
				o.setLookupSk(lookup.getLookupSk());
				o = folderConfigService.filter(o);
				if(o==null)
					hasPermission = false;
				else
					hasPermission = true;
			} catch (Exception e) {
				hasPermission = false;
			}
            
            if (!hasPermission)
                return null;
            return new NavigationNode(objectPath, lookup.toContentObject(), parent);
        }
        return null;
    }

    // Builds the parentless root whose path and id are the values getObjectByPath and
    // getObjectById test for. DCMFolderTopLevelNavigationService builds an identical node, so
    // these values must change together.
    private NavigationNode getDCMFolderRootNode() {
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
    
    // Returns the text before the first '-', or the whole string when there is none: "42-abc"
    // gives "42", and "42" stays "42". A null argument throws NullPointerException.
    private String getIdFromFullId(String fullId) {
		int index = fullId.indexOf('-');
		if (index == -1)
			return fullId;
		return fullId.substring(0, index);
	}
}
