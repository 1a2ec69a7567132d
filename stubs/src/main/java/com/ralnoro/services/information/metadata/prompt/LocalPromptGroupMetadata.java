/* Stand-in for the platform's prompt group metadata object: in memory, an editable group and the definitions last saved. */
package com.ralnoro.services.information.metadata.prompt;

import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.information.metadata.LocalMetadata;

import java.util.ArrayList;
import java.util.List;

public class LocalPromptGroupMetadata extends LocalMetadata implements OMRPromptGroupInterface {

    private final PromptGroup promptGroup;
    private final List<PromptDefinition> savedDefinitions = new ArrayList<PromptDefinition>();

    public LocalPromptGroupMetadata(String name) {
        super("Prompt", "PromptGroup", name);
        this.promptGroup = new PromptGroup(name);
    }

    public PromptGroupInterface getPromptGroup() {
        return promptGroup;
    }

    /** The definitions as last stored by PromptsPersistUtil. */
    public List<PromptDefinition> getSavedDefinitions() {
        return new ArrayList<PromptDefinition>(savedDefinitions);
    }

    /** Replaces the stored definitions with those of the group. */
    void save(PromptGroupInterface group) {
        savedDefinitions.clear();
        if (group instanceof PromptGroup) {
            savedDefinitions.addAll(((PromptGroup) group).getPromptDefinitions());
        }
    }
}
