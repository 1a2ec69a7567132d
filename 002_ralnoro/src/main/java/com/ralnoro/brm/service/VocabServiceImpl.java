/*
 * Manages vocabularies, their entities and their terms, and keeps each vocabulary's folder link in
 * sync. Every write path first runs checks: case-insensitive name uniqueness, existence, folder
 * placement, and a native query that reports whether a decision builder references the vocabulary.
 * The validation methods either throw the service exception or return ErrorLogDTO warnings.
 * saveEntityValidation also trims duplicate new terms from the entity it is given. Two pieces of
 * state are shared by all calls: the static query Properties, loaded once at class initialisation,
 * and the reserved-word list, loaded on first use and kept on the instance.
 */
package com.ralnoro.brm.service;

import com.mysema.query.QueryModifiers;
import com.mysema.query.jpa.JPQLQuery;
import com.mysema.query.jpa.impl.JPADeleteClause;
import com.mysema.query.jpa.impl.JPAUpdateClause;
import com.mysema.query.types.EntityPath;
import com.mysema.query.types.OrderSpecifier;
import com.mysema.query.types.Path;
import com.mysema.query.types.Predicate;
import com.ralnoro.brm.dto.ErrorLogDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.QFolderObjectAssoc;
import com.ralnoro.brm.model.QGroupTerm;
import com.ralnoro.brm.model.QRuleActionXVocabTerm;
import com.ralnoro.brm.model.QRuleCondXVocabTerm;
import com.ralnoro.brm.model.QVocabulary;
import com.ralnoro.brm.model.QVocabularyEntity;
import com.ralnoro.brm.model.QVocabularyTerm;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.FolderObjectAssocRepository;
import com.ralnoro.brm.repository.FolderRepository;
import com.ralnoro.brm.repository.VocabularyEntityRepository;
import com.ralnoro.brm.repository.VocabularyRepository;
import com.ralnoro.brm.repository.VocabularyTermRepository;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.services.ServiceException;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as the vocabService bean. The class-level transaction annotation runs each public
 * method in a Spring transaction. The service exception is thrown from
 * checkPermissionsOnVacabulary, which declares no throws clause, so it is unchecked. A thrown
 * service exception therefore rolls back writes already made in the same call, such as the save in
 * copyVocabulary or the update in move.
 */
@Repository("vocabService")
@Transactional
public class VocabServiceImpl extends BaseServiceImpl<Vocabulary, Long> implements VocabService {
	
	/**
	 * Used only for the two native SQL queries read from the queries Properties: reserved words
	 * and decision-builder references.
	 */
	@PersistenceContext
	private EntityManager entityManager;	
	/**
	 * Native SQL text keyed by name (LoadReservedWordsQuery, VocabReferencedByDecision). If
	 * loading fails the set stays empty, so getProperty returns null for both keys.
	 */
	private static Properties queries;
	
