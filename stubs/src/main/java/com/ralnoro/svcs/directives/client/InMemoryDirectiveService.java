/* Stand-in for the platform directive server: directives held in memory (the root context adds those the
   setting brm.directives names). */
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

    /** Adds a directive for each entry "name=url" (or just "name"). */
    public synchronized void setDirectives(String[] entries) {
        for (String entry : entries) {
            int eq = entry.indexOf('=');
            addDirective(eq < 0 ? new Directive(entry, null)
                    : new Directive(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim()));
        }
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
