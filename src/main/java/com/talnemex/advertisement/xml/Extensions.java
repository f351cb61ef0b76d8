/*
 * Holds the Extension entries parsed from an Extensions XML element and, on the first
 * getTmExtension call, scans them once for the entry whose type is "TM", caching the result for
 * later calls.
 */
package com.talnemex.advertisement.xml;

import android.text.TextUtils;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Extensions", strict = false)
public class Extensions {
    @ElementList(inline = true, name = "Extension", required = false)
    private List<Extension> mExtensionList;
    private Extension mTmExtension;
    /**
     * Set before the scan, so a missing list or no match is also remembered and the scan is never
     * repeated.
     */
    private boolean mExtensionsResolved;

    public Extension getTmExtension() {
        ensureExtensions();
        return mTmExtension;
    }

    private void ensureExtensions() {
        if (!mExtensionsResolved) {
            mExtensionsResolved = true;
            if (mExtensionList != null) {
                for (Extension extension : mExtensionList) {
                    // There is no break, so if several entries have type "TM" the last one wins.
                    if (TextUtils.equals(extension.type, "TM"))
                        mTmExtension = extension;
                }
            }
        }
    }
}
