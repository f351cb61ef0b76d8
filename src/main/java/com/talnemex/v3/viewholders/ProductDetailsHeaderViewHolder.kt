/*
 * Shows a product's description and payment-error label, with an expand/collapse toggle that
 * appears only when the collapsed description is truncated. The ellipsize listener set up in init
 * reports whether the collapsed text is cut off, and bind supplies the texts. That listener, bind
 * and both buttons all end in updateDescriptionExpand, which derives every visibility from
 * hasContent, descriptionExpandable and descriptionExpanded.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.utils.ModelUtils
import com.talnemex.utils.setVisible
import com.talnemex.v3.items.ProductItem

class ProductDetailsHeaderViewHolder(itemView: View) : TypedViewHolder<ProductItem>(itemView) {
    private val errorLabel: TextView = itemView.findViewById(R.id.errorLabel)!!
    private val collapsedDescription: TextView = itemView.findViewById(R.id.collapsedDescription)!!
    private val expandedDescription: TextView = itemView.findViewById(R.id.expandedDescription)!!

    private val expandDetailsExpandButton: Button = itemView.findViewById(R.id.expandDetailsExpandButton)!!
    private val collapseDetailsExpandButton: Button = itemView.findViewById(R.id.collapseDetailsExpandButton)!!

    /**
     * This is not reset in bind, so a recycled holder keeps the expanded state it had for its
     * previous item until the ellipsize callback changes it.
     */
    private var descriptionExpanded = false
    /**
     * Stays false until the ellipsize listener first fires, so neither button is visible before
     * then.
     */
    private var descriptionExpandable = false

    init {
        ModelUtils.setOnEllipsizeListener(collapsedDescription, object : ModelUtils.OnEllipsizedListener {
            override fun onEllipsized(ellipsized: Boolean) {
                // call onDescriptionEllipsized() delayed via post() instead of inside the callback
                itemView.post { onDescriptionEllipsized(ellipsized) }
            }
        })

        // Both buttons flip the same flag. Only one of them is visible at a time, so each click
        // moves to the opposite state.
        expandDetailsExpandButton.setOnClickListener { toggleDetailsExpand() }
        collapseDetailsExpandButton.setOnClickListener { toggleDetailsExpand() }
    }

    private fun toggleDetailsExpand() {
        descriptionExpanded = !descriptionExpanded
        updateDescriptionExpand()
    }

    fun onDescriptionEllipsized(ellipsized: Boolean) {
        descriptionExpandable = ellipsized
        // If the text now fits, the holder is forced back to collapsed. Otherwise a stale expanded
        // state would leave the expanded copy showing with no visible button to close it.
        if (!ellipsized && descriptionExpanded) {
            descriptionExpanded = false
        }
        updateDescriptionExpand()
    }

    override fun bind(item: ProductItem) {
        collapsedDescription.text = item.description
        expandedDescription.text = item.description
        errorLabel.setVisible(item.paymentError)

        updateDescriptionExpand()
    }

    private fun updateDescriptionExpand() {
        // item comes from the base holder and is null before the first bind. In that case
        // hasContent is false and all four views are hidden.
        val hasContent = !item?.description.isNullOrEmpty()
        collapsedDescription.setVisible(hasContent)
        // The collapsed copy stays visible while expanded, and the full copy is shown alongside
        // it.
        expandedDescription.setVisible(hasContent && descriptionExpanded)
        // For example, with content present, expandable true and expanded false, only the expand
        // button shows. Once expanded, only the collapse button shows.
        expandDetailsExpandButton.setVisible(hasContent && descriptionExpandable && !descriptionExpanded)
        collapseDetailsExpandButton.setVisible(hasContent && descriptionExpandable && descriptionExpanded)
    }
}
