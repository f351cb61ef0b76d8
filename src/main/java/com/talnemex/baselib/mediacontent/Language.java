/*
 * Marker type for a channel's language; it declares no members.
 */
package com.talnemex.baselib.mediacontent;

public interface Language {
}
