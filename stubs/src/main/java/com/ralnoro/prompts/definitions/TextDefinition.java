/* Stand-in for the platform's prompt definition of a text value. */
package com.ralnoro.prompts.definitions;

public class TextDefinition extends PromptDefinition {

    public TextDefinition(String name) {
        super(name);
    }
}
