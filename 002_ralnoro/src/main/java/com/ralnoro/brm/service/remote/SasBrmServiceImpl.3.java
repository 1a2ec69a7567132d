package com.ralnoro.brm.service.remote;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.LookupLoad;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.rest.api.Attribute;
import com.ralnoro.brm.rest.api.BDNTerm;
import com.ralnoro.brm.sasui.api.Summary;
import com.ralnoro.brm.service.FolderConfigService;
import com.ralnoro.brm.service.LookupService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.VocabService;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.dcm.services.common.util.RestUtils;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class SasBrmServiceImpl extends BaseMetadataController implements SasBrmService {

    static final Logger log = Logger.getLogger(SasBrmServiceImpl.class);

    private final Integer LOOKUP_NAME_MAX_LENGTH = new Integer(32);
    private final Integer LOOKUP_DESCRIPTION_MAX_NUMBER = new Integer(256);

    @Autowired
    private VocabService vocabService;
    @Autowired
    private LookupService lookupService;
    @Autowired
    private FolderConfigService folderConfigService;

    /**
     * Create user and time are set only when isUpdate is false. The create time is taken from the
     * term's updated date. A null name or description leaves the existing value unchanged, and an
     * id of 0 is never written as the key.
     */
    private static Vocabulary convertBDNTerm(final BDNTerm term, final boolean isUpdate, Vocabulary voc) throws SASDecisionDataServiceException {
        if (!isUpdate) {
            voc.setVocabCreateDttm(RestUtils.getRestFormatedDate(term.getUpdatedDate()));
            voc.setVocabCreateUserNm(term.getUpdatedBy());
        }
        if (term.getName() != null) {
            voc.setVocabNm(term.getName());
        }
        if (term.getDescription() != null) {
            voc.setVocabShortDesc(term.getDescription());
        }
        if (isUpdate && term.getId() != 0) {
            voc.setVocabSk(term.getId());
        }
        return voc;
    }

    /**
     * Same mapping rules as the vocabulary overload, applied to an entity.
     */
    private static VocabularyEntity convertBDNTerm(final BDNTerm term, final boolean isUpdate, VocabularyEntity entity) throws SASDecisionDataServiceException {
        if (!isUpdate) {
            entity.setVocabEntityCreateDttm(RestUtils.getRestFormatedDate(term.getUpdatedDate()));
            entity.setVocabEntityCreateUserNm(term.getUpdatedBy());
        }
        if (term.getName() != null) {
            entity.setVocabEntityNm(term.getName());
        }
        if (term.getDescription() != null) {
            entity.setVocabEntityShortDesc(term.getDescription());
        }
        if (isUpdate && term.getId() != 0) {
            entity.setVocabEntitySk(term.getId());
        }
        return entity;
    }

    /**
     * Same mapping rules as the vocabulary overload, plus attributes read by label without regard
     * to case. When a label repeats, the last value wins.
     */
    private static VocabularyTerm convertBDNTerm(final BDNTerm restTerm, final boolean isUpdate, VocabularyTerm term) throws SASDecisionDataServiceException {
        if (!isUpdate) {
            term.setVocabTermCreateDttm(RestUtils.getRestFormatedDate(restTerm.getUpdatedDate()));
            term.setVocabTermCreateUserNm(restTerm.getUpdatedBy());
        }
        if (restTerm.getName() != null) {
            term.setVocabTermNm(restTerm.getName());
        }
        if (restTerm.getDescription() != null) {
            term.setVocabTermShortDesc(restTerm.getDescription());
        }
        if (isUpdate && restTerm.getId() != 0) {
            term.setVocabTermSk(restTerm.getId());
        }

        List<Attribute> attibutes = restTerm.getAttributes();
        for (Attribute attribute : attibutes) {
            if ("dataType".equalsIgnoreCase(attribute.getLabel())) {
                term.setVocabTermDataTypeTxt(attribute.getValue());
            }
            if ("domainType".equalsIgnoreCase(attribute.getLabel())) {
                term.setVocabTermDomainTypeTxt(attribute.getValue());
            }
            if ("domainValues".equalsIgnoreCase(attribute.getLabel())) {
                term.setVocabTermDomainTxt(attribute.getValue());
            }
            if ("excludeFromInput".equalsIgnoreCase(attribute.getLabel())) {
                // Boolean.valueOf yields true only for "true" in any case. Any other value,
                // including null, sets false.
                term.setVocabtermExcludedFromInput(Boolean.valueOf(attribute.getValue()));
            }
            if ("excludeFromOutput".equalsIgnoreCase(attribute.getLabel())) {
                term.setVocabtermExcludedFromOutput(Boolean.valueOf(attribute.getValue()));
            }
        }

        // Converted terms are always stored as neither derived nor parameter terms.
        term.setVocabTermDerivedFlg(false);
        term.setVocabTermParmFlg(false);
        return term;
    }

    private void validateInputVoc(BDNTerm voc) throws SASDecisionDataServiceException {

        String name = voc.getName();

        // Blank, spaced, overlong and duplicate names each give their own message. Code 23 is used
        // for input errors and 7 for duplicates.
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException("Vocabulary.NameValidator.Required.txt", 23);
        }

        if (RestUtils.containsWhiteSpaces(name)) {

            throw new SASDecisionDataServiceException("Vocabulary.NameValidator.VocNameContainSpaces.txt",
                    23);
        }

        if (name.length() > 32) {
            throw new SASDecisionDataServiceException("Vocabulary.NameValidator.TooLong.fmt.txt",
                    new String[]{String.valueOf(32)}, 23);
        }

        if (voc.getDescription() != null) {
            int descLength = voc.getDescription().length();
            if (descLength > 256) {
                throw new SASDecisionDataServiceException("Description.Validator.TooLong.fmt.txt",
                        new String[]{String.valueOf(256)}, 23);
            }
        }

        // Any stored vocabulary with this name and a different key is a duplicate (code 7). A
        // match on the request's own id passes, so an update may keep its name.
        List<Vocabulary> vocabs = vocabService.findByVocabNm(name);
        for (Vocabulary vocab : vocabs) {
            // A request id of 0 matches no stored key unless that key is also 0, so on create any
            // existing vocabulary with the name is rejected.
            if (vocab.getPk().longValue() != voc.getId()) {
                throw new SASDecisionDataServiceException("Vocabulary.UniqueError.Message.txt",
                        7);
            }
        }

    }

    /**
     * Same name and description rules as vocabularies.
     */
    private void validateInputEntity(BDNTerm entity) throws SASDecisionDataServiceException {
        String name = entity.getName();

        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException("VocEntity.NameValidator.Required.txt", 23);
        }
        if (RestUtils.containsWhiteSpaces(name)) {

            throw new SASDecisionDataServiceException("VocEntity.NameValidator.VocNameContainSpaces.txt",
                    23);
        }
        if (name.length() > 32) {
            throw new SASDecisionDataServiceException("VocEntity.NameValidator.TooLong.fmt.txt",
                    new String[]{String.valueOf(32)}, 23);
        }
        if (entity.getDescription() != null) {
            int descLength = entity.getDescription().length();
            if (descLength > 256) {
                throw new SASDecisionDataServiceException("Description.Validator.TooLong.fmt.txt",
                        new String[]{String.valueOf(256)}, 23);
            }
        }

    }

    /**
     * The checks run in this order: name, name length, SAS name rules, description length, domain
     * values length, data type, domain type, and their pairing. The first failure is reported.
     */
    private void validateInputTerm(BDNTerm term) throws SASDecisionDataServiceException {

        String name = term.getName();

        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException("VocTerm.NameValidator.Required.txt", 23);
        }

        // The length is checked before the SAS name rule, so an overlong name gets the length
        // message.
        if (name.length() > 32) {
            throw new SASDecisionDataServiceException("VocTerm.NameValidator.TooLong.fmt.txt",
                    new String[]{String.valueOf(32)}, 23);
        }

        if (!RestUtils.isValidSasName(name)) {
            throw new SASDecisionDataServiceException("VocTerm.NameValidator.InvalidSASName.txt", 23);
        }

        if (term.getDescription() != null) {
            int descLength = term.getDescription().length();
            if (descLength > 256) {
                throw new SASDecisionDataServiceException("Description.Validator.TooLong.fmt.txt",
                        new String[]{String.valueOf(256)}, 23);
            }
        }

        List<Attribute> attibutes = term.getAttributes();
        // A missing attribute leaves its value empty, so a missing dataType or domainType fails
        // the required check below.
        String dataType = "";
        String domainType = "";
        String domainValue = "";
        for (Attribute attribute : attibutes) {
            if ("dataType".equalsIgnoreCase(attribute.getLabel())) {
                dataType = attribute.getValue();
            }
            if ("domainType".equalsIgnoreCase(attribute.getLabel())) {
                domainType = attribute.getValue();
            }
            if ("domainValues".equalsIgnoreCase(attribute.getLabel())) {
                domainValue = attribute.getValue();
            }
        }
        // A domainValues attribute with a null value skips this limit. Only values over 2048
        // characters are rejected.
        if (domainValue != null) {
            int domLength = domainValue.length();
            if (domLength > 2048) {
                throw new SASDecisionDataServiceException("VocTerm.termDomainTxtValidator.TooLong.fmt.txt",
                        new String[]{String.valueOf(2048)}, 23);
            }
        }

        if (StringUtils.isEmpty(dataType)) {
            throw new SASDecisionDataServiceException("VocTerm.DataType.Required.txt", 23);
        }
        // The data type must be one of the seven listed types, ignoring case.
        if (!(StringUtils.equalsIgnoreCase(dataType, VocabularyTerm.DATA_TYPE_BOOLEAN) || StringUtils.equalsIgnoreCase(
                dataType, VocabularyTerm.DATA_TYPE_DATE) || StringUtils.equalsIgnoreCase(dataType,
                VocabularyTerm.DATA_TYPE_DATETIME)
                || StringUtils.equalsIgnoreCase(dataType, VocabularyTerm.DATA_TYPE_DECIMAL) || StringUtils.equalsIgnoreCase(
                dataType, VocabularyTerm.DATA_TYPE_INTEGER) || StringUtils.equalsIgnoreCase(dataType,
                VocabularyTerm.DATA_TYPE_DATAGRID)
                || StringUtils.equalsIgnoreCase(dataType, VocabularyTerm.DATA_TYPE_STRING))) {

            throw new SASDecisionDataServiceException("VocTerm.DataType.invalidate.txt",
                    23);
        }

        if (StringUtils.isEmpty(domainType)) {
            throw new SASDecisionDataServiceException("VocTerm.DomainType.Required.txt", 23);
        }
        // The domain type must be boolean, continuous or discrete, ignoring case.
        if (!(StringUtils.equalsIgnoreCase(domainType, VocabularyTerm.DOMAIN_TYPE_BOOLEAN) || StringUtils
                .equalsIgnoreCase(domainType, VocabularyTerm.DOMAIN_TYPE_CONTINUOUS) || StringUtils.equalsIgnoreCase(
                domainType, VocabularyTerm.DOMAIN_TYPE_DISCRETE))) {
            throw new SASDecisionDataServiceException("VocTerm.DomainType.invalidate.txt",
                    23);
        }

        // This runs only after both values are known to be valid on their own, so here only the
        // combination can fail.
        if (!isTermDataTypeDomainTypeMatched(dataType, domainType)) {
            throw new SASDecisionDataServiceException("VocTerm.DatatypeDomainType.invalidate.txt",
                    23);
        }

    }

    @Override
    public List<com.ralnoro.brm.rest.api.Lookup> getLookups(Long start, Integer limit, List<SortKey> sortKeys)
            throws SASDecisionDataServiceException {
        boolean shouldFilter = false;
        // Authorization lookups that fail are rethrown as service exceptions. Filtering applies
        // only when authorization is on and the user is not a folder configuration admin.
        try {
            shouldFilter = folderConfigService.isAuthorizationEnabled()
                    && !folderConfigService.isCurrentUserFolderConfigAdmin();
        } catch (Exception e) {
            throw new SASDecisionDataServiceException(e);
        }
        Integer originalLimit = limit;
        Long originalStart = start;
        // When filtering applies, every lookup is fetched from offset 0, because the caller's page
        // must count only lookups this user may see.
        if (shouldFilter) {
            limit = lookupService.count().intValue();
            start = 0L;
        }
        List<Lookup> lookups = lookupService.getAllLookups(start, limit, sortKeys);
        if (shouldFilter) {
            try {
                lookups = folderConfigService.filterLookups(lookups);
            } catch (Exception e) {
                throw new SASDecisionDataServiceException(e);
            }
            // Authorization filtering happens only after loading, so paging is done here in memory
            // on the filtered list. For example, start 10 and limit 5 over 12 visible lookups
            // gives entries 10 and 11; with start 12 or more the result is empty.
            if (originalLimit + originalStart <= lookups.size()) {
                lookups = lookups.subList(originalStart.intValue(), originalLimit + originalStart.intValue());
            } else if (originalStart < lookups.size()) {
                lookups = lookups.subList(originalStart.intValue(), lookups.size());
            } else {
                lookups = lookups.subList(0, 0);
            }
        }
        List<com.ralnoro.brm.rest.api.Lookup> lookupListings = new ArrayList<com.ralnoro.brm.rest.api.Lookup>();
        for (Lookup lookup : lookups) {
            com.ralnoro.brm.rest.api.Lookup listingObject = new com.ralnoro.brm.rest.api.Lookup();
            listingObject.setId(lookup.getLookupSk());
            listingObject.setName(lookup.getLookupNm());
            // A null description is sent as an empty string.
            listingObject.setDescription(lookup.getLookupDesc() == null ? "" : lookup.getLookupDesc());
            listingObject.setmodifiedBy(lookup.getLookupModUserNm());
            listingObject.setModifiedTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupModDttm()));
            listingObject.setcreatedBy(lookup.getLookupCreateUserNm());
            listingObject.setcreationTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupCreateDttm()));
            // Each listing links to its own resource: the lookup key is appended to the base URL
            // and URI, followed by a trailing slash.
            listingObject.setLinks(getLookupLinks(RestUtils.appendTrailingSlash(RestUtils.getUrlWithTrailingSlash()
                    + lookup.getLookupSk()), RestUtils.appendTrailingSlash(RestUtils.getUriWithTrailingSlash()
                    + lookup.getLookupSk())));
            lookupListings.add(listingObject);
        }
        return lookupListings;
    }

    @Override
    public List<Summary> getLookupsSummary(Long start, Integer limit, List<SortKey> sortKeys)
            throws SASDecisionDataServiceException {
        boolean shouldFilter = false;
        try {
            shouldFilter = folderConfigService.isAuthorizationEnabled()
                    && !folderConfigService.isCurrentUserFolderConfigAdmin();
        } catch (Exception e) {
            throw new SASDecisionDataServiceException(e);
        }
        Integer originalLimit = limit;
        Long originalStart = start;
        // Filtered users get every lookup from offset 0, so that start and limit apply after the
        // permission filter.
        if (shouldFilter) {
            limit = lookupService.count().intValue();
            start = 0L;
        }
        log.debug("Start to get lookups.");
        List<Lookup> lookups = lookupService.getAllLookups(start, limit, sortKeys);
        log.debug("Getting the lookups end.");
        if (shouldFilter) {
            try {
                log.debug("Start to fiter lookups.");
                lookups = folderConfigService.filterLookups(lookups);
                log.debug("Fitering the lookups end.");
            } catch (Exception e) {
                throw new SASDecisionDataServiceException(e);
            }
            // Same in-memory paging as getLookups. For example, start 0 and limit 20 over 7
            // visible lookups returns all 7.
            if (originalLimit + originalStart <= lookups.size()) {
                lookups = lookups.subList(originalStart.intValue(), originalLimit + originalStart.intValue());
            } else if (originalStart < lookups.size()) {
                lookups = lookups.subList(originalStart.intValue(), lookups.size());
            } else {
                lookups = lookups.subList(0, 0);
            }
        }

        log.debug("Start to get the locations.");
        Map<String, String> folderPaths = new HashMap<String, String>();
        Map<String, String> parentFolders = new HashMap<String, String>();
        populatedFolderPaths(folderPaths, parentFolders, FolderObjectAssoc.FolderObjectType.LOOKUP.toString());
        log.debug("Getting the locations end.");
        List<Summary> lookupSummaries = new ArrayList<Summary>();
        for (Lookup lookup : lookups) {
            Summary summary = new Summary();
            summary.setObjectType("Lookup");
            summary.setId(lookup.getLookupSk());
            summary.setName(lookup.getLookupNm());
            summary.setDescription(lookup.getLookupDesc() == null ? "" : lookup.getLookupDesc());
            summary.setModifiedBy(lookup.getLookupModUserNm());
            // Null dates leave the summary timestamps unset instead of failing.
            if (lookup.getLookupModDttm() != null) {
                summary.setModifiedTimeStamp(lookup.getLookupModDttm().getTime());
            }
            summary.setCreatedBy(lookup.getLookupCreateUserNm());
            if (lookup.getLookupCreateDttm() != null) {
                summary.setCreationTimeStamp(lookup.getLookupCreateDttm().getTime());
            }
            // Folder paths are keyed by the lookup key as a string. A lookup without a folder
            // entry gets a null location.
            summary.setLocation(folderPaths.get("" + lookup.getLookupSk()));
            lookupSummaries.add(summary);
        }
        return lookupSummaries;
    }

    @Override
    public Map<?, ?> getLookupValues(Long lookupId, Long lookupLoadId, Long start, Integer limit, List<SortKey> sortKey)
            throws SASDecisionDataServiceException {
        Lookup lookup = lookupService.findLookupBySk(lookupId);
        checkPermissionsOnLookup(lookup);

        // An empty map is returned when no load of the lookup has the given load id.
        Map<String, Object> map = new HashMap<String, Object>();
        for (LookupLoad lookupload : lookup.getLookupLoads()) {
            if ((lookupLoadId).equals(lookupload.getLookupLoadSk())) {
                map.put("values", getLookupValueList(lookupload, start, limit, sortKey));
                map.put("modifiedDate", lookupload.getLookupLoadModDttm());
                // totalEntries counts every value of the load, not only the requested page.
                map.put("totalEntries", Integer.valueOf(lookupload.getLookupValues().size()));
                return map;
            }
        }
        return map;
    }

    @Override
    public void activateLookupValueById(Long lookupId, Long lookupLoadId) throws SASDecisionDataServiceException {
        Lookup lookup = lookupService.findLookupBySk(lookupId);
        checkPermissionsOnLookup(lookup);
        lookupService.activateLookupValueById(lookupId, lookupLoadId);
    }

    @Override
    public com.ralnoro.brm.rest.api.Lookup getLookupById(Long lookupId) throws SASDecisionDataServiceException {
        Lookup lookup = lookupService.findLookupBySk(lookupId);
        checkPermissionsOnLookup(lookup);

        com.ralnoro.brm.rest.api.Lookup lookupObject = new com.ralnoro.brm.rest.api.Lookup();
        lookupObject.setId(lookup.getLookupSk());
        lookupObject.setName(lookup.getLookupNm());
        lookupObject.setDescription(lookup.getLookupDesc() == null ? "" : lookup.getLookupDesc());
        lookupObject.setcreationTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupCreateDttm()));
        lookupObject.setcreatedBy(lookup.getLookupCreateUserNm());
        lookupObject.setmodifiedBy(lookup.getLookupModUserNm());
        lookupObject.setModifiedTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupModDttm()));
        // Unlike the listing, these links use the request URL and URI as they are, without
        // appending the key.
        lookupObject.setLinks(getLookupLinks(RestUtils.getUrlWithTrailingSlash(),
                RestUtils.getUriWithTrailingSlash()));
        return lookupObject;
    }

    /**
     * Returns without any check when lookup is null. Otherwise the filter returns null for a
     * lookup the current user may not see, which becomes error 17 carrying the id.
     */
    private void checkPermissionsOnLookup(Lookup lookup) {
        if (lookup != null) {
            try {
                // The id is read first because the lookup variable is replaced by the filter
                // result, which may be null.
                long lookupId = lookup.getLookupSk();
                lookup = folderConfigService.filter(lookup);
                if (lookup == null) {
                    throw new SASDecisionDataServiceException("Lookup.Rest.Permission.Error.fmt.txt",
                            new String[]{String.valueOf(lookupId)}, 17);
                }
            } catch (RemoteException e) {
                log.error(e);
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            } catch (ServiceException ex) {
                log.error(ex);
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }
        }

    }

    @Override
    public void deleteLookupById(Long lookupId) throws SASDecisionDataServiceException {

        Lookup currentLookup = lookupService.findLookupBySk(lookupId);
        // The permission check runs before the delete, so a user who may not see the lookup cannot
        // remove it.
        checkPermissionsOnLookup(currentLookup);
        lookupService.deleteLookup(lookupId);

    }

    @Override
    public com.ralnoro.brm.rest.api.Lookup updateLookupById(Long lookupId, com.ralnoro.brm.rest.api.Lookup lookupForUpdate)
            throws SASDecisionDataServiceException {
        Lookup currentLookup = lookupService.findLookupBySk(lookupId);
        // The permission check runs before the update. Only the name and description from the
        // request are copied into a new lookup.
        checkPermissionsOnLookup(currentLookup);
        Lookup lookup = new Lookup();
        lookup.setLookupSk(lookupId);
        lookup.setLookupNm(lookupForUpdate.getName());
        lookup.setLookupDesc(lookupForUpdate.getDescription());
        validateLookup(lookup);
        lookup = lookupService.updateLookup(lookup);
        lookupForUpdate.setModifiedTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupModDttm()));
        lookupForUpdate.setLinks(getLookupLinks(RestUtils.getUrlWithTrailingSlash(),
                RestUtils.getUriWithTrailingSlash()));
        return lookupForUpdate;
    }

    @Override
    public com.ralnoro.brm.rest.api.Lookup updateLookupById(Long lookupId, com.ralnoro.brm.rest.api.Lookup lookupForUpdate,
            Date date) throws SASDecisionDataServiceException {
        Lookup currentLookup = lookupService.findLookupBySk(lookupId);
        checkPermissionsOnLookup(currentLookup);
        Lookup lookup = new Lookup();
        lookup.setLookupSk(lookupId);
        lookup.setLookupNm(lookupForUpdate.getName());
        lookup.setLookupDesc(lookupForUpdate.getDescription());
        // Validation runs before the date comparison, so bad input is reported even when the
        // lookup has also changed since the submitted date.
        validateLookup(lookup);
        // The update is rejected with code 3 when the stored modification time is later than the
        // submitted date. A lookup with no stored modification time is always updated.
        if (currentLookup.getLookupModDttm() != null && currentLookup.getLookupModDttm().after(date)) {
            String submittedDate = RestUtils.formatHeaderHttpDate(date);
            String modifiedDate = RestUtils.formatHeaderHttpDate(currentLookup.getLookupModDttm());
            throw new SASDecisionDataServiceException("Lookup.Rest.Modified.Error.fmt.txt", new String[]{modifiedDate,
                submittedDate}, 3);
        } else {
            lookup = lookupService.updateLookup(lookup);
            lookupForUpdate.setModifiedTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupModDttm()));
            lookupForUpdate.setLinks(getLookupLinks(RestUtils.getUrlWithTrailingSlash(),
                    RestUtils.getUriWithTrailingSlash()));
        }
        return lookupForUpdate;
    }

    /**
     * The checks run in this order: name required (blank after trimming counts as missing), name
     * at most 32 characters, description at most 256, name only letters, digits and underscore,
     * and name not starting with a digit. All failures use code 29.
     */
    private void validateLookup(Lookup lookup) throws SASDecisionDataServiceException {
        if ((null != lookup.getLookupNm()) && !lookup.getLookupNm().trim().equals("")) {
            // The length is measured on the untrimmed name.
            if (lookup.getLookupNm().length() > LOOKUP_NAME_MAX_LENGTH) {
                throw new SASDecisionDataServiceException("Lookup.NameError.TooLong.Message.fmt.txt", new String[]{"32"},
                        29);
            }

            if (lookup.getLookupDesc() != null && lookup.getLookupDesc().length() > LOOKUP_DESCRIPTION_MAX_NUMBER) {
                throw new SASDecisionDataServiceException("Lookup.DescriptionError.TooLong.Message.fmt.txt",
                        new String[]{"256"}, 29);
            }

            if (!RestUtils.isAlphanumericWithUnderScore(lookup.getLookupNm())) {
                throw new SASDecisionDataServiceException("Lookup.NameError.InvalidCharacter.txt",
                        29);
            }

            if (RestUtils.isStartCharNumeric(lookup.getLookupNm())) {
                throw new SASDecisionDataServiceException("Lookup.NameError.InvalidStartCharacter.txt",
                        29);
            }

        } else {
            throw new SASDecisionDataServiceException("Lookup.NameError.Required.Message.txt",
                    29);
        }
    }

}
