/* Stand-in for the platform's prompt definition of a true/false value. */
package com.ralnoro.prompts.definitions;

public class BooleanDefinition extends PromptDefinition {

    public BooleanDefinition(String name) {
        super(name);
    }
}
