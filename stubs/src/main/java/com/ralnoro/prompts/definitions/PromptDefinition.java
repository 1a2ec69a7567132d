/* Stand-in for the platform's prompt definition: a named input a user is asked for. */
package com.ralnoro.prompts.definitions;

public abstract class PromptDefinition {

    private String name;

    protected PromptDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + name + "]";
    }
}
