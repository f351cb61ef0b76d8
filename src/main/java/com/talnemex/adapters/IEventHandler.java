package com.talnemex.adapters;

/**
 * A view model that the items of its list call back: it is bound to each item as its handler.
 */
public interface IEventHandler {
}
