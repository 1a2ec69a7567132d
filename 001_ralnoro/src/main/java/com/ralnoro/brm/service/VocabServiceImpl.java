/*
 * Implements the vocabulary service on the shared base service and uses generated query types to
 * delete and update the folder association rows tagged "VOCABULARY" for each vocabulary. Both save
 * paths look up existing vocabularies by name ignoring case and throw the unique-name error, code
 * 7, on a clash. The class-level @Transactional runs each public method in a Spring transaction.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.QFolderObjectAssoc;
import com.ralnoro.brm.model.QVocabulary;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.VocabularyRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository(value = "vocabService")
@Transactional
public class VocabServiceImpl extends BaseServiceImpl<Vocabulary, Long> implements VocabService {

	/**
	 * getRepository hands this injected repository to the base class for plain save, update and
	 * delete.
	 */
	@Autowired
	private VocabularyRepository repository;

	@Override
	public BaseRepository<Vocabulary, Long> getRepository() {
		return repository;
	}

	@Override
	public void delete(Vocabulary voc) {
		// The vocabulary row is deleted first, then every association row with its key and the
		// "VOCABULARY" type code, within the same transaction.
		this.getRepository().delete(voc);
		// remove association relationship
		QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
		this.delete(folderObjectAssoc).where(
				folderObjectAssoc.folderObjectSk.eq(voc.getVocabSk()).and(
						folderObjectAssoc.folderObjectTypeCd.eq("VOCABULARY"))).execute();
	}
	
	public void update(long folderId, Vocabulary voc) throws SASDecisionDataServiceException{
        QVocabulary vocabulary = QVocabulary.vocabulary;
        List<Vocabulary> vocabs = new ArrayList<Vocabulary>();
        vocabs = from(vocabulary).
	             where(vocabulary.vocabNm.equalsIgnoreCase(voc.getVocabNm())).list(vocabulary);
        // Only the first name match is checked; a match with the same key is the vocabulary
        // itself, so renaming "Sales" to "SALES" passes, while taking another vocabulary's name
        // fails.
        if(vocabs.size()>0 && vocabs.get(0).getVocabSk() !=voc.getVocabSk()){
            throw new SASDecisionDataServiceException(
            		"Vocabulary.UniqueError.Message.txt", 7);
        }else{
		   this.update(voc);
		   // move the folder association unless the target folder id is 0
		   if(folderId!=0L){
			   QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
			   this.update(folderObjectAssoc)
			   .where(folderObjectAssoc.folderObjectSk.eq(voc.getVocabSk()).and(
		                folderObjectAssoc.folderObjectTypeCd.eq("VOCABULARY")))
			   .set(folderObjectAssoc.folderSk, folderId).execute();
		   }
        }
	}
	public Vocabulary saveWithCheck(Vocabulary voc) throws SASDecisionDataServiceException{
        QVocabulary vocabulary = QVocabulary.vocabulary;
        List<Vocabulary> vocabs = new ArrayList<Vocabulary>();
        vocabs = from(vocabulary).
	             where(vocabulary.vocabNm.equalsIgnoreCase(voc.getVocabNm())).list(vocabulary);
        // Any case-insensitive match rejects the save; for example, saving "sales" fails when
        // "Sales" exists.
        if(vocabs.size()>0){
            throw new SASDecisionDataServiceException(
            		"Vocabulary.UniqueError.Message.txt", 7);
        }else{
        	return this.save(voc);
        }
	}
}
