/*
 * Rx mapping function that returns the first page whose id equals id or whose uid equals slug, or
 * null if none match.
 */
package com.talnemex.viewmodel

import com.talnemex.data.PageData
import rx.functions.Func1

internal class PageByIdOrSlug(
    val id: String?,
    val slug: String
) : Func1<List<PageData>, PageData?> {
    override fun call(pages: List<PageData>) = pages.find { it.id == id || it.uid == slug }
}
