/*
 * Maps an InLine ad: the shared error, impression and extension fields plus its Creatives list,
 * which getCreatives returns as an empty list when it is absent.
 */
package com.talnemex.advertisement.xml;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "InLine", strict = false)
public class InLine extends BaseCreativesContainer {
    @ElementList(name = "Creatives", entry = "Creative", required = false)
    private List<Creative> mCreatives;

    public List<Creative> getCreatives() {
        return mCreatives != null ? mCreatives : Collections.<Creative>emptyList();
    }
}
