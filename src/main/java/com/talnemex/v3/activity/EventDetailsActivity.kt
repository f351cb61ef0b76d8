/*
 * Screen for a single event's details. The presenter is built from a parcelable event under "item"
 * when one is present, and otherwise from the "id" string. The view wraps the view context and the
 * share button.
 */
package com.talnemex.v3.activity

import android.support.design.widget.FloatingActionButton
import com.talnemex.data.epgapi.EventData
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.EventDetails
import com.talnemex.v3.presenter.EventDetailsPresenter
import com.talnemex.v3.view.EventDetailsView
import com.talnemex.v3.view.ViewContext

class EventDetailsActivity : MvpBindingActivity<EventDetailsPresenter, EventDetails.View>() {

    override val layoutRes: Int
        get() = R.layout.activity_event_details

    override fun createMvpPresenter(): EventDetailsPresenter {
        val event = argumentsSafe.getParcelable<EventData?>("item")
        val eventId = argumentsSafe.getString("id", "")
        // A present event takes precedence over the id, even when both are supplied.
        return event
                ?.let { EventDetailsPresenter(it) }
                ?: EventDetailsPresenter(eventId)
    }

    /**
     * The share button is looked up by id in the layout given by layoutRes.
     */
    override fun createBindableView(viewContext: ViewContext): EventDetails.View =
            EventDetailsView(viewContext, findViewById<FloatingActionButton>(R.id.share_floating_button))
}
