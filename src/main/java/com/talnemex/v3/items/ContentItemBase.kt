package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/**
 * An item shown for one piece of content; it has the content's id.
 */
abstract class ContentItemBase<T : WithId>(val data: T) : WithId {
    override val id: String get() = data.id
}
