/*
 * Maps the VideoClicks element: one optional click-through URL and any number of ClickTracking
 * URLs.
 */
package com.talnemex.advertisement.xml;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "VideoClicks", strict = false)
public class VideoClicks {
    @Element(name = "ClickThrough", required = false)
    private String mClickThrough;
    @ElementList(inline = true, entry = "ClickTracking", required = false)
    private List<ClickTracking> mClickTracking;

    public String getClickThrough() {
        return mClickThrough;
    }

    public List<ClickTracking> getClickTracking() {
        // Missing tracking entries give an empty list, while a missing click-through is simply
        // null.
        return mClickTracking != null ? mClickTracking : Collections.<ClickTracking>emptyList();
    }
}
