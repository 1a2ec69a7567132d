/* Stand-in for the platform's prompt definition of a whole number value. */
package com.ralnoro.prompts.definitions;

public class IntegerDefinition extends PromptDefinition {

    public IntegerDefinition(String name) {
        super(name);
    }
}
