/*
 * Manages folders and the association rows that place objects inside them, using Spring Data
 * repositories and Querydsl queries from the base service. Each FolderObjectAssoc stores an
 * object's sk, a type code (FOLDER for subfolders), its parent folder sk, an order number and a
 * materialized path of sks joined by Folder.FOLDER_PATH_SEP. Top-level folders have no association
 * of their own, so their path is just their sk. Create, rename and move first reject a duplicate
 * name, ignoring case, at the same level: among top-level folders, or among the children of the
 * given parent. A move re-parents one association and then recursively rewrites the stored paths
 * of everything beneath it.
 */
package com.ralnoro.brm.service;

import com.mysema.query.types.OrderSpecifier;
import com.ralnoro.brm.model.BaseEntity;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.FolderObjectAssoc.FolderObjectType;
import com.ralnoro.brm.model.QFolder;
import com.ralnoro.brm.model.QFolderObjectAssoc;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.FolderObjectAssocRepository;
import com.ralnoro.brm.repository.FolderRepository;
import com.ralnoro.brm.util.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("folderService")
@Transactional
public class FolderServiceImpl extends BaseServiceImpl<Folder, Long> implements FolderService {

	/**
	 * Folder rows; also handed to the base class through getRepository, which the inherited
	 * findBySk, save and update calls in this class go through.
	 */
	@Autowired
	private FolderRepository repository;

	/**
	 * Association rows, looked up mostly by type code plus object sk.
	 */
	@Autowired
	private FolderObjectAssocRepository assocRepository;

	@Override
	public List<Folder> findByFolderNm(final String folderNm) {
		final List<Folder> folders = repository.findByFolderNm(folderNm);
		return folders;
	}

	@Override
	public BaseRepository<Folder, Long> getRepository() {
		return repository;
	}

	/**
	 * A missing sk raises the delete-error message with DELETE_FOLDER_EXCEPTION rather than
	 * returning null.
	 */
	@Override
	public Folder loadFolderWithContent(final Long sk) {
		final Folder folder = findBySk(sk);
		if (folder == null) {
			throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.DELETE_FOLDER_EXCEPTION);
		}

		// fetch folder object assoc sks
		folder.getFolderObjectAssocs().size();

