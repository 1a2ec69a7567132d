/* Stand-in for the platform's prompt definition of a decimal number value. */
package com.ralnoro.prompts.definitions;

public class DoubleDefinition extends PromptDefinition {

    public DoubleDefinition(String name) {
        super(name);
    }
}
