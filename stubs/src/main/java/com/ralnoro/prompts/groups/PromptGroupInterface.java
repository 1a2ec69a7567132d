/* Stand-in for the platform's group of prompt definitions. */
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.PromptDefinition;

public interface PromptGroupInterface {

    void addPromptDefinition(PromptDefinition definition);

    /** Removes every definition; with includeSubgroups, those of nested groups too. */
    void removeAllPromptDefinitions(boolean includeSubgroups);
}
