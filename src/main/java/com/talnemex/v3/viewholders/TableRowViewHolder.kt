/*
 * Fills one line from a format string with position, team and points, in that order. The string
 * resource must take its arguments in the same order.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.GroupTablesScreen

/**
 * A team's place in a table, with its points.
 */
class TableRowViewHolder(itemView: View) : TypedViewHolder<GroupTablesScreen.Row>(itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)!!

    override fun bind(item: GroupTablesScreen.Row) {
        title.text = resources.getString(R.string.table_row, item.position, item.team, item.points)
    }
}
