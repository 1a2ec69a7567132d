/* Stand-in for the platform's metadata folder: an in-memory folder with members and GRANT/DENY permissions inherited from its parents. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.security.Permission;
import com.ralnoro.services.security.PermissionInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalFolder extends LocalMetadata implements FolderInterface {

    /** Permission entries keyed by identity name (or "*" for everyone) and permission name. */
    private static final String EVERYONE = "*";

    private final List<MetadataInterface> members = new ArrayList<MetadataInterface>();
    private final Map<String, String> permissions = new HashMap<String, String>();

    public LocalFolder(String name) {
        super("Tree", "Folder", name);
    }

    public String getPath() throws RemoteException, ServiceException {
        FolderInterface parent = getParent();
        if (parent == null) {
            return getName();
        }
        String parentPath = parent.getPath();
        return parentPath == null || parentPath.length() == 0 ? getName() : parentPath + "/" + getName();
    }

    public List<MetadataInterface> getMembers() {
        return new ArrayList<MetadataInterface>(members);
    }

    public List<FolderInterface> getSubfolders() {
        List<FolderInterface> folders = new ArrayList<FolderInterface>();
        for (MetadataInterface member : members) {
            if (member instanceof FolderInterface) {
                folders.add((FolderInterface) member);
            }
        }
        return folders;
    }

    /** The member folder with this name, or null. */
    public LocalFolder getSubfolder(String name) {
        for (MetadataInterface member : members) {
            if (member instanceof LocalFolder && name.equals(((LocalFolder) member).getName())) {
                return (LocalFolder) member;
            }
        }
        return null;
    }

    /** Puts the item in this folder, taking it out of the folder it was in. */
    public void addItem(MetadataInterface item) {
        if (item == null || members.contains(item)) {
            return;
        }
        if (item instanceof LocalMetadata) {
            LocalMetadata local = (LocalMetadata) item;
            if (local.getParent() instanceof LocalFolder) {
                ((LocalFolder) local.getParent()).removeItem(item);
            }
            local.setParent(this);
            if (local.getRepository() == null) {
                local.setRepository(getRepository());
            }
        }
        members.add(item);
    }

    public void removeItem(MetadataInterface item) {
        members.remove(item);
    }

    /** Sets a permission ("GRANT" or "DENY") for one identity name, or for everyone when identityName is null. */
    public void setPermission(String identityName, String permission, String type) {
        permissions.put(key(identityName == null ? EVERYONE : identityName, permission), type);
    }

    public boolean isAuthorized(String permission) {
        return !Permission.DENY.equals(effectiveType(EVERYONE, permission));
    }

    public List<PermissionInterface> getPermissions(MetadataInterface identity, String[] permissionNames)
            throws RemoteException, ServiceException {
        String identityName = identity == null ? EVERYONE : identity.getName();
        List<PermissionInterface> result = new ArrayList<PermissionInterface>();
        if (permissionNames != null) {
            for (String permission : permissionNames) {
                result.add(new Permission(permission, effectiveType(identityName, permission)));
            }
        }
        return result;
    }

    /** The identity's own entry, else everyone's, else the parent folder's answer; GRANT when nothing is set. */
    private String effectiveType(String identityName, String permission) {
        String type = permissions.get(key(identityName, permission));
        if (type == null) {
            type = permissions.get(key(EVERYONE, permission));
        }
        if (type == null && getParent() instanceof LocalFolder) {
            type = ((LocalFolder) getParent()).effectiveType(identityName, permission);
        }
        return type == null ? Permission.GRANT : type;
    }

    private static String key(String identityName, String permission) {
        return identityName + "|" + permission;
    }

    /** Deletes the folder and everything in it. */
    @Override
    public void delete() throws RemoteException, ServiceException {
        for (MetadataInterface member : getMembers()) {
            member.delete();
        }
        super.delete();
    }
}
