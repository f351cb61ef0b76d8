/*
 * Fills an event details card with a description, metadata lines in "bold title: value" form, and
 * a horizontal, snapping strip of preview images. bind writes every view and then calls
 * updateState. updateState waits for text layout if it has not happened yet, then switches between
 * the short description and the full description panel. It shows the expand or collapse button
 * only when the short text overflows or a metadata line is visible. The expanded flag is shared by
 * the two button listeners and bind, and each change to it reruns the same visibility logic.
 */
package com.talnemex.v3.viewholders

import android.support.annotation.StringRes
import android.support.v4.widget.TextViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.utils.disableDefaultChangeAnimation
import com.talnemex.utils.setTextOrHide
import com.talnemex.utils.setVisible
import com.talnemex.utils.visible
import com.talnemex.smartphone.R
import com.talnemex.utils.ContentDetailsUtils
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.items.EventDetailsFooterItem
import com.talnemex.v3.items.Image

class EventDetailsFooterViewHolder(itemView: View) : TypedViewHolder<EventDetailsFooterItem>(itemView) {
    private val descriptionHeader: TextView = itemView.findViewById(R.id.descriptionHeader)!!
    private val descriptionView: TextView = itemView.findViewById(R.id.description)!!
    private val seasonEpisodeView: TextView = itemView.findViewById(R.id.seasonEpisode)!!
    private val releaseDateView: TextView = itemView.findViewById(R.id.releaseDate)!!
    private val countriesView: TextView = itemView.findViewById(R.id.countries)!!
    private val directorsView: TextView = itemView.findViewById(R.id.directors)!!
    private val writersView: TextView = itemView.findViewById(R.id.writers)!!
    private val actorsView: TextView = itemView.findViewById(R.id.actors)!!
    private val genresView: TextView = itemView.findViewById(R.id.genres)!!
    private val ageRestrictionView: TextView = itemView.findViewById(R.id.ageRestriction)!!
    private val programTypeView: TextView = itemView.findViewById(R.id.programType)!!
    private val screenshotsTitleView: TextView = itemView.findViewById(R.id.imagesTitle)!!
    private val screenshotsListView: RecyclerView = itemView.findViewById(R.id.images)!!

    private val shortDescription: TextView = itemView.findViewById(R.id.shortDescription)!!
    private val fullDescription: LinearLayout = itemView.findViewById(R.id.fullDescription)!!
    private val expand: Button = itemView.findViewById(R.id.expand)!!
    private val collapse: Button = itemView.findViewById(R.id.collapse)!!

    private val titleColor = ContentDetailsUtils.getTitleColor(itemView.context)

    /**
     * These are the views updateStateInternal checks: if any of them is visible, expand/collapse
     * is offered even when the short text fits. screenshotsTitleView is in the list, so preview
     * images alone make the toggle appear.
     */
    private val fieldsViews = listOf(
            seasonEpisodeView,
            releaseDateView,
            countriesView,
            directorsView,
            writersView,
            actorsView,
            genresView,
            ageRestrictionView,
            programTypeView,
            screenshotsTitleView
    )

    /**
     * The setter reruns updateState, so each click swaps the panels at once. bind never resets
     * this flag, so a rebound holder keeps its last expanded state.
     */
    private var expanded = false
        set(value) {
            field = value
            updateState()
        }

    init {
        expand.setOnClickListener { expanded = true }
        collapse.setOnClickListener { expanded = false }

        screenshotsListView.disableDefaultChangeAnimation()
        // With nested scrolling off, the horizontal strip does not dispatch nested scroll events
        // to an enclosing scrolling parent.
        screenshotsListView.isNestedScrollingEnabled = false
        screenshotsListView.layoutManager = LinearLayoutManager(
                screenshotsListView.context,
                LinearLayoutManager.HORIZONTAL,
                false
        )
        // After a fling, the first visible screenshot snaps to the start edge.
        GravitySnapHelper(Gravity.START).attachToRecyclerView(screenshotsListView)
    }

