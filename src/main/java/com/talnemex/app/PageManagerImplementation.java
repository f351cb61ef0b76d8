package com.talnemex.app;

/**
 * The application's page manager; EMPTY stands for an app that manages no pages of its own.
 */
public class PageManagerImplementation {
    public static final PageManagerImplementation EMPTY = new PageManagerImplementation();
}
