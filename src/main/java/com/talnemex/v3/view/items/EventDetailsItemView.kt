/*
 * Exposes an event's name and preview image to data binding, read live from the wrapped item.
 */
package com.talnemex.v3.view.items

import com.talnemex.baselib.parcelables.IImage
import com.talnemex.v3.items.EventDetailsItem

class EventDetailsItemView(item: EventDetailsItem) : ItemViewBase<EventDetailsItem>(item) {
    val name: String?
        get() = item.name

    val preview: IImage
        get() = item.preview
}
