/* Stand-in for the platform's prompt group: an in-memory ordered list of definitions and nested groups. */
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.PromptDefinition;

import java.util.ArrayList;
import java.util.List;

public class PromptGroup implements PromptGroupInterface {

    private final String name;
    private final List<PromptDefinition> definitions = new ArrayList<PromptDefinition>();
    private final List<PromptGroup> subgroups = new ArrayList<PromptGroup>();

    public PromptGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addPromptDefinition(PromptDefinition definition) {
        if (definition != null) {
            definitions.add(definition);
        }
    }

    public List<PromptDefinition> getPromptDefinitions() {
        return new ArrayList<PromptDefinition>(definitions);
    }

    public void addSubgroup(PromptGroup group) {
        if (group != null) {
            subgroups.add(group);
        }
    }

    public List<PromptGroup> getSubgroups() {
        return new ArrayList<PromptGroup>(subgroups);
    }

    public void removeAllPromptDefinitions(boolean includeSubgroups) {
        definitions.clear();
        if (includeSubgroups) {
            for (PromptGroup group : subgroups) {
                group.removeAllPromptDefinitions(true);
            }
        }
    }
}
