package com.ralnoro.brm.sasui.api;

import com.ralnoro.brm.dto.VocabularyTermDTO;

import java.io.Serializable;
import java.util.List;

/**
 * Carries updated and deleted vocabulary terms for one entity. Unlike the other request types,
 * both lists start as null, so a body that omits either leaves it null.
 */
public class SaveTermsRequest implements Serializable{
	
	 
	
	private static final long serialVersionUID = 9091102182503231186L;

	private List<VocabularyTermDTO> updatedTermsDTO;
	
	private List<VocabularyTermDTO> deletedTermsDTO;
	
	/**
	 * Stays 0 when the body omits it.
	 */
	private long entitySk;

	

	/**
	 * @return the updatedTermsDTO
	 */
	public List<VocabularyTermDTO> getUpdatedTermsDTO() {
		return updatedTermsDTO;
	}

	/**
	 * @param updatedTermsDTO
	 *            the updatedTermsDTO to set
	 */
	public void setUpdatedTermsDTO(List<VocabularyTermDTO> updatedTermsDTO) {
		this.updatedTermsDTO = updatedTermsDTO;
	}

	/**
	 * @return the deletedTermsDTO
	 */
	public List<VocabularyTermDTO> getDeletedTermsDTO() {
		return deletedTermsDTO;
	}

	/**
	 * @param deletedTermsDTO
	 *            the deletedTermsDTO to set
	 */
	public void setDeletedTermsDTO(List<VocabularyTermDTO> deletedTermsDTO) {
		this.deletedTermsDTO = deletedTermsDTO;
	}

	/**
	 * @return the entitySk
	 */
	public long getEntitySk() {
		return entitySk;
	}

	/**
	 * @param entitySk
	 *            the entitySk to set
	 */
	public void setEntitySk(long entitySk) {
		this.entitySk = entitySk;
	}

	
	
}
