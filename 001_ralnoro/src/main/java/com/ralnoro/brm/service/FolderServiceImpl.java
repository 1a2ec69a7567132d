/*
 * Manages folders and the association rows that place entities, subfolders included, inside a
 * folder, each row holding a type code, an order number and a path. Placing an item works in
 * steps. It reads the folder's own path, builds the item's path, inserts or repositions the item
 * in the folder's list, renumbers all items from zero and saves the folder. Creating or updating a
 * folder first checks, ignoring case, for a same-named sibling among top-level folders or under
 * the given parent, and throws if one exists. A new subfolder is saved before it is appended to
 * its parent.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.BaseEntity;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.QFolder;
import com.ralnoro.brm.model.QFolderObjectAssoc;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.FolderObjectAssocRepository;
import com.ralnoro.brm.repository.FolderRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository(value = "folderService")
@Transactional
public class FolderServiceImpl extends BaseServiceImpl<Folder, Long> implements
		FolderService {
	@Autowired
	private FolderRepository repository;
	@Autowired
	private FolderObjectAssocRepository assocRepository;

	public List<Folder> findByFolderNm(String folderNm) {
		List<Folder> folders = repository.findByFolderNm(folderNm);
		for (Folder folder : folders) 
		{
		}
		return folders;
	}

	@Override
	public BaseRepository<Folder, Long> getRepository() {
		return (BaseRepository) repository;
	}

	public Folder loadFolderWithContent(Long sk) {
		Folder folder = findBySk(sk);
		// Reading the size makes the association list load while the transaction is open, in case
		// the mapping loads it lazily.
		folder.getFolderObjectAssocs().size();
		return folder;
	}

	@Override
	public List<Folder> loadAllFolderWithContent() {
		// Folders are listed in descending order of folder name.
		Sort sort = new Sort(new Sort.Order(Sort.Direction.DESC, "folderNm"));
		List<Folder> folders = getRepository().findAll(sort);
		for (Folder folder : folders) {
			folder.getFolderObjectAssocs().size();
		}
		return folders;

	}

	@Override
	public List<Folder> getTopLevelFolders() 
	{
		QFolder folderQuery = QFolder.folder;
		List<Folder> folders = new ArrayList<Folder>();
		// Only folders flagged as top-level are returned, as an empty list when there are none.
		folders = from( folderQuery).where( folderQuery.topLevelFolderFlg.eq( true )).list(folderQuery);
		return folders;
	}

	@Override
	public Folder addItemsToFolder(Folder folder,
			List<BaseEntity<? extends BaseEntity<?>>> entityList) {
		int i = 0;
		Folder localFolder = folder;
		for (BaseEntity<? extends BaseEntity<?>> entity : entityList) {
			// The counter gives each entity its position in list order, so the first goes to 0,
			// the next to 1, and so on. Each call saves the folder, and the returned folder is
			// passed to the next call.
			localFolder = addItemToFolder(localFolder, entity, i++);
		}
		return localFolder;
	}

	@Override
	public Folder appendItemToFolder( Folder folder, BaseEntity<? extends BaseEntity<?>> entity )
	{
		return addItemToFolder( folder, entity, null);
	}

	@Override
	public Folder addItemToFolder(Folder folder,
			BaseEntity<? extends BaseEntity<?>> entity, Integer orderNo) 
	{	
		String folderPath;
		// A top-level folder's path starts from its own key; for example, key 5 gives 5 followed
		// by the separator.
		if (folder.getTopLevelFolderFlg())
		{
			folderPath = folder.getFolderSk() + Folder.FOLDER_PATH_SEP;
		}
		else
		{
			QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;
			// A subfolder's path is taken from the association that places it in its parent, found
			// by the type FOLDER and the folder's key.
			FolderObjectAssoc folderObjectAssoc = assocRepository.findOne( folderQuery.folderObjectTypeCd.eq("FOLDER").and(
																		      folderQuery.folderObjectSk.eq( folder.getFolderSk())));
			folderPath = folderObjectAssoc.getFolderObjectPath() + Folder.FOLDER_PATH_SEP;
		}
	
		FolderObjectAssoc folderObjectAssoc = new FolderObjectAssoc();
		folderObjectAssoc.setFolderObjectSk(entity.getPk());
		// The type code is the entity's upper-cased simple class name, so a Folder gives FOLDER,
		// which is the code the queries here search for.
		folderObjectAssoc.setFolderObjectTypeCd(entity.getThis().getClass().getSimpleName().toUpperCase());
		folderObjectAssoc.setFolder(folder);
		// For example, parent path 5 plus the separator and an entity key of 12 gives 5, the
		// separator, then 12.
		folderObjectAssoc.setFolderObjectPath(folderPath + entity.getPk());

		List<FolderObjectAssoc> items = (folder.getFolderObjectAssocs());
		// An existing entry is found through FolderObjectAssoc equality, comparing against the
		// freshly built association.
		FolderObjectAssoc item = getItem(folder, folderObjectAssoc);

		if (item == null) {
			// For a new entry, a null or out-of-range orderNo appends. With 3 items, orderNo 1
			// inserts at index 1, while orderNo 5 appends.
			if (orderNo == null) {
				items.add(folderObjectAssoc);
			} else if (orderNo < items.size()) {
				items.add(orderNo, folderObjectAssoc);
			} else {
				items.add(folderObjectAssoc);
			}
		} else {
			// Copying the existing association key means the replacement entry keeps the old row's
			// key.
			folderObjectAssoc.setFolderObjectAssocSk(item
					.getFolderObjectAssocSk());
			;

			// Removing first shrinks the list, so the bound check below uses the size without the
			// old entry. With 3 items, moving one to orderNo 2 appends it at the end.
			items.remove(item);

			if (orderNo == null || orderNo >= items.size()) {
				items.add(folderObjectAssoc);
			} else if (orderNo < items.size()) {
				items.add(orderNo, folderObjectAssoc);
			}
		}
		// Every item is renumbered 0 to n-1 in list order, so order numbers stay contiguous after
		// inserts and moves.
		int i = 0;
		for (FolderObjectAssoc itemL : items) {
			itemL.setFolderObjectOrderNo(i++);
		}
		folder.setFolderObjectAssocs(items);
		// Saving the folder is what stores the association list, and the saved folder is returned
		// to the caller.
		folder=(Folder)repository.save(folder);
		return folder;
	}

	private FolderObjectAssoc getItem(Folder folder,
			FolderObjectAssoc folderObjectAssoc) {
		int i = 0;
		for (FolderObjectAssoc item : folder.getFolderObjectAssocs()) {
			// The first matching association is returned, or null after the whole list is scanned.
			if (item.equals(folderObjectAssoc)) {
				return item;
			}
			i++;
		}
		return null;
	}
	
	@Override
	public void delete(Folder folder)
	{
		// The folder row is deleted first. A bulk delete then removes each association that lists
		// this folder as an item of type FOLDER.
		getRepository().delete(folder);
		
		QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
		delete(folderObjectAssoc).where(folderObjectAssoc.folderObjectSk.eq(folder.getFolderSk()).and(folderObjectAssoc.folderObjectTypeCd.eq("FOLDER"))).execute();
		
	}
	
  /**
    *  Updates a folder
    * 
    * @param pFolderId, numeric, the ID of the parent folder
    * @param folder, Folder object, the folder to update
    * @exception SASDecisionDataServiceException if another folder with the same name exists at that level
    * 
    */
   @Override
   public void update(long pFolderId, Folder folder) throws SASDecisionDataServiceException 
   {
   	QFolder folderQuery = QFolder.folder ;
   	QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc ;

   	List<Folder> folders = new ArrayList<Folder>();
   	
   	if (folder.getTopLevelFolderFlg() )
   	{
   	    // For a top-level folder, any other top-level folder with the same name, ignoring case,
   	    // counts as a clash; the folder's own key is excluded.
   	    folders = from(folderQuery).where( folderQuery.folderNm.equalsIgnoreCase(
			   												folder.getFolderNm()).and(
			   												folderQuery.topLevelFolderFlg.eq(true)).and( 
			   												folderQuery.folderSk.ne(folder.getFolderSk() ) ) ).list(folderQuery);
   	}
   	else
   	{
   	    // For a subfolder, folders are joined to associations of type FOLDER under pFolderId, so
   	    // only siblings under that parent are compared, excluding the folder itself.
   	    folders = from(folderQuery, folderObjectAssoc).where(  folderQuery.folderNm.equalsIgnoreCase(
		   																	folder.getFolderNm()).and( 
		   																	folderObjectAssoc.folderObjectTypeCd.eq( "FOLDER" )).and( 
		   																	folderObjectAssoc.folderSk.eq( pFolderId ) ).and( 
		   																	folderObjectAssoc.folderObjectSk.eq( folderQuery.folderSk )).and( 
		   																	folderQuery.folderSk.ne(folder.getFolderSk() ) )  ).list(folderQuery);
   	}   
   	
   	if( folders.size() > 0 )
   	{
   		// Any match means a sibling already uses the name; the message key and the folder name go
   		// to the exception.
   		throw new SASDecisionDataServiceException("Folder.UpdateError.Message.txt", new String []{ folder.getFolderNm() }, 7 );
   	}
   	 // This is reached only when there is no clash, and it calls the base update, which saves the
   	 // folder.
   	 update( folder );
   }

  /**
    *  Adds a new folder
    * 
    * @param pFolderId, numeric, the id of the parent folder to add the new folder to when it is not a top level folder
    * @param folder, Folder object, the folder to create and add to the folder tree
    * @exception SASDecisionDataServiceException if the parent folder is missing or a folder with the same name exists
    * 
    */
   @Override
   public Folder save(long pFolderId, Folder folder) throws SASDecisionDataServiceException 
   {
   	QFolder folderQuery = QFolder.folder ;
   	QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc ;
   	
   	List<Folder> folders = new ArrayList<Folder>();
   	
   	// If   topLevelFolder = true, then this folder is being placed in the top level folder.
   	if (folder.getTopLevelFolderFlg() )
   	{
   		// Any top-level folder with the same name, ignoring case, blocks creation.
   		folders = from(folderQuery).where( folderQuery.folderNm.equalsIgnoreCase(
   												folder.getFolderNm()).and(
														folderQuery.topLevelFolderFlg.eq(true)))
														.list(folderQuery);
   		if( folders.size() > 0 )
      	{
      		// A folder with the same name exists in the folderParent.  Throw an error
      		throw new SASDecisionDataServiceException("Folder.CreateError.Message.txt", new String [] { folder.getFolderNm() }, 7);
      	}
      	else
      	{
      		// Create the new folder in the root folder 
      		folder = save( folder );
      	}
   	}
   	
   	// Create the folder in one of the sub-folders 
   	else
   	{	
    	// The parent is loaded before the name check, so a missing parent is reported first.
    	Folder folderParent = findBySk(pFolderId);
      	if (folderParent == null) 
      	{  
      		// Does the parent folder still exist
      		throw new SASDecisionDataServiceException("Folder.ParentDeleteError.Message.txt", 9);
      	}
      	

      	folders = from(folderQuery, folderObjectAssoc).where( folderQuery.folderNm.equalsIgnoreCase(
																		folder.getFolderNm()).and(
																		folderObjectAssoc.folderObjectTypeCd.eq("FOLDER")).and(
																		folderObjectAssoc.folderSk.eq( pFolderId )).and(
																		folderObjectAssoc.folderObjectSk.eq( folderQuery.folderSk )))
																		.list(folderQuery);
      	if( folders.size() > 0 )
      	{
      		// A folder with the same name exists in the folderParent.  Throw an error
      		throw new SASDecisionDataServiceException("Folder.CreateError.Message.txt", new String [] { folder.getFolderNm() }, 7);
      	}
      	else
      	{
      	    // The folder is saved before the append, which reads the folder's key to build the
      	    // association.
      	    folder = save( folder );
      	    
      	    // The new folder goes at the end of the parent's items, and the parent is saved.
      	    appendItemToFolder( folderParent, folder );
      	}
    }
   	
   	return folder;
   }
}
