/* Stand-in for the platform's rule flow data set: an in-memory id, name and list of terms. */
package com.ralnoro.services.information.metadata.businessruleflow;

import java.util.ArrayList;
import java.util.List;

public class LocalDataSet implements DataSetInterface {

    private final String id;
    private final String name;
    private final List<TermInterface> terms = new ArrayList<TermInterface>();

    public LocalDataSet(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public LocalDataSet(String id, String name, List<? extends TermInterface> terms) {
        this(id, name);
        if (terms != null) {
            this.terms.addAll(terms);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TermInterface> getTerms() {
        return new ArrayList<TermInterface>(terms);
    }

    public void addTerm(TermInterface term) {
        terms.add(term);
    }
}
