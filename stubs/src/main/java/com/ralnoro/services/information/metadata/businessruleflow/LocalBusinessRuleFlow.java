/*
 * Stand-in for the platform's BusinessRuleFlow object: in memory, its versions' content, DAV path, keywords,
 * and the data sets and parameters recorded for each version.
 */
package com.ralnoro.services.information.metadata.businessruleflow;

import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.services.information.metadata.LocalMetadata;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalBusinessRuleFlow extends LocalMetadata implements BusinessRuleFlowInterface {

    private String davPath;
    private final Set<String> keywords = new LinkedHashSet<String>();
    private final Map<String, byte[]> versions = new LinkedHashMap<String, byte[]>();
    private final Map<String, List<DataSetInterface>> inputs = new LinkedHashMap<String, List<DataSetInterface>>();
    private final Map<String, List<DataSetInterface>> outputs = new LinkedHashMap<String, List<DataSetInterface>>();
    private final Map<String, List<DataSetInterface>> rulesFired = new LinkedHashMap<String, List<DataSetInterface>>();
    private final Map<String, List<TermInterface>> parameters = new LinkedHashMap<String, List<TermInterface>>();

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

    /** Versions are numbered 1.0, 1.1, 1.2, ... in the order they are added. */
    public String addVersion(byte[] content) {
        String version = "1." + versions.size();
        versions.put(version, content == null ? new byte[0] : content.clone());
        return version;
    }

    public List<String> getVersions() {
        return new ArrayList<String>(versions.keySet());
    }

    public String defaultVersion() {
        String last = null;
        for (String version : versions.keySet()) {
            last = version;
        }
        return last;
    }

    public boolean contentExists() {
        return !versions.isEmpty();
    }

    public byte[] getXml(String version) {
        byte[] content = versions.get(version);
        return content == null ? null : content.clone();
    }

    public String getCode(String version) {
        byte[] content = versions.get(version);
        return content == null ? null : new String(content, StandardCharsets.UTF_8);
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
