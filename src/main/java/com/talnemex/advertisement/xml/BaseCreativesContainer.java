/*
 * Maps the optional Error, Impression and Extensions children that InLine and Wrapper share, using
 * Simple XML.
 */
package com.talnemex.advertisement.xml;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * What InLine and Wrapper share: error and impression URLs, and the extensions.
 */
public class BaseCreativesContainer {
    /**
     * Inline means the Error entries sit directly under the parent, with no wrapping list element.
     */
    @ElementList(inline = true, entry = "Error", required = false)
    private List<Error> mErrors;
    @ElementList(inline = true, entry = "Impression", required = false)
    private List<Impression> mImpressions;
    @Element(name = "Extensions", required = false)
    private Extensions mExtensions;

    /**
     * An absent list comes back empty rather than null, so callers can loop directly;
     * getExtensions can still return null.
     */
    public List<Error> getErrors() {
        return mErrors != null ? mErrors : Collections.<Error>emptyList();
    }

    public List<Impression> getImpressions() {
        return mImpressions != null ? mImpressions : Collections.<Impression>emptyList();
    }

    public Extensions getExtensions() {
        return mExtensions;
    }
}
