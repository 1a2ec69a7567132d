/*
 * Stand-in for the platform's BusinessRuleFlow object: in memory, its DAV path, keywords, and the data sets and
 * parameters recorded for each version; the versions' content is kept on the content (DAV) repository of its
 * metadata server, in the item "<DAV path><name>/item". When a version's content is the XML that the program publishes,
 * its data sets ("DataSet" elements with their "Term"s, by role input, output or rulesFired) and its code (the "Code"
 * element) are read from it.
 */
package com.ralnoro.services.information.metadata.businessruleflow;

import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryDAVRepository;
import com.ralnoro.services.information.InMemoryMetadataServer;
import com.ralnoro.services.information.metadata.LocalContent;
import com.ralnoro.services.information.metadata.LocalMetadata;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LocalBusinessRuleFlow extends LocalMetadata implements BusinessRuleFlowInterface {

    private String davPath;
    private final Set<String> keywords = new LinkedHashSet<String>();
    private final Map<String, List<DataSetInterface>> inputs = new LinkedHashMap<String, List<DataSetInterface>>();
    private final Map<String, List<DataSetInterface>> outputs = new LinkedHashMap<String, List<DataSetInterface>>();
    private final Map<String, List<DataSetInterface>> rulesFired = new LinkedHashMap<String, List<DataSetInterface>>();
    private final Map<String, List<TermInterface>> parameters = new LinkedHashMap<String, List<TermInterface>>();
    private final Map<String, String> codes = new LinkedHashMap<String, String>();

    public LocalBusinessRuleFlow(String name) {
        super("Transformation", "BusinessRuleFlow", name);
        Transformation entity = new Transformation();
        entity.setName(name);
        entity.setPublicType("BusinessRuleFlow");
        setRepositoryEntity(entity);
    }

    public String getDavPath() {
        return davPath;
    }

    public void setDavPath(String davPath) {
        this.davPath = davPath;
    }

    public Set<String> getKeywords() {
        return new LinkedHashSet<String>(keywords);
    }

    public void addKeyword(String keyword) {
        keywords.add(keyword);
    }

    public void removeKeyword(String keyword) {
        keywords.remove(keyword);
    }

    /** Checks the content in as a new version of the item, numbered 1.0, 1.1, 1.2, ... */
    public String addVersion(byte[] content) throws ServiceException {
        LocalContent item = item(true);
        item.setContentFromBytes(content == null ? new byte[0] : content);
        String version = item.version();
        readContent(version, content);
        return version;
    }

    /** Records the data sets and the code of a version from its XML; content that is no such XML records nothing. */
    private void readContent(String version, byte[] content) {
        org.w3c.dom.Document xml;
        try {
            xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(content));
        } catch (Exception notXml) {
            return;
        }
        Map<String, List<DataSetInterface>> byRole = new LinkedHashMap<String, List<DataSetInterface>>();
        NodeList dataSets = xml.getElementsByTagName("DataSet");
        for (int i = 0; i < dataSets.getLength(); i++) {
            Element dataSet = (Element) dataSets.item(i);
            LocalDataSet read = new LocalDataSet(dataSet.getAttribute("id"), dataSet.getAttribute("id"));
            NodeList terms = dataSet.getElementsByTagName("Term");
            for (int j = 0; j < terms.getLength(); j++) {
                Element term = (Element) terms.item(j);
                read.addTerm(new LocalTerm(term.getAttribute("id"), term.getAttribute("name"), term.getAttribute("dataType")));
            }
            if (!byRole.containsKey(dataSet.getAttribute("role"))) {
                byRole.put(dataSet.getAttribute("role"), new ArrayList<DataSetInterface>());
            }
            byRole.get(dataSet.getAttribute("role")).add(read);
        }
        setDataSets(version, byRole.get("input"), byRole.get("output"), byRole.get("rulesFired"), null);
        NodeList code = xml.getElementsByTagName("Code");
        if (code.getLength() > 0) {
            codes.put(version, code.item(0).getTextContent());
        }
    }

    public List<String> getVersions() throws ServiceException {
        LocalContent item = item(false);
        return item == null ? new ArrayList<String>() : item.getPreviousVersionNames();
    }

    public String defaultVersion() throws ServiceException {
        List<String> versions = getVersions();
        return versions.isEmpty() ? null : versions.get(versions.size() - 1);
    }

    public boolean contentExists() throws ServiceException {
        return !getVersions().isEmpty();
    }

    public byte[] getXml(String version) throws ServiceException {
        LocalContent item = item(false);
        LocalContent content = item == null ? null : (LocalContent) item.getVersion(version);
        return content == null ? null : content.getContent();
    }

    /** The code the version's XML holds, else the whole content as text. */
    public String getCode(String version) throws ServiceException {
        if (codes.containsKey(version)) {
            return codes.get(version);
        }
        byte[] content = getXml(version);
        return content == null ? null : new String(content, StandardCharsets.UTF_8);
    }

    /** The content item on the metadata server's content repository, made when missing if create is set. */
    private LocalContent item(boolean create) throws ServiceException {
        InMemoryDAVRepository dav = getRepository() != null && getRepository().getServer() instanceof InMemoryMetadataServer
                ? ((InMemoryMetadataServer) getRepository().getServer()).getContentRepository() : null;
        if (dav == null) {
            throw new BRMDAVUnavailableException("No content repository for the BusinessRuleFlow " + getName());
        }
        String path = (davPath == null ? "" : davPath) + getName() + "/item";
        LocalContent item = (LocalContent) dav.fetch(path);
        if (item == null && create) {
            item = (LocalContent) dav.newMetadata(path, "item", "item");
            dav.addEntity(item);
        }
        return item;
    }

    /** Records the data sets and parameters that a version reads and writes. */
    public void setDataSets(String version, List<DataSetInterface> versionInputs, List<DataSetInterface> versionOutputs,
            List<DataSetInterface> versionRulesFired, List<TermInterface> versionParameters) {
        inputs.put(version, copy(versionInputs));
        outputs.put(version, copy(versionOutputs));
        rulesFired.put(version, copy(versionRulesFired));
        parameters.put(version, versionParameters == null ? new ArrayList<TermInterface>()
                : new ArrayList<TermInterface>(versionParameters));
    }

    public List<DataSetInterface> getInputsForVersion(String version) {
        return copy(inputs.get(version));
    }

    public List<DataSetInterface> getOutputsForVersion(String version) {
        return copy(outputs.get(version));
    }

    public List<DataSetInterface> getRulesFiredOutput(String version) {
        return copy(rulesFired.get(version));
    }

    public List<TermInterface> getParameters(String version) {
        List<TermInterface> terms = parameters.get(version);
        return terms == null ? new ArrayList<TermInterface>() : new ArrayList<TermInterface>(terms);
    }

    private static List<DataSetInterface> copy(List<DataSetInterface> dataSets) {
        return dataSets == null ? new ArrayList<DataSetInterface>() : new ArrayList<DataSetInterface>(dataSets);
    }
}
