/* Stand-in for the platform's prompt definition of a date value. */
package com.ralnoro.prompts.definitions;

public class DateDefinition extends PromptDefinition {

    public DateDefinition(String name) {
        super(name);
    }
}
