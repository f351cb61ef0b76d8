package com.talnemex.adapters;

/**
 * The handler that list items are bound with, and the binding variable it goes to.
 */
public final class ItemEventHandlerViewArg<T> {
    final int bindingVariable;
    final T handler;

    public ItemEventHandlerViewArg(int bindingVariable, T handler) {
        this.bindingVariable = bindingVariable;
        this.handler = handler;
    }
}
