package com.talnemex.baselib.parcelables;

/**
 * Base of the simple parcelable items.
 */
public abstract class BaseItem extends BaseParcelable {
}