	private static final String VERSION_DATA_QUERY_SINGLE = null;
	/**
	 * Cache filled by getReservedWords. Being volatile, a list assigned by one thread is visible
	 * to the others.
	 */
	private volatile List<String> reservedWords;
	
	
	static {
        // A relative resource name resolves against this class's package. A missing file yields
        // null, and load then fails inside the Throwable catch, which only logs.
        InputStream inStream = VocabServiceImpl.class.getResourceAsStream("queries/VocabService.properties");
        queries = new Properties();
        try {
            queries.load(inStream);
        } catch (Throwable e) {
            Logger.getLogger(VocabServiceImpl.class).error("unable to load query definitions for " + VocabServiceImpl.class.getName());
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception e) {
                // ignore close failure
            }
        }
    }
	
    /**
     * Repositories for vocabularies, entities, terms, folders and folder links. Entities and terms
     * are read and written through their own repositories, not only by cascading from the
     * vocabulary.
     */
    @Autowired
    private VocabularyRepository repository;
    
    @Autowired
    private VocabularyEntityRepository entityRepository;
    
    @Autowired
    private VocabularyTermRepository termRepository;
    
	@Autowired
	private FolderRepository folderRepository;
    
    @Autowired
    private FolderObjectAssocRepository assocRepository;
    
    
    /**
     * Used only by checkPermissionsOnVacabulary to drop vocabularies the caller may not see.
     */
    @Autowired
    private FolderConfigService folderConfigService;

    
    /**
     * Supplies the vocabulary repository to the generic base service.
     */
    @Override
    public BaseRepository<Vocabulary, Long> getRepository() {
        return repository;
    }
    
    /**
     * Removes the vocabulary, then bulk-deletes its folder link. The link is matched on both sk
     * and the VOCABULARY type code because the folderObjectSk column also holds folder sks for
     * FOLDER rows. Both statements share the surrounding transaction.
     */
    @Override
    public void delete(Vocabulary voc) {
    	repository.delete(voc);
    	// delete the folder link
    	QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
    	delete(folderObjectAssoc)
    		.where(folderObjectAssoc.folderObjectSk.eq(Long.valueOf(voc.getVocabSk())).and(folderObjectAssoc.folderObjectTypeCd.eq("VOCABULARY")))
    		.execute();
    }

    
    /**
     * Checks run in a fixed order, and the first failure throws: the vocabulary still exists; a
     * rename is refused if a decision builder references it; the new name is not used by another
     * vocabulary; and, unless folderId is 0, the stored folder link still points at folderId. Only
     * after all checks does the base update run.
     */
    @Override
	public void update(long folderId, Vocabulary voc) throws SASDecisionDataServiceException {
		
    	
    	Vocabulary vocOld = findBySk(Long.valueOf(voc.getVocabSk()));
    	if (vocOld == null) {
    		// vocabulary has been deleted before this update call
    		throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
    	}
    	boolean nameChanged = false;
        String oldName = vocOld.getVocabNm();
        // The comparison ignores case, so "Sales" to "SALES" is not treated as a rename and skips
        // the in-use check.
        nameChanged = !(oldName.equalsIgnoreCase(voc.getVocabNm()));
        if (nameChanged && isReferencedByDecisionBuilder(voc.getVocabSk())) {
        	throw new SASDecisionDataServiceException("Vocabulary.OperationValidator.Inuse.fail.txt", SASDecisionDataServiceException.OBJECT_IN_USE);
        }
        
		// check to see if another vocabulary already has the same
		// name.
        QVocabulary vocabulary = QVocabulary.vocabulary;
        List<Vocabulary> vocabs = new ArrayList<Vocabulary>();
        
        vocabs = from(vocabulary).where(vocabulary.vocabNm.equalsIgnoreCase(voc.getVocabNm())).list(vocabulary);
        // Only the first match is inspected, relying on names being unique regardless of case. A
        // match on the vocabulary's own sk is allowed, so saving under its unchanged name passes.
        if ((vocabs.size() > 0) && (vocabs.get(0).getVocabSk() != voc.getVocabSk())) {
        	throw new SASDecisionDataServiceException("Vocabulary.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
        }     				
        // folderId 0 means the caller did not state a folder, and the placement check is skipped.
        if (folderId != 0) {
        	// check if vocabulary is in the right folder id
        	QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;
        	FolderObjectAssoc assoc = assocRepository.findOne(folderQuery.folderObjectTypeCd.eq("VOCABULARY").and(folderQuery.folderObjectSk.eq(Long.valueOf(voc.getVocabSk()))));
        	long realFolderId = assoc.getFolderSk();
	        // The stored link names a different folder, so the vocabulary now sits elsewhere; the
	        // update is refused with code 23.
	        if (folderId != realFolderId) {
	        	throw new SASDecisionDataServiceException("Vocabulary.UpdateError.HasBeenMoved.Message.txt", 23);
	        }        
        }
        update(voc);
	}    
    
	/**
	 * Checks existence and name uniqueness, saves the vocabulary, then repoints its folder link.
	 * Folder 0 is the root, and the method returns after the save without touching the link row.
	 */
	@Override
	public void move(long folderId, Vocabulary voc) throws SASDecisionDataServiceException {
		Vocabulary vocOld = findBySk(Long.valueOf(voc.getVocabSk()));
		if (vocOld == null) {
			throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		
		// check to see if another vocabulary already has the same
		// name.
		QVocabulary vocabulary = QVocabulary.vocabulary;
		List<Vocabulary> vocabs = new ArrayList<Vocabulary>();
		vocabs = from(vocabulary).where(vocabulary.vocabNm.equalsIgnoreCase(voc.getVocabNm())).list(vocabulary);
		if ((vocabs.size() > 0) && (vocabs.get(0).getVocabSk() != voc.getVocabSk())) {
			throw new SASDecisionDataServiceException("Vocabulary.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
		}
		
		// The save happens before the target folder is looked up. If the folder is missing, the
		// runtime exception below rolls this update back with the transaction.
		update(voc);
		
		if (folderId == 0) {
			// folder id 0 represents root
			return;
		}
		
		String folderPath = null;
		Folder folder = folderRepository.findOne(folderId);
		if (folder == null) {
			throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", 7);
		}
		// A top-level folder's path starts with its own sk. A nested folder's path is taken from
		// its own FOLDER link row. For top-level folder 12 and vocabulary 40, the stored path
		// becomes "12" + separator + "40".
		if (folder.getTopLevelFolderFlg()) {
			folderPath = folder.getFolderSk() + Folder.FOLDER_PATH_SEP;
		}		
		else {
			QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;
			FolderObjectAssoc assoc = assocRepository.findOne(folderQuery.folderObjectTypeCd.eq("FOLDER").and(folderQuery.folderObjectSk.eq(Long.valueOf(folder.getFolderSk()))));
			folderPath = assoc.getFolderObjectPath() + Folder.FOLDER_PATH_SEP;
		}	
		
		// point the folder link to the new folder
		QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
		
		// A bulk JPQL update sets both the folder sk and the full path on the single VOCABULARY
		// link row for this vocabulary.
		update(folderObjectAssoc).where(folderObjectAssoc.folderObjectSk.eq(Long.valueOf(voc.getVocabSk())).and(folderObjectAssoc.folderObjectTypeCd.eq("VOCABULARY")))
                .set(folderObjectAssoc.folderSk, folderId).set(folderObjectAssoc.folderObjectPath, folderPath + voc.getVocabSk()).execute();		
	}

	/**
	 * The in-use check runs for every rename, before the name check. Any existing vocabulary whose
	 * name equals newName in any case blocks the rename.
	 */
	@Override
	public void rename(long folderId, Vocabulary voc, String newName) throws SASDecisionDataServiceException {
		if (isReferencedByDecisionBuilder(voc.getVocabSk())) {
			throw new SASDecisionDataServiceException("Vocabulary.OperationValidator.Inuse.fail.txt", SASDecisionDataServiceException.OBJECT_IN_USE);
		}
		
		QVocabulary vocabulary = QVocabulary.vocabulary;
		List<Vocabulary> vocabs = new ArrayList<Vocabulary>();			
		vocabs = from(vocabulary).where(vocabulary.vocabNm.equalsIgnoreCase(newName)).list(vocabulary);
		if (vocabs.size() > 0) {
			throw new SASDecisionDataServiceException("Vocabulary.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
		}				
		
		// The new name is written onto the caller's object before the base update persists it.
		voc.setVocabNm(newName);
		update(voc);		
	}
	
	/**
	 * Used for brand-new vocabularies, including the copy in copyVocabulary. Because no sk is
	 * excluded, any vocabulary with the same name in any case causes a constraint-violation error.
	 */
	@Override
	public Vocabulary saveWithCheck(Vocabulary voc) throws SASDecisionDataServiceException {
		// check to see if another vocabulary already has the same
		// name.
		QVocabulary vocabulary = QVocabulary.vocabulary;
		List<Vocabulary> vocabs = new ArrayList<Vocabulary>();
		
		vocabs = from(vocabulary).where(vocabulary.vocabNm.equalsIgnoreCase(voc.getVocabNm())).list(vocabulary);
		if (vocabs.size() > 0) {
			throw new SASDecisionDataServiceException("Vocabulary.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
		}		
		return save(voc);		
	}
	
	/**
	 * Excludes the vocabulary's own sk from the match, so an existing vocabulary can keep its
	 * name. For a new one with sk 0, only a row with sk 0 would be excluded.
	 */
	private boolean isVocabularyNewNameUnique(Vocabulary voc){
		QVocabulary vocabularyQ = QVocabulary.vocabulary;
        
        List<Vocabulary> vocabs=new ArrayList<Vocabulary>();

    	vocabs=from(vocabularyQ).where((vocabularyQ.vocabNm.equalsIgnoreCase(voc.getVocabNm())).
    			and(vocabularyQ.vocabSk.ne(voc.getVocabSk()))).list(vocabularyQ);
    	if (vocabs.size()>0)
    		return false;
    	else 
    		return true;
	}
	
	/**
	 * A null vocabulary or sk 0 counts as not existing, without a database lookup.
	 */
	private boolean vocabularyExist(Vocabulary voc) {		
		 	
		if (voc==null || voc.getVocabSk()==0)
			return false;
		if(findBySk(Long.valueOf(voc.getVocabSk()))==null)  
	    	 return false;
		
		return true;
		
	}	
	
	/**
	 * Uniqueness is scoped to one vocabulary, so two vocabularies may each hold an entity named
	 * "Customer". The entity's own sk is excluded so it can keep its name.
	 */
	private boolean isEntityNewNameUnique(VocabularyEntity entity, long vocabSk){
	    	    QVocabularyEntity vocabularyEntityQuery = QVocabularyEntity.vocabularyEntity;
	    	    List<VocabularyEntity> vocabularyEntities = new ArrayList<VocabularyEntity>();
	    	    vocabularyEntities = from(vocabularyEntityQuery).where(vocabularyEntityQuery.vocabulary.vocabSk.eq(vocabSk).and(vocabularyEntityQuery
	    	    		.vocabEntityNm.equalsIgnoreCase(entity.getVocabEntityNm()))	    	    
	    	    		.and(vocabularyEntityQuery.vocabEntitySk.ne(entity.getVocabEntitySk())))
	    	    		.list(vocabularyEntityQuery);
	    	
	    	    if (vocabularyEntities.size()>0)
	    	    	return false;
	    	    else 
		    	return true;
	}
	
	/**
	 * Three joins in turn look for any term of this entity referenced by a rule condition, a rule
	 * action or a group term. A hit only matters when the name on the passed entity differs from
	 * the name on the row the query returned, meaning an in-use entity is being renamed. The first
	 * hit yields one warning carrying the returned name; otherwise null is returned.
	 */
	private ErrorLogDTO entityInUseCheck(VocabularyEntity vocabEntity) {
		
		QVocabularyTerm vocabTermQuery = QVocabularyTerm.vocabularyTerm;
	    QVocabularyEntity vocabularyEntityQuery = QVocabularyEntity.vocabularyEntity;
	    QRuleCondXVocabTerm ruleCondXVocabTermQuery=QRuleCondXVocabTerm.ruleCondXVocabTerm;
	    QRuleActionXVocabTerm ruleActionXVocabTerm=QRuleActionXVocabTerm.ruleActionXVocabTerm;
		List<VocabularyEntity> condList = from(vocabularyEntityQuery, vocabTermQuery,ruleCondXVocabTermQuery)
				.where(ruleCondXVocabTermQuery.vocabularyTerm.eq(vocabTermQuery).
	    			and(vocabularyEntityQuery.vocabularyTerms.contains(vocabTermQuery)).and(vocabularyEntityQuery.eq(vocabEntity)))
	    			.listDistinct(vocabularyEntityQuery);
		// Example: the query returns the entity as "Customer" and the passed entity now says
		// "Client", so a warning naming "Customer" is returned.
		if (condList!=null && condList.size()>0 && !vocabEntity.getVocabEntityNm().equalsIgnoreCase(condList.get(0).getVocabEntityNm())) {
			ErrorLogDTO error = new ErrorLogDTO("VocEntity.UpdateError.Message.txt", new String[]{condList.get(0).getVocabEntityNm()}, "level_warn","entity",condList.get(0).getVocabEntityNm());
			return error;
		}
		
		List<VocabularyEntity>  actionList = from(vocabularyEntityQuery, vocabTermQuery,ruleActionXVocabTerm)
	    			.where(ruleActionXVocabTerm.vocabularyTerm.eq(vocabTermQuery).
		    			and(vocabularyEntityQuery.vocabularyTerms.contains(vocabTermQuery))
		    			.and(vocabularyEntityQuery.eq(vocabEntity)))
		    			.listDistinct(vocabularyEntityQuery);
		if (actionList!=null && actionList.size()>0 && !vocabEntity.getVocabEntityNm().equalsIgnoreCase(actionList.get(0).getVocabEntityNm())) {
			ErrorLogDTO error = new ErrorLogDTO("VocEntity.UpdateError.Message.txt", new String[]{actionList.get(0).getVocabEntityNm()},"level_warn","entity",actionList.get(0).getVocabEntityNm());
			return error;
		}
		
		QGroupTerm gruopTermQuery =  QGroupTerm.groupTerm;
		List<VocabularyEntity> groupByList = from(vocabularyEntityQuery, vocabTermQuery,gruopTermQuery).
				where(gruopTermQuery.vocabularyTerm.eq(vocabTermQuery).
					and(vocabularyEntityQuery.vocabularyTerms.contains(vocabTermQuery)).and(vocabularyEntityQuery.eq(vocabEntity)))
					.listDistinct(vocabularyEntityQuery);
		if (groupByList!=null && groupByList.size()>0 && !vocabEntity.getVocabEntityNm().equalsIgnoreCase(groupByList.get(0).getVocabEntityNm())) {
			ErrorLogDTO error = new ErrorLogDTO("VocEntity.UpdateError.Message.txt", new String[]{groupByList.get(0).getVocabEntityNm()},"level_warn","entity",groupByList.get(0).getVocabEntityNm());
			return error;
		}
		
		return null;
				
		
	}
	
/**
 * Null, sk 0 or a missing row all count as not existing.
 */
private boolean entityExist(VocabularyEntity entity) {
	
		if ((entity==null) || (entity.getVocabEntitySk()==0) || (entityRepository.findOne(Long.valueOf(entity.getVocabEntitySk()))==null)) {
			return false;
		}else {
			return true;
		}
	}

	/**
	 * Collects the lower-cased names of new terms (sk 0), each once, and asks which of them
	 * already exist among the terms of any entity in the vocabulary. Returns null when the list is
	 * empty or holds no new terms. Example: new "Age", "age" and "Name" become ["age","name"]; if
	 * a stored "AGE" exists, the result is ["age"].
	 */
	private List<String> vocTermNameDuplicateCheck(List<VocabularyTerm> termList, long vocabSk) { 
	
	if (termList == null || termList.size()==0)
		return null;
	
    QVocabularyEntity vocabularyEntityQuery = QVocabularyEntity.vocabularyEntity;
    QVocabularyTerm vocabTermQuery=QVocabularyTerm.vocabularyTerm;
    QVocabulary vocabQuery = QVocabulary.vocabulary;
    
    List<String> newTermNames = new ArrayList<String>();
    
	for (VocabularyTerm newTerm:termList) {
		if (newTerm.getVocabTermSk()==0) {
			if (!newTermNames.contains(newTerm.getVocabTermNm().toLowerCase())) {
				newTermNames.add(newTerm.getVocabTermNm().toLowerCase());
			}
		}
	}
	if (newTermNames.size()==0)
		return null;
	
	// Terms are joined to their entity and then to the vocabulary, so matches in sibling entities
	// count. The returned names are lower-cased.
	List<String> invalidateTermNames = from (vocabTermQuery, vocabularyEntityQuery,vocabQuery).
			where(vocabularyEntityQuery.eq(vocabTermQuery.vocabularyEntity)
			.and(vocabTermQuery.vocabTermNm.toLowerCase().in(newTermNames)).and(vocabularyEntityQuery.vocabulary.eq(vocabQuery))
			.and(vocabQuery.vocabSk.eq(vocabSk)))
			.list(vocabTermQuery.vocabTermNm.toLowerCase());
	
	return invalidateTermNames;
	}
	
	/**
	 * A null vocabulary returns null. An sk above 0 must still exist, and the name must be unique.
	 * Each entity is then validated in list order; warnings are gathered, and the first exception
	 * stops the loop.
	 */
	@Override
	public List<ErrorLogDTO> saveVocabValidation(Vocabulary voc) throws SASDecisionDataServiceException {
		
		if (voc == null)
			return null;
		List<ErrorLogDTO> errors = new ArrayList<ErrorLogDTO>();
		if ((voc.getVocabSk() > 0) && (!vocabularyExist(voc))) {
			throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		
		if (!isVocabularyNewNameUnique(voc)) {
			throw new SASDecisionDataServiceException("Vocabulary.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
		} else {
			List<VocabularyEntity> entities = voc.getVocabularyEntities();
			for (VocabularyEntity entity:entities) {
				errors.addAll(saveEntityValidation(entity, voc.getVocabSk()));
			}
		}
		return errors;	
	}

	/**
	 * Checks run in this order: the entity exists if it has an sk; its name is unique in the
	 * vocabulary; renaming an in-use entity throws with code 7; reserved-word term names throw.
	 * Duplicate new-term names do not throw. They become warnings, and those terms are removed
	 * from the entity passed in.
	 */
	@Override
	public List<ErrorLogDTO> saveEntityValidation(VocabularyEntity entity, long vocSk) throws SASDecisionDataServiceException {
		
		List<ErrorLogDTO> errors = new ArrayList<ErrorLogDTO>();
		ErrorLogDTO error = null;
		
		if ((entity.getVocabEntitySk() > 0) && (!entityExist(entity))) {
			throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		if (!isEntityNewNameUnique(entity, vocSk)) {
			throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
		}
		
		if (entity.getVocabEntitySk() > 0) {
			 error = entityInUseCheck(entity);
			if (error != null) {
				errors.add(error);
				throw new SASDecisionDataServiceException(error.getErrorMessage(), 7, true);
			}
		}
		
		List<VocabularyTerm> terms = entity.getVocabularyTerms();
		StringBuilder names = new StringBuilder();
		int count = 0;
		// isReservedWord upper-cases the name, so only upper-case stored words can match. The
		// names are joined with a leading comma that substring(1) strips. For example, two hits
		// give "SELECT,FROM" under the import message key, and one hit uses the single-word key.
		for (VocabularyTerm term : terms) {
			if (isReservedWord(term.getVocabTermNm())) {
				names.append("," + term.getVocabTermNm());
				count++;
			}
		}
		if (count > 1) {
			throw new SASDecisionDataServiceException("VocTerm.Import.ReservedWordError.Message.fmt.txt", new String[] { names.substring(1) }, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		}
		if (count == 1) {
			throw new SASDecisionDataServiceException("VocTerm.ReservedWordError.Message.fmt.txt", new String[] { names.substring(1) }, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		}		

		List<String> invalidateTermNames=vocTermNameDuplicateCheck(terms, vocSk);
		if (invalidateTermNames != null) {
			for (String ErrorTermName: invalidateTermNames) {
				error = new ErrorLogDTO("VocTerm.Name.UniqueError.Message.fmt.txt", new String[]{ErrorTermName},"level_warn","term",ErrorTermName);
				errors.add(error);
			}
		}
		
		
		// The entity's term list is rebuilt. Existing terms (sk above 0) are always kept, and a
		// new term is kept only if its lower-cased name was not reported. For example, new "Age"
		// is dropped when "age" was returned, while stored term 5 stays whatever its name.
		if (invalidateTermNames != null && invalidateTermNames.size() > 0) {
			entity.setVocabularyTerms(new ArrayList<VocabularyTerm>());
			for (VocabularyTerm term:terms) {
				if (term.getVocabTermSk() > 0) {
					entity.getVocabularyTerms().add(term);
				} else {
					if (!invalidateTermNames.contains(term.getVocabTermNm().toLowerCase()))
					{
						entity.getVocabularyTerms().add(term);
					}
				}
			
			}
		}	
		return errors;		
	}

	/**
	 * Loads the source and checks the caller may see it. It then builds an unsaved copy with fresh
	 * entities and terms, saves it under the name-uniqueness check, and appends it to the target
	 * folder. A missing folder throws after the save, and the transaction rolls the save back.
	 */
	@Override
	public Vocabulary copyVocabulary(long folderId, long fromSk, VocabularyDTO vocabularyDTO)
			throws SASDecisionDataServiceException {
		final Vocabulary from = getRepository().findOne(fromSk);
		if (from == null) {
			throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		
		checkPermissionsOnVacabulary(from);
		
		Vocabulary to = new Vocabulary();
		// Excluding the sk, the name, the entity list and the modify date keeps the copy from
		// reusing the source's identity or sharing its collection. The other properties are copied
		// by setter.
		BeanUtils.copyProperties(from, to, new String[] { "vocabSk", "vocabNm",
				"vocabularyEntities", "vocabModDttm" });

		to.setVocabNm(vocabularyDTO.getVocabNm());

		to.setVocabShortDesc(vocabularyDTO.getVocabShortDesc());
		// The creation date comes from the DTO, or the current time if absent. The creator comes
		// from the DTO, or the source's creator. The creator is also recorded as the last
		// modifier.
		Date createDate = null;
		if (vocabularyDTO.getVocabCreateDttm() != null) {
			createDate = vocabularyDTO.getVocabCreateDttm();
		}else {
			createDate = new Date();
		}
		String createUserNm = null;
		if (null == vocabularyDTO.getVocabCreateUserNm()) {
			createUserNm = from.getVocabCreateUserNm();
		} else {
			createUserNm = vocabularyDTO.getVocabCreateUserNm();
		}

		to.setVocabCreateDttm(createDate);
		to.setVocabCreateUserNm(createUserNm);

		to.setVocabModUserNm(createUserNm);
		List<VocabularyEntity> entitiesFrom = from.getVocabularyEntities();
		List<VocabularyEntity> entitiesTo = new ArrayList<VocabularyEntity>(0);
		// Each entity and term gets a new object with its sk excluded and its parent link pointed
		// at the new owner. Saving then inserts new rows rather than moving the source's rows.
		for (VocabularyEntity entity : entitiesFrom) {
			VocabularyEntity entityTo = new VocabularyEntity();
			BeanUtils.copyProperties(entity, entityTo, new String[] {
					"vocabEntitySk", "vocabulary", "vocabularyTerms" });
			entityTo.setVocabulary(to);
			entityTo.setVocabEntityCreateDttm(createDate);
			entityTo.setVocabEntityCreateUserNm(createUserNm);

			entityTo.setVocabEntityModUserNm(createUserNm);
			final List<VocabularyTerm> termsTo = new ArrayList<VocabularyTerm>(
					0);
			final List<VocabularyTerm> terms = entity.getVocabularyTerms();
			for (VocabularyTerm term : terms) {
				VocabularyTerm termTo = new VocabularyTerm();
				BeanUtils.copyProperties(term, termTo, new String[] {
						"vocabTermSk", "vocabularyEntity" });
				termTo.setVocabularyEntity(entityTo);
				termTo.setVocabTermCreateDttm(createDate);
				termTo.setVocabTermCreateUserNm(createUserNm);
				termTo.setVocabTermModUserNm(createUserNm);

				termsTo.add(termTo);
			}
			entityTo.setVocabularyTerms(termsTo);
			entitiesTo.add(entityTo);
		}
		to.setVocabularyEntities(entitiesTo);
		Vocabulary voc = saveWithCheck(to);
		
		// save folder
		final FolderService folderService = ServiceLocator.getFolderService();
		final Folder folder = folderService.findBySk(folderId);
		if (folder == null) {
			throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		folderService.appendItemToFolder(folder, voc);

		return voc;
	}
	
	/**
	 * Splits updatedTerms into edits (sk above 0) and new terms. It loads the entity and walks its
	 * stored terms. An edit with a matching sk overwrites the stored term's fields, except its
	 * entity and parent links. A term listed in deletedTerms is left out. New terms are appended
	 * at the end. The entity is saved before the deleted terms' rows are removed by sk.
	 */
	@Override
	public void saveTerms(List<VocabularyTerm> updatedTerms,List<VocabularyTerm> deletedTerms, long entitySk) throws SASDecisionDataServiceException {
		final List<VocabularyTerm> editTerms = new ArrayList<VocabularyTerm>();
		final List<VocabularyTerm> newTerms = new ArrayList<VocabularyTerm>();		
		for (VocabularyTerm term: updatedTerms) {
			if (term.getVocabTermSk() > 0) {
				editTerms.add(term);
			} else {
				newTerms.add(term);
			}
		}
		
		final VocabularyEntity entity = entityRepository.findOne(entitySk);
		final List<VocabularyTerm> terms = entity.getVocabularyTerms();
		
		final List<VocabularyTerm> newEntityTerms = new ArrayList<VocabularyTerm>();
		for (VocabularyTerm term : terms) {
			boolean include = true;
			for (VocabularyTerm uTerm: editTerms) {
				if (term.getVocabTermSk() == uTerm.getVocabTermSk()) {
					// If an sk appears in both the edit and the delete lists, the copy still
					// happens, and the term is then excluded by the loop below.
					BeanUtils.copyProperties(uTerm, term, new String[]{"vocabularyEntity", "parentVocabularyTerm"});
				}
			}
			
			for (VocabularyTerm dTerm : deletedTerms) {
				if (term.getVocabTermSk() == dTerm.getVocabTermSk()) {
					include = false;
					break;
				}
			}
			if (include) {
				newEntityTerms.add(term);
			}
		}
		
		if (newTerms != null && newTerms.size()>0) {
			newEntityTerms.addAll(newTerms);
		}
		
		entity.setVocabularyTerms(newEntityTerms);
		
		entityRepository.save(entity);		
		for (VocabularyTerm term : deletedTerms) {
			termRepository.delete(term.getVocabTermSk());
		}				
	}
	
	/**
	 * Changes nothing. It runs three checks and gathers their results into one message, one line
	 * per problem kind, then throws once with code 23. The checks are: edited terms whose rows no
	 * longer exist; edited or deleted terms that are in use; and term names that clash.
	 */
	@Override
	public void saveTermsValidation(List<VocabularyTerm> updatedTerms, List<VocabularyTerm> deleteTerms, long entitySk) throws SASDecisionDataServiceException {
		final List<VocabularyTerm> editTerms = new ArrayList<VocabularyTerm>();
		final List<VocabularyTerm> newTerms = new ArrayList<VocabularyTerm>();		
		for (VocabularyTerm term: updatedTerms) {
			if (term.getVocabTermSk() > 0) {
				editTerms.add(term);
			} else {
				newTerms.add(term);
			}
		}		
		List<VocabularyTerm> removedTerms = null;
		List<String> inUsedTerms = null;
		List<String> uniqueErrorNames = null;		
		// Only edits are checked for vanished rows. The uniqueness check below gets every updated
		// term, new ones included.
		removedTerms = termDeleteCheck(editTerms);
		// check if the edited or deleted terms are in use
		inUsedTerms = termInUseCheck(editTerms, deleteTerms);		
		// check if the term names are unique
		uniqueErrorNames = termNameUniqueCheck(updatedTerms, entitySk);		
		StringBuilder errorMessage = new StringBuilder();
		String removeTermsName = getNameString(removedTerms);
		String inUsedTermsName = getNameString(inUsedTerms);
		String uniqueErrorTermsName = getNameString(uniqueErrorNames);
		
		if (removeTermsName != null && removeTermsName.length()>0) {
			// Each message template receives the comma-joined names, for example "Age,Name", and
			// is followed by a newline.
			errorMessage = errorMessage.append(POMapper.getStringFromResources("VocabularyTerms.DeleteError.Message.Simple.fmt.txt",
							new String[] { removeTermsName.toString() }));
			errorMessage.append("\n");
		}
		
		if (inUsedTermsName != null && inUsedTermsName.length() > 0) {
			errorMessage = errorMessage.append(POMapper.getStringFromResources("VocabularyTerm.InuseSaveError.Message.fmt.txt",	
					new String[] { inUsedTermsName.toString() })); 
			errorMessage.append("\n");
		}
		if (uniqueErrorTermsName != null && uniqueErrorTermsName.length() > 0) {
			errorMessage = errorMessage.append(POMapper.getStringFromResources("VocTerm.Name.UniqueError.Message.fmt.txt",	
					new String[] { uniqueErrorTermsName.toString() })); 
			errorMessage.append("\n");
		}		
		if (errorMessage.toString().length() > 0) {			
			throw new SASDecisionDataServiceException(errorMessage.toString(), 23, true);			
		}					
	}
	
	/**
	 * Joins the names of VocabularyTerm or String elements with commas and strips the leading
	 * comma, so ["a","b"] gives "a,b". Other element types are skipped. Null, an empty list, or a
	 * list with no usable element gives null.
	 */
	@SuppressWarnings("rawtypes")
	private String getNameString(List terms) {
		
		if (terms == null || terms.size()==0)
			return null;
		
		String retNameString = null;
		StringBuilder nameString = new StringBuilder();
		for (int i=0; i<terms.size();i++) {
			Object term = terms.get(i);
			if (term instanceof VocabularyTerm) {
				nameString = nameString.append(",").append(((VocabularyTerm)term).getVocabTermNm());		
			}
			else if (term instanceof String) {
				nameString = nameString.append(",").append((String)term);
			}			
		}	
		if (nameString.toString().length()>0)  {
			retNameString = nameString.toString();
			retNameString = retNameString.substring(1, retNameString.length());
		}
		return retNameString;
	}
	
	/**
	 * Asks which of the terms' sks (those above 0) still exist. If fewer rows come back, each term
	 * whose sk is missing is returned. Example: sks 5, 7 and 9 with rows 5 and 9 returns term 7.
	 * Returns null when nothing is missing.
	 */
	private List<VocabularyTerm> termDeleteCheck(List<VocabularyTerm> terms) {
						
		List<VocabularyTerm> removedTerms =null;
					
		List<Long> termSks = new ArrayList<Long>();		
		for (VocabularyTerm term: terms) {
			if (term.getVocabTermSk() > 0) {
				termSks.add((new Long(term.getVocabTermSk())));
			}
		}
		
		if (termSks.size() > 0) {
			QVocabularyTerm vocabTermQuery = QVocabularyTerm.vocabularyTerm;
			List<Long> currentTermSks = from(vocabTermQuery).where(vocabTermQuery.vocabTermSk.in(termSks)).list(vocabTermQuery.vocabTermSk);
			if (currentTermSks != null && currentTermSks.size() < termSks.size()) {
				// some terms have been deleted , find out which ones
				removedTerms = new ArrayList<VocabularyTerm>();
				for (VocabularyTerm term: terms) {
					if (term.getVocabTermSk() ==0)
						continue;
					
					if (!currentTermSks.contains(new Long(term.getVocabTermSk()))) {
						removedTerms.add(term);
					}
				}
				if (removedTerms.size() > 0)		
					return removedTerms;
			}
		}
		return null;
	}
	

    /**
     * First pass: a repeated lower-cased name within the batch is reported in its original case,
     * and the map keeps the sk of its first occurrence. Second pass: stored terms of the whole
     * vocabulary owning the entity are matched on lower-cased name. A match is reported when its
     * sk differs from the mapped one. Example: batch {0,"Age"} and {4,"Name"}, stored {4,"name"}
     * and {9,"AGE"} reports "AGE" only.
     */
    private List<String> termNameUniqueCheck(List<VocabularyTerm> terms, long entitySk) {
    	List<String> dupTermNames = new ArrayList<String>();
    	List<String> termNames = new ArrayList<String>();
    	Map<String, Long> termNameSKMap = new HashMap<String, Long>();
    	for (VocabularyTerm term: terms) {
			if (termNameSKMap.get(term.getVocabTermNm().toLowerCase())!=null) {
				dupTermNames.add(term.getVocabTermNm());
			}
			else {
				termNames.add(term.getVocabTermNm().toLowerCase());
				termNameSKMap.put(term.getVocabTermNm().toLowerCase(), new Long(term.getVocabTermSk()));
			}
		}
		
    	VocabularyEntity entity = entityRepository.findOne(entitySk);
    	// An unknown entity sk returns null.
    	if (entity == null) {
    		return null;
    	}
		if (termNames.size() == 0) {
			return null;
		}    	
		
	    QVocabularyTerm vocabTermQuery = QVocabularyTerm.vocabularyTerm;
	    QVocabularyEntity vocabularyEntityQuery = QVocabularyEntity.vocabularyEntity;
	    QVocabulary vocabQuery = QVocabulary.vocabulary;
	    List<VocabularyTerm> termlist = from (vocabTermQuery,vocabularyEntityQuery,vocabQuery).
	    		where(vocabTermQuery.vocabularyEntity.eq(vocabularyEntityQuery).and(vocabularyEntityQuery.vocabulary.eq(vocabQuery)).
	    				and(vocabQuery.vocabSk.eq(entity.getVocabulary().getVocabSk()))
	    				.and(vocabTermQuery.vocabTermNm.toLowerCase().in(termNames)))
	    		.list(vocabTermQuery);
	    
		for (VocabularyTerm term:termlist) {
			Long newtermSk = termNameSKMap.get(term.getVocabTermNm().toLowerCase());
			if (newtermSk.longValue() != term.getVocabTermSk()) {
				dupTermNames.add(term.getVocabTermNm());
			}
		}
		
    	return dupTermNames;
    }
    
    /**
     * Gathers the sks of the edits (above 0) and of the deletions, and finds which of them are
     * referenced by rule actions, rule conditions or group terms. Action hits already present in
     * the merged list are not added again.
     */
    private List<String> termInUseCheck(List<VocabularyTerm> editTerms, List<VocabularyTerm> deleteTerms) {
    	List<String> returnInuseTerms = new ArrayList<String>(); 
    	List<Long> termSks = new ArrayList<Long>();
    	Map<Long, VocabularyTerm> editTermSkMap=new HashMap<Long, VocabularyTerm>();
    	Map<Long, VocabularyTerm> delTermSkMap=new HashMap<Long, VocabularyTerm>();
		for (VocabularyTerm term: editTerms) {
			if (term.getVocabTermSk() > 0) {
				termSks.add(new Long(term.getVocabTermSk()));
				editTermSkMap.put(new Long(term.getVocabTermSk()), term);
			}
		}
		for (VocabularyTerm term: deleteTerms) {
			termSks.add(new Long(term.getVocabTermSk()));
			delTermSkMap.put(new Long(term.getVocabTermSk()), term);
		}
		
		if (termSks.size() > 0) {
			QVocabularyTerm vocabTermQuery = QVocabularyTerm.vocabularyTerm;
			QRuleActionXVocabTerm ruleActionXVocabTermQuery = QRuleActionXVocabTerm.ruleActionXVocabTerm;
			QRuleCondXVocabTerm ruleCondXVocabTermQuery = QRuleCondXVocabTerm.ruleCondXVocabTerm;
			QGroupTerm gruopTermQuery =  QGroupTerm.groupTerm;
			List<VocabularyTerm> actionTermList = from(vocabTermQuery, ruleActionXVocabTermQuery)
	    			.where(ruleActionXVocabTermQuery.vocabularyTerm.eq(vocabTermQuery).and(vocabTermQuery.vocabTermSk.in(termSks)))
	    			.listDistinct(vocabTermQuery);
			List<VocabularyTerm> conTermList = from(vocabTermQuery, ruleCondXVocabTermQuery)
					.where(ruleCondXVocabTermQuery.vocabularyTerm.eq(vocabTermQuery).and(vocabTermQuery.vocabTermSk.in(termSks)))
					.listDistinct(vocabTermQuery);
			
			List<VocabularyTerm> groupByList  = from(vocabTermQuery, gruopTermQuery).
					where(gruopTermQuery.vocabularyTerm.eq(vocabTermQuery).and(vocabTermQuery.vocabTermSk.in(termSks)))
					.listDistinct(vocabTermQuery);
		   
			List<VocabularyTerm> inuseTerms = new ArrayList<VocabularyTerm>();
			inuseTerms.addAll(conTermList);
			inuseTerms.addAll(groupByList);
			for (VocabularyTerm term: actionTermList) {
				boolean existed = false;
			    for (VocabularyTerm tempTerm: inuseTerms) {
			    	if (term.getVocabTermSk() == tempTerm.getVocabTermSk()) {
			    		existed = true;
			    		break;
			    	}
			    }
			    if (!existed) {
			    	inuseTerms.add(term);
			    }	
			}
			 
		    // A deleted term in use is always reported, using the name from the delete list. An
		    // edited term in use is reported under its stored name only if the lower-cased name or
		    // the data type text changed. Example: stored "Age"/"NUMBER" edited to "age"/"NUMBER"
		    // passes, while "Years" is reported as "Age".
		    for(VocabularyTerm term: inuseTerms) {
		    	if (delTermSkMap.get(new Long(term.getVocabTermSk()))!=null) {
		    		returnInuseTerms.add(delTermSkMap.get(new Long(term.getVocabTermSk())).getVocabTermNm());
		    	}else if (editTermSkMap.get(new Long(term.getVocabTermSk())) !=null) {
		    		VocabularyTerm nTerm = editTermSkMap.get(new Long(term.getVocabTermSk()));
		    		System.out.println(term.getVocabTermNm()+"|"+nTerm.getVocabTermNm());
		    		// an in-use term may only be saved if its name and data type are unchanged
		    		if (nTerm.getVocabTermNm().toLowerCase().equals(term.getVocabTermNm().toLowerCase()) && nTerm.getVocabTermDataTypeTxt().equals(term.getVocabTermDataTypeTxt()) )
		    		{
		    			
		    		}else {
		    			returnInuseTerms.add(term.getVocabTermNm());
		    			
		    		}
		    	}  
		    }
		}
		return returnInuseTerms;
		
    }

	/**
	 * Case-insensitive exact match; returns an empty list when nothing matches.
	 */
	@Override
	public List<Vocabulary> findByVocabNm(String vocabularyNm) {

		QVocabulary vocabularyQ = QVocabulary.vocabulary;
        
        List<Vocabulary> vocabs=new ArrayList<Vocabulary>();

    	vocabs=from(vocabularyQ).where(vocabularyQ.vocabNm.equalsIgnoreCase(vocabularyNm)).list(vocabularyQ);
		return vocabs;
	}
	

	/**
	 * Runs the native query on first use and keeps the second column of each row as a word. Later
	 * calls return the cached list without querying again.
	 */
	@Override
	public List<String> getReservedWords() {
		if (reservedWords==null) {
			List<String> words = new ArrayList<String>();
			String queryString = queries.getProperty("LoadReservedWordsQuery");
			Query query = entityManager.createNativeQuery(queryString);
			List<Object[]> queryResult = query.getResultList();						
			for (int i=0;i<queryResult.size();i++) {				
				Object[] data = queryResult.get(i);
				words.add(data[1].toString());				
			}			
			reservedWords = words;
		}	
		return reservedWords;
	}
	
	/**
	 * The lookup is case-insensitive only on the caller's side, because the name is upper-cased
	 * before the contains check.
	 */
	@Override
	public boolean isReservedWord(String name) {
		if (reservedWords ==null) {
			reservedWords = getReservedWords();
		}		
		return reservedWords.contains(name.toUpperCase());		
	}
	
	/**
	 * QueryModifiers applies limit and offset after sorting by name. A null limit or offset leaves
	 * that bound unset.
	 */
	@Override
	public List<Vocabulary> getVocabularyOrderedByName(Long limit, Long offset, boolean ascendingOrdering) throws SASDecisionDataServiceException {
		OrderSpecifier<String> order = getOrdering(ascendingOrdering);
		QueryModifiers modifiers = new QueryModifiers(limit, offset);
		final List<Vocabulary> vocabularies = from(QVocabulary.vocabulary).orderBy(order).restrict(modifiers).list(
				QVocabulary.vocabulary);
		return vocabularies;
	}

	/**
	 * Despite sorting by modify date, the query also keeps only vocabularies whose name equals
	 * name in any case.
	 */
	@Override
	public List<Vocabulary> getVocabularyOrderedByModifyDate(Long limit, Long offset, boolean ascendingOrdering, String name) throws SASDecisionDataServiceException {
		OrderSpecifier<Date> order = QVocabulary.vocabulary.vocabModDttm.asc();
		if (!ascendingOrdering) {
			order = QVocabulary.vocabulary.vocabModDttm.desc();
		}
		QueryModifiers modifiers = new QueryModifiers(limit, offset);
	
		final List<Vocabulary> vocabularies = from(QVocabulary.vocabulary).where(QVocabulary.vocabulary.vocabNm.equalsIgnoreCase(name)).orderBy(order).restrict(modifiers).list(
				QVocabulary.vocabulary);
		
		return vocabularies;
		
	}
	
	/**
	 * Shared by the name-sorted listing to choose the direction.
	 */
	private OrderSpecifier<String> getOrdering(boolean ascendingOrdering) {
		OrderSpecifier<String> order = QVocabulary.vocabulary.vocabNm.asc();
		if (!ascendingOrdering) {
			order = QVocabulary.vocabulary.vocabNm.desc();
		}
		return order;
	}
	
	/**
	 * Binds the vocabulary sk to the vocab_sk parameter and treats a non-zero single result as
	 * referenced. No row at all counts as unreferenced.
	 */
	private boolean isReferencedByDecisionBuilder(long vocabSk) throws SASDecisionDataServiceException {
		String referencedByDecisionBuilder = queries.getProperty("VocabReferencedByDecision");
		Query query = entityManager.createNativeQuery(referencedByDecisionBuilder);
        query.setParameter("vocab_sk", vocabSk);
		try {
			Object obj = query.getSingleResult();
			return (((Integer)obj).intValue() != 0);
		} catch (NoResultException e) {
			return false;
		}
	}

	/**
	 * Deletion is refused with OBJECT_IN_USE while a decision builder references the vocabulary.
	 * Otherwise it goes through delete, which also removes the folder link.
	 */
	@Override
	public void deleteWithCheck(Vocabulary voc) throws SASDecisionDataServiceException {
		if (isReferencedByDecisionBuilder(voc.getVocabSk())) {
			throw new SASDecisionDataServiceException("Vocabulary.OperationValidator.Inuse.fail.txt", SASDecisionDataServiceException.OBJECT_IN_USE);
		}
		delete(voc);				
	}

	/**
	 * The sk is read before filter runs because filter returns null when the caller lacks
	 * permission, and the id is still needed for the message. Remote and service failures are
	 * translated into the unchecked service exception. A null vocabulary is ignored.
	 */
	private void checkPermissionsOnVacabulary(Vocabulary vocabulary) {
		if (vocabulary != null) {
			try {
				long vocabId = vocabulary.getVocabSk();
				vocabulary = this.folderConfigService.filter(vocabulary);
				if (vocabulary == null) {
					throw new SASDecisionDataServiceException("Vocab.Rest.Permission.Error.fmt.txt", new String[] { String.valueOf(vocabId) },
							SASDecisionDataServiceException.NO_PERMISSION);
				}

			} catch (RemoteException e) {
				throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
			} catch (ServiceException ex) {
				throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
			}
		}
	}

}
