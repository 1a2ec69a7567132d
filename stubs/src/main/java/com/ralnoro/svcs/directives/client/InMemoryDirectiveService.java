/* Stand-in for the platform directive server: directives held in memory. */
package com.ralnoro.svcs.directives.client;

import java.util.ArrayList;
import java.util.List;

public class InMemoryDirectiveService implements DirectiveServiceInterface {
    private final List<Directive> directives = new ArrayList<Directive>();

    public synchronized void addDirective(Directive directive) {
        if (directive == null || directive.getName() == null) {
            throw new IllegalArgumentException("A directive needs a name");
        }
        directives.add(directive);
    }

    @Override
    public synchronized List<Directive> find(String name) {
        List<Directive> found = new ArrayList<Directive>();
        for (Directive directive : directives) {
            if (directive.getName().equals(name)) {
                found.add(directive);
            }
        }
        return found;
    }
}