		return folder;
	}

	/**
	 * Every folder is loaded with its association list touched, so a large table means one extra
	 * collection load per folder.
	 */
	@Override
	public List<Folder> loadAllFolderWithContent() {
		final QFolder folderQuery = QFolder.folder;

		final List<Folder> folders = from(folderQuery).list(QFolder.folder);
		for (final Folder folder : folders) {
			// fetch folder object assoc sks
			folder.getFolderObjectAssocs().size();
		}

		return folders;
	}

	@Override
	public List<Folder> getTopLevelFolders() {
		final QFolder folderQuery = QFolder.folder;

		List<Folder> folders = new ArrayList<Folder>();

		// Replaces the empty list created above with the query result.
		folders = from(folderQuery).where(folderQuery.topLevelFolderFlg.eq(true)).list(folderQuery);

		return folders;
	}

	/**
	 * Entity i is inserted at position i, and each saved folder feeds the next call, so new
	 * entities end up first in the given order. Example: existing [A, B] plus entities [X, Y]
	 * gives [X, Y, A, B]; an entity already in the folder is moved to its index instead.
	 */
	@Override
	public Folder addItemsToFolder(final Folder folder, final List<BaseEntity<? extends BaseEntity<?>>> entityList) {
		int i = 0;
		Folder localFolder = folder;
		for (final BaseEntity<? extends BaseEntity<?>> baseEntity : entityList) {
			localFolder = addItemToFolder(localFolder, baseEntity, i);
			i++;
		}
		return localFolder;
	}

	@Override
	public Folder appendItemToFolder(final Folder folder, final BaseEntity<? extends BaseEntity<?>> entity) {
		// A null order number means the item goes to the end of the list.
		return addItemToFolder(folder, entity, null);
	}

	/**
	 * Builds the association for the entity, places it in the folder's list, renumbers every item
	 * and saves the folder. Example: top-level folder 5 and entity 42 give path "5" SEP "42"; a
	 * subfolder whose own path is "5" SEP "9" gives "5" SEP "9" SEP "42".
	 */
	@Override
	public Folder addItemToFolder(final Folder folder, final BaseEntity<? extends BaseEntity<?>> entity, final Integer orderNo) {
		String folderPath;

		if (folder.getTopLevelFolderFlg()) {
			folderPath = folder.getFolderSk() + Folder.FOLDER_PATH_SEP;
		} else {
			final QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;
			// A non-top-level folder's path is read from its own FOLDER association; if none
			// exists, findOne returns null and the next line fails.
			final FolderObjectAssoc folderObjectAssoc = assocRepository.findOne(folderQuery.folderObjectTypeCd
					.eq(FolderObjectType.FOLDER.name()).and(folderQuery.folderObjectSk.eq(folder.getFolderSk())));
			folderPath = folderObjectAssoc.getFolderObjectPath() + Folder.FOLDER_PATH_SEP;
		}

		final FolderObjectAssoc folderObjectAssoc = new FolderObjectAssoc();
		folderObjectAssoc.setFolderObjectSk(entity.getPk());
		// The type code is the upper-cased simple class name of getThis(), so for a Folder
		// instance it is FOLDER, the value the FOLDER lookups elsewhere query for.
		folderObjectAssoc.setFolderObjectTypeCd(entity.getThis().getClass().getSimpleName().toUpperCase());
		folderObjectAssoc.setFolder(folder);
		folderObjectAssoc.setFolderObjectPath(folderPath + entity.getPk());

		final List<FolderObjectAssoc> items = folder.getFolderObjectAssocs();

		// Whether the entity is already present depends on FolderObjectAssoc.equals against the
		// freshly built association.
		final FolderObjectAssoc item = getItem(folder, folderObjectAssoc);

		if (item == null) {
			if (orderNo == null) {
				items.add(folderObjectAssoc);
			} else {
				// An index past the end is appended instead of being passed to List.add, which
				// would throw. Example: with 3 items, order 1 inserts at index 1 and shifts the
				// old items at 1 and 2 down; order 7 appends.
				if (orderNo < items.size()) {
					items.add(orderNo, folderObjectAssoc);
				} else {
					items.add(folderObjectAssoc);
				}
			}
		} else {
			// Reusing the existing key lets the save update the row rather than insert a second
			// one. Removal happens first, so the bound check below uses the size after removal.
			folderObjectAssoc.setFolderObjectAssocSk(item.getFolderObjectAssocSk());
			items.remove(item);
			if ((orderNo == null) || (orderNo >= items.size())) {
				items.add(folderObjectAssoc);
			} else {
				items.add(orderNo, folderObjectAssoc);
			}
		}

		// Order numbers are rewritten 0..n-1 on every call, so they always match list positions
		// after the save.
		int i = 0;
		for (final FolderObjectAssoc element : items) {
			element.setFolderObjectOrderNo(i);
			i++;
		}
		folder.setFolderObjectAssocs(items);
		return repository.save(folder);
	}

	/**
	 * Linear scan returning the first equal association in the folder's list, or null when the
	 * list has no match.
	 */
	private FolderObjectAssoc getItem(final Folder folder, final FolderObjectAssoc folderObjectAssoc) {
		int i = 0;
		for (final FolderObjectAssoc item : folder.getFolderObjectAssocs()) {
			if (item.equals(folderObjectAssoc)) {
				return item;
			}
			i++;
		}
		return null;
	}

	/**
	 * Deletes the folder, then bulk-deletes the FOLDER association rows whose object sk is this
	 * folder, which are the rows linking it into a parent.
	 */
	@Override
	public void delete(final Folder folder) {
		getRepository().delete(folder);

		final QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;

		delete(folderObjectAssoc).where(folderObjectAssoc.folderObjectSk.eq(folder.getFolderSk())
				.and(folderObjectAssoc.folderObjectTypeCd.eq(FolderObjectType.FOLDER.name()))).execute();

	}

	/**
	 * pFolderId must equal the folder's current parent sk, or 0 when it has no FOLDER association
	 * (a top-level folder); otherwise code 23 reports it as moved. Example: a top-level folder
	 * updated with pFolderId 7 throws.
	 */
	@Override
	public void update(final long pFolderId, final Folder folder) throws SASDecisionDataServiceException {
		final QFolder folderQuery = QFolder.folder;
		final QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;

		// check if the folder has been moved
		long currentParentFolderSk = 0;
		final FolderObjectAssoc foa = getFolderObjectAssoc(folder.getFolderSk(), FolderObjectType.FOLDER.name());
		if (foa != null) {
			currentParentFolderSk = foa.getFolderSk();
		}
		if (pFolderId != currentParentFolderSk) {
			throw new SASDecisionDataServiceException("Folder.UpdateError.OriginalFolderHasBeenMoved.Message.txt", 23);
		}

		// The folder's own sk is excluded so keeping the current name is not a clash; subfolders
		// are compared only with siblings joined through parent pFolderId's FOLDER associations.
		List<Folder> folders = new ArrayList<Folder>();
		if (folder.getTopLevelFolderFlg()) {
			folders = from(folderQuery).where(
					folderQuery.folderNm.equalsIgnoreCase(folder.getFolderNm()).and(folderQuery.topLevelFolderFlg.eq(true))
							.and(folderQuery.folderSk.ne(folder.getFolderSk()))).list(folderQuery);
		} else {
			folders = from(folderQuery, folderObjectAssoc).where(
					folderQuery.folderNm.equalsIgnoreCase(folder.getFolderNm())
							.and(folderObjectAssoc.folderObjectTypeCd.eq(FolderObjectType.FOLDER.name()))
							.and(folderObjectAssoc.folderSk.eq(pFolderId))
							.and(folderObjectAssoc.folderObjectSk.eq(folderQuery.folderSk))
							.and(folderQuery.folderSk.ne(folder.getFolderSk()))).list(folderQuery);
		}

		if (folders.size() > 0) {
			throw new SASDecisionDataServiceException("Folder.UpdateError.Message.txt", new String[] { folder.getFolderNm() }, SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
		}

		// Throws OBJECT_NOT_FOUND when no row exists for the folder's sk.
		final Folder folderParent = findBySk(folder.getFolderSk());
		if (folderParent == null) {
			throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}

		update(folder);
	}

	/**
	 * For a top-level folder pFolderId is not read, which is why getRestDefaultFolder can pass 0.
	 */
	@Override
	public Folder save(final long pFolderId, Folder folder) throws SASDecisionDataServiceException {
		final QFolder folderQuery = QFolder.folder;
		final QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;

		List<Folder> folders = new ArrayList<Folder>();

		if (folder.getTopLevelFolderFlg()) {
			// Unlike update, no sk is excluded, since the folder being created cannot match
			// itself.
			folders = from(folderQuery).where(
					folderQuery.folderNm.equalsIgnoreCase(folder.getFolderNm()).and(folderQuery.topLevelFolderFlg.eq(true))).list(
					folderQuery);
			if (folders.size() > 0) {
				throw new SASDecisionDataServiceException("Folder.CreateError.Message.fmt.txt", new String[] { folder.getFolderNm() },
						SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			}

			folder = save(folder);
		} else {
			final Folder folderParent = findBySk(pFolderId);
			if (folderParent == null) {
				throw new SASDecisionDataServiceException("Folder.ParentDeleteError.Message.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}

			folders = from(folderQuery, folderObjectAssoc).where(
					folderQuery.folderNm.equalsIgnoreCase(folder.getFolderNm())
							.and(folderObjectAssoc.folderObjectTypeCd.eq(FolderObjectType.FOLDER.name()))
							.and(folderObjectAssoc.folderSk.eq(pFolderId))
							.and(folderObjectAssoc.folderObjectSk.eq(folderQuery.folderSk))).list(folderQuery);
			if (folders.size() > 0) {
				throw new SASDecisionDataServiceException("Folder.CreateError.Message.fmt.txt", new String[] { folder.getFolderNm() },
						SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			}

			// The folder is saved before it is appended, because appendItemToFolder needs its
			// primary key to build the association and path.
			folder = this.save(folder);
			this.appendItemToFolder(folderParent, folder);
		}
		return folder;
	}

	/**
	 * Same duplicate rules as update, checked against newName; the name is changed only after the
	 * check passes.
	 */
	@Override
	public void renameFolder(final long parentSk, Folder folder, final String newName) throws SASDecisionDataServiceException {
		final QFolder folderQuery = QFolder.folder;
		final QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;

		List<Folder> folders = new ArrayList<Folder>();

		if (folder.getTopLevelFolderFlg()) {
			folders = from(folderQuery).where(
					folderQuery.folderNm.equalsIgnoreCase(newName).and(folderQuery.topLevelFolderFlg.eq(true))
							.and(folderQuery.folderSk.ne(folder.getFolderSk()))).list(folderQuery);
			if (folders.size() > 0) {
				throw new SASDecisionDataServiceException("Folder.CreateError.Message.fmt.txt", new String[] { newName }, SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			}

			folder.setFolderNm(newName);
			update(folder);
		} else {
			final Folder folderParent = findBySk(parentSk);
			if (folderParent == null) {
				throw new SASDecisionDataServiceException("Folder.ParentDeleteError.Message.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}

			folders = from(folderQuery, folderObjectAssoc).where(
					folderQuery.folderNm.equalsIgnoreCase(newName).and(folderQuery.folderSk.ne(folder.getFolderSk()))
							.and(folderObjectAssoc.folderObjectTypeCd.eq(FolderObjectType.FOLDER.name()))
							.and(folderObjectAssoc.folderSk.eq(parentSk)).and(folderObjectAssoc.folderObjectSk.eq(folderQuery.folderSk)))
					.list(folderQuery);
			if (folders.size() > 0) {
				throw new SASDecisionDataServiceException("Folder.CreateError.Message.fmt.txt", new String[] { newName }, SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			}

			folder.setFolderNm(newName);
			update(folder);
		}

		return;

	}

	/**
	 * Moves the folder with sk fromSk under targetFolder and renames it to newNm. originalPath is
	 * its current path and sourceFolderPathList holds the paths of all folders being moved.
	 */
	@Override
	public void move(final Folder targetFolder, final List<String> sourceFolderPathList, final long fromSk, final String originalPath,
			final String newNm, final String userName) throws SASDecisionDataServiceException {
		Folder sourceFolder = findBySk(fromSk);

		if (sourceFolder == null) {
			throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}

		for (final String path : sourceFolderPathList) {
			// Rejects a source lying beneath another listed source. Example: listed paths "5" SEP
			// "9" and "5" SEP "9" SEP "12"; originalPath "5" SEP "9" SEP "12" starts with "5" SEP
			// "9" plus SEP, so it throws.
			if ((originalPath.indexOf(path + Folder.FOLDER_PATH_SEP) == 0) && (!originalPath.equals(path))) {
				throw new SASDecisionDataServiceException("Folder.MoveError.DescendantTarget.Message.txt", SASDecisionDataServiceException.INVALID_MOVED_FOLDER);
			}
		}
		Boolean moveTopFolder = false;
		//check if the folder has been moved
		if (sourceFolder.getTopLevelFolderFlg()) {
			moveTopFolder = true;
		} else {
			// For a subfolder the caller's path must contain a separator and equal the stored
			// association path; a mismatch means the folder moved since the caller read it.
			if (originalPath.indexOf(Folder.FOLDER_PATH_SEP) < 0) {
				throw new SASDecisionDataServiceException("Folder.MoveError.OriginalFolderHasBeenMoved.Message.txt", 23);
			}

			final String folderAssocPath = getFolderObjectAssoc(fromSk, FolderObjectType.FOLDER.name()).getFolderObjectPath();
			if (!StringUtils.equals(originalPath, folderAssocPath)) {
				throw new SASDecisionDataServiceException("Folder.MoveError.OriginalFolderHasBeenMoved.Message.txt", 23);
			}
		}

		String folderPath;
		if (targetFolder.getTopLevelFolderFlg()) {
			folderPath = targetFolder.getFolderSk() + Folder.FOLDER_PATH_SEP;
		} else {
			final QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;
			final FolderObjectAssoc folderObjectAssoc = assocRepository.findOne(folderQuery.folderObjectTypeCd
					.eq(FolderObjectType.FOLDER.name()).and(folderQuery.folderObjectSk.eq(targetFolder.getFolderSk())));
			folderPath = folderObjectAssoc.getFolderObjectPath() + Folder.FOLDER_PATH_SEP;
		}

		// Returns early when nothing would change. Example: subfolder 12 under path "5" SEP "9"
		// with target 9 gives "5" SEP "9" SEP "12", equal to originalPath; top-level source 5
		// moved onto itself gives "5" SEP on both sides.
		if (((!moveTopFolder) && StringUtils.equals(folderPath + fromSk, originalPath))
				|| ((moveTopFolder) && (StringUtils.equals(folderPath, originalPath + Folder.FOLDER_PATH_SEP)))) {
			// no need to move
			return;
		}

		// A target path starting with the source path plus SEP lies inside the source, which would
		// make the folder its own ancestor.
		if (folderPath.indexOf(originalPath + Folder.FOLDER_PATH_SEP) == 0) {
			throw new SASDecisionDataServiceException("Folder.MoveError.DescendantTarget.Message.txt", 23);
		}

		// The flag is cleared before the name check so isSameNameExists compares with the target's
		// children rather than with top-level folders.
		if (moveTopFolder) {
			sourceFolder.setTopLevelFolderFlg(false);
		}

		if (isSameNameExists(targetFolder.getFolderSk(), sourceFolder, newNm)) {
			throw new SASDecisionDataServiceException("Folder.MoveError.SameNameInTarget.Message.txt", 23);
		}

		sourceFolder.setFolderNm(newNm);
		sourceFolder.setFolderModUserNm(userName);
		update(sourceFolder);

		final QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;

		// A subfolder keeps its association row, re-parented with its path rewritten; a former
		// top-level folder has none, so appendItemToFolder creates one at the end of the target.
		if (!moveTopFolder) {
			final FolderObjectAssoc folderObjectAssoc1 = assocRepository.findOne(folderObjectAssoc.folderObjectTypeCd
					.eq(FolderObjectType.FOLDER.name()).and(folderObjectAssoc.folderObjectSk.eq(fromSk)));
			folderObjectAssoc1.setFolderSk(targetFolder.getFolderSk());
			folderObjectAssoc1.setFolderObjectPath(folderPath + fromSk);

			targetFolder.getFolderObjectAssocs().add(folderObjectAssoc1);

			repository.save(targetFolder);
		} else {
			appendItemToFolder(targetFolder, sourceFolder);
		}

		// Descendant paths are rebuilt under the moved folder's new path.
		final String newParentPath = folderPath + fromSk + Folder.FOLDER_PATH_SEP;
		updatePath(fromSk, newParentPath);
	}

	/**
	 * Rewrites the path of every row whose parent is folderId to newParentPath plus its sk,
	 * recursing into subfolders. Example: folder 9 moved so newParentPath is "3" SEP "9" SEP;
	 * child folder 12 becomes "3" SEP "9" SEP "12", and its children use "3" SEP "9" SEP "12" SEP.
	 */
	private void updatePath(final long folderId, final String newParentPath) throws SASDecisionDataServiceException {
		final QFolderObjectAssoc qfolderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
		List<FolderObjectAssoc> FolderObjectAssocs = new ArrayList<FolderObjectAssoc>();

		FolderObjectAssocs = from(qfolderObjectAssoc).where(qfolderObjectAssoc.folderSk.eq(folderId)).list(qfolderObjectAssoc);

		for (final FolderObjectAssoc folderObjectAssoc : FolderObjectAssocs) {
			// The bulk update matches by object sk and type code, not by parent, so it rewrites
			// every row for that object.
			update(qfolderObjectAssoc)
					.where(qfolderObjectAssoc.folderObjectSk.eq(folderObjectAssoc.getFolderObjectSk())
							.and(qfolderObjectAssoc.folderObjectTypeCd.eq(folderObjectAssoc.getFolderObjectTypeCd())))
					.set(qfolderObjectAssoc.folderObjectPath, newParentPath + folderObjectAssoc.getFolderObjectSk()).execute();

			// sub folders need their descendants' paths rewritten as well
			if (FolderObjectType.FOLDER.name().equalsIgnoreCase(folderObjectAssoc.getFolderObjectTypeCd())) {
				final String parentPath = newParentPath + folderObjectAssoc.getFolderObjectSk() + Folder.FOLDER_PATH_SEP;
				updatePath(folderObjectAssoc.getFolderObjectSk(), parentPath);
			}
		}
	}

	@Override
	public FolderObjectAssoc getFolderObjectAssoc(final long sk, final String objectTypeCD) throws SASDecisionDataServiceException {
		final QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;
		// findOne returns null when nothing matches; callers rely on at most one association per
		// object sk and type.
		final FolderObjectAssoc folderObjectAssoc = assocRepository.findOne(folderQuery.folderObjectTypeCd.eq(objectTypeCD).and(
				folderQuery.folderObjectSk.eq(sk)));
		return folderObjectAssoc;
	}

	/**
	 * Batch form of the lookup above, matching the sks with an IN clause.
	 */
	public List<FolderObjectAssoc> getFolderObjectAssocs(final List<Long> sks, final String objectTypeCD)
			throws SASDecisionDataServiceException {
		final QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;
		final List<FolderObjectAssoc> assocs = from(folderQuery).where(
				folderQuery.folderObjectTypeCd.eq(objectTypeCD).and(folderQuery.folderObjectSk.in(sks))).list(folderQuery);
		return assocs;
	}

	@Override
	public List<Long> descSortObjectByPath(final List<Long> objectSks, final String objectTypeCD) {
		final List<FolderObjectAssoc> assocs = getFolderObjectAssocs(objectSks, objectTypeCD);
		// Sorts by the number of "/" in each path, most first, so deeper objects precede their
		// ancestors; Collections.sort is stable, so ties keep query order. Example: "5/9/12" (2)
		// comes before "5/9" (1).
		Collections.sort(assocs, new Comparator<FolderObjectAssoc>() {
			@Override
			public int compare(final FolderObjectAssoc o1, final FolderObjectAssoc o2) {
				final int o1Level = StringUtils.countMatches(o1.getFolderObjectPath(), "/");
				final int o2Level = StringUtils.countMatches(o2.getFolderObjectPath(), "/");
				final int comparison = new Integer(o2Level).compareTo(new Integer(o1Level));
				return comparison;
			}
		});

		final List<Long> selectedFolderSks = new ArrayList<Long>();

		final List<Long> subFolders = new ArrayList<Long>();
		for (final FolderObjectAssoc assoc : assocs) {
			selectedFolderSks.add(assoc.getFolderObjectSk());
			subFolders.add(assoc.getFolderObjectSk());
		}
		// Top-level folders have no association and drop out of the query, so for FOLDER requests
		// their sks are appended last, after every nested folder.
		if (objectTypeCD.equals(FolderObjectType.FOLDER.name()) && objectSks.size() > subFolders.size()) {
			for (final long foldersk : objectSks) {
				if (!subFolders.contains(foldersk)) {
					selectedFolderSks.add(foldersk);
				}
			}
		}
		return selectedFolderSks;
	}

	/**
	 * Same duplicate rules as renameFolder, returning a flag instead of throwing.
	 */
	private Boolean isSameNameExists(final long parentSk, final Folder folder, final String newName) {
		final QFolder folderQuery = QFolder.folder;
		final QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;

		List<Folder> folders = new ArrayList<Folder>();

		if (folder.getTopLevelFolderFlg()) {
			folders = from(folderQuery).where(
					folderQuery.folderNm.equalsIgnoreCase(newName).and(folderQuery.topLevelFolderFlg.eq(true))
							.and(folderQuery.folderSk.ne(folder.getFolderSk()))).list(folderQuery);
			if (folders.size() > 0) {
				return true;
			}
		} else {
			folders = from(folderQuery, folderObjectAssoc).where(
					folderQuery.folderNm.equalsIgnoreCase(newName).and(folderQuery.folderSk.ne(folder.getFolderSk()))
							.and(folderObjectAssoc.folderObjectTypeCd.eq(FolderObjectType.FOLDER.name()))
							.and(folderObjectAssoc.folderSk.eq(parentSk)).and(folderObjectAssoc.folderObjectSk.eq(folderQuery.folderSk)))
					.list(folderQuery);
			if (folders.size() > 0) {
				return true;
			}
		}

		return false;

	}

	@Override
	public List<String> getFolderPathList(final List folderSkList) throws SASDecisionDataServiceException {
		final QFolder folderQuery = QFolder.folder;
		final QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;

		// Top-level folders have no association, so their sk alone serves as the path.
		final List<Long> topFolderPathList = from(folderQuery).where(
				folderQuery.topLevelFolderFlg.eq(true).and(folderQuery.folderSk.in(folderSkList))).list(folderQuery.folderSk);
		final List<String> notTopFolderPathList = from(folderQuery, folderObjectAssoc).where(
				folderQuery.topLevelFolderFlg.eq(false).and(folderQuery.folderSk.in(folderSkList))
						.and(folderObjectAssoc.folderObjectTypeCd.eq(FolderObjectType.FOLDER.name()))
						.and(folderObjectAssoc.folderObjectSk.eq(folderQuery.folderSk))).list(folderObjectAssoc.folderObjectPath);

		List<String> allFolderPathList;
		// Nested folders' stored paths come first in the result, then top-level sks converted to
		// strings.
		if (notTopFolderPathList == null) {
			allFolderPathList = new ArrayList<String>();
		} else {
			allFolderPathList = notTopFolderPathList;
		}

		if (topFolderPathList != null) {
			for (final Long path : topFolderPathList) {
				allFolderPathList.add(String.valueOf(path));
			}
		}

		return allFolderPathList;
	}

	@Override
	public Folder getRestDefaultFolder(Folder folder) throws SASDecisionDataServiceException {
		String folderName = null;
		String folderDesc = null;

		// An empty name falls back to the default name and description from the message bundle.
		if (StringUtils.isEmpty(folder.getFolderNm())) {
			folderName = Messages.getMessage("RestService.default.topfolder.name.txt");
			folderDesc = Messages.getMessage("RestService.default.topfolder.desc.txt");

		} else {
			folderName = folder.getFolderNm();
			folderDesc = folder.getFolderDesc();
		}

		final QFolder folderQuery = QFolder.folder;

		List<Folder> folders = new ArrayList<Folder>();
		folders = from(folderQuery).where(folderQuery.folderNm.equalsIgnoreCase(folderName).and(folderQuery.topLevelFolderFlg.eq(true)))
				.list(folderQuery);

		// An existing top-level folder with that name, ignoring case, is returned as is; the
		// passed folder is discarded.
		if (folders.size() > 0) {
			folder = folders.get(0);
		} else {
			folder.setFolderCreateDttm(new Date());
			folder.setDefaultFolderFlg(false);
			folder.setFolderDesc("");
			// The modifying user starts as the creating user, and the description set just above
			// is overwritten with folderDesc.
			folder.setFolderModUserNm(folder.getFolderCreateUserNm());
			folder.setFolderNm(folderName);
			folder.setFolderDesc(folderDesc);
			folder.setTopLevelFolderFlg(true);

			// save treats this as a top-level create, so pFolderId 0 is never used as a parent.
			folder = save(0, folder);
		}

		return folder;
	}

	@Override
	public List<Folder> getFoldersOrderedByName(final boolean ascendingOrdering) throws SASDecisionDataServiceException {
		final OrderSpecifier<String> order = getOrdering(ascendingOrdering);
		final List<Folder> folders = from(QFolder.folder).orderBy(order).list(QFolder.folder);
		return folders;
	}

	/**
	 * Ascending by folder name unless descending is asked for.
	 */
	private OrderSpecifier<String> getOrdering(final boolean ascendingOrdering) {
		OrderSpecifier<String> order = QFolder.folder.folderNm.asc();
		if (!ascendingOrdering) {
			order = QFolder.folder.folderNm.desc();
		}
		return order;
	}

	@Override
	public List<FolderObjectAssoc> getFolderObjectAssocs(final String objectTypeCD) throws SASDecisionDataServiceException {
		// All associations for one type code, across every folder.
		return assocRepository.findByFolderObjectTypeCd(objectTypeCD);
	}

}