    override fun bind(item: EventDetailsFooterItem) {
        item.run {
            val event = event
            // A blank description such as "   " hides the header. The same HTML is parsed
            // separately for the full and short views.
            descriptionHeader.setVisible(event.description.isNotBlank())
            descriptionView.setTextOrHide(Html.fromHtml(event.description))
            shortDescription.setTextOrHide(Html.fromHtml(event.description))
            seasonEpisodeView.setBoldTitleWithText(R.string.serie, event.seasonEpisodeLabel(context))
            ageRestrictionView.setBoldTitleWithText(R.string.age_restrictions, event.getAgeRestrictionTag())

            program.apply {
                releaseDateView.setBoldTitleWithText(R.string.year, productionYear?.toString())

                // The singular title is chosen only for exactly one entry, counted before empty
                // strings are filtered out. So ["FR", ""] gets the plural title but shows only
                // "FR".
                val countriesTitleId = if (countries.size == 1) {
                    R.string.country
                } else {
                    R.string.countries
                }
                // joinToString uses ", " as its separator, so ["US", "", "UK"] gives "US, UK". An
                // all-empty list gives "", which hides the line.
                countriesView.setBoldTitleWithText(countriesTitleId, countries.filter { it.isNotEmpty() }.joinToString())

                directorsView.setBoldTitleWithText(R.string.director, directors.filter { it.isNotEmpty() }.joinToString())

                writersView.setBoldTitleWithText(R.string.story, writers.filter { it.isNotEmpty() }.joinToString())

                actorsView.setBoldTitleWithText(R.string.actors, actors.filter { it.isNotEmpty() }.joinToString())

                genresView.setBoldTitleWithText(R.string.genre, genres.filter { it.isNotEmpty() }.joinToString())

                programTypeView.setBoldTitleWithText(R.string.program_type, programType)

                // The diff adapter is filled before it is attached. The title and the strip are
                // shown only when the preview list is non-empty.
                adapter.showItems(program.preview)
                screenshotsListView.adapter = adapter

                screenshotsTitleView.setVisible(program.preview.isNotEmpty())
                screenshotsListView.setVisible(program.preview.isNotEmpty())
            }

            // This runs after every field is set, so hasFields sees the visibilities for this item
            // rather than the previous one.
            updateState()
        }
    }

    /**
     * This is also reached from the expanded setter. Posting defers the check until after layout,
     * when lineCount and layout text are valid.
     */
    private fun updateState() {
        // Line count is only known once the text has been laid out
        if (shortDescription.layout == null) {
            shortDescription.post { updateStateInternal() }
        } else {
            updateStateInternal()
        }
    }

    private fun updateStateInternal() {
        // The text counts as truncated when it lays out in more lines than maxLines, for example 5
        // against 3. It also counts as truncated when the laid-out text differs from the text that
        // was set, as happens when it is ellipsized.
        val isTextTruncated =
                shortDescription.lineCount > TextViewCompat.getMaxLines(shortDescription) ||
                shortDescription.text != shortDescription.layout?.text
        val hasFields = fieldsViews.any { it.visible }

        // Expand/collapse makes sense only if there is hidden text or extra fields to reveal
        val showExpandCollapse = isTextTruncated || hasFields
        // Exactly one of the two description panels is visible. Only the button that leads to the
        // other state can show.
        fullDescription.setVisible(expanded)
        shortDescription.setVisible(!expanded)
        expand.setVisible(showExpandCollapse && !expanded)
        collapse.setVisible(showExpandCollapse && expanded)
    }

    /**
     * A null or "" value hides the view; for example, a null productionYear hides the year line.
     * Any other value is rendered as the resource title in titleColor followed by the value.
     */
    private fun TextView.setBoldTitleWithText(@StringRes titleRes: Int, text: String?) {
        setTextOrHide(
                if (text.isNullOrEmpty()) {
                    null
                } else {
                    ContentDetailsUtils.getBoldTitleWithValue(
                            resources.getString(titleRes),
                            titleColor,
                            text
                    )
                }
        )
    }

    /**
     * Property initializers run at construction, so this adapter exists before any bind even
     * though it is declared below init. Each Image cell's width is set from the preview_span_count
     * column count before the cell is wrapped in a ScreenshotViewHolder.
     */
    private val adapter = DiffAdapter.create {
        register(
                Image::class.java,
                R.layout.item_screenshot,
                defaultMaxRecycledViewCount,
                false,
                { view ->
                    DiffAdapterUtils.setWidthByColumnCount(view, R.integer.preview_span_count)
                    ScreenshotViewHolder(view)
                },
                null
        )
    }
}
