/*
 * Plain list contract: items of any type; the presenter declares nothing.
 */
package com.talnemex.v3.contract

object ListItems {
    interface View {
        fun showItems(items: List<Any>)
    }

    interface Presenter
}
