/*
 * Presents one EventItem for binding: getters format the time and date and pick a text colour and
 * an action icon, and a reminder id marks whether the event is reminded. The id comes from the
 * constructor and is refreshed from LocalRemindersCache at construction and on each item change.
 * toggleReminder adds or deletes the reminder and reports the outcome in a toast on the last
 * started activity. Each id change calls notifyChange.
 */
package com.talnemex.v3.view.items

import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import android.text.format.DateFormat
import android.widget.Toast
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.cache.LocalRemindersCache
import com.talnemex.smartphone.R
import com.talnemex.utils.errorWhen
import com.talnemex.utils.subscribeBy
import com.talnemex.utils.UiDateHelper
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.EventItem

class EventItemView(override val item: EventItem, private var reminderId: Long? = null) : ItemViewBase<EventItem>(item), EventItem.OnItemChangedListener {
    private val appContext = ApplicationBase.getInstance()
    private val resources = appContext.resources

    val fullDate
        get() = UiDateHelper.getFullDateWithFullDayOfWeek(item.startTime)

    val time
        get() = DateFormat.getTimeFormat(appContext).format(item.startTime)

    val title
        get() = item.title

    val is24Hour: Boolean
        get() = DateFormat.is24HourFormat(appContext)


    @get:ColorInt
    val eventColor: Int
        get() = appContext.resources
                .getColor(
                        when {
                            // isCurrent is checked before isPast; anything that is neither gets
                            // the future colour.
                            isCurrent -> R.color.epg_current_text
                            isPast -> R.color.epg_past_text
                            else -> R.color.epg_future_text
                        }
                )

    val isPast: Boolean
        get() = item.isPast()

    val isFuture: Boolean
        get() = item.isFuture()

    fun inRemind(): Boolean = reminderId != null


    val isCatchup: Boolean
        get() = item.isCatchup()

    val progress: Int
        get() = item.getProgress(appContext)

    val preview
        get() = item.preview

    val isCurrent: Boolean
        get() = item.isCurrent()

    val channelName
        get() = item.channelName


    val hitIcon: Drawable?
        get() = when {
            // Catch-up wins over everything else; future events show the on or off reminder icon
            // by inRemind() unless isForbiddenSync() holds; all other cases get no icon.
            isCatchup -> resources.getDrawable(R.drawable.ic_catchup)
            isFuture && !LocalRemindersCache.isForbiddenSync() -> {
                if (inRemind())
                    resources.getDrawable(R.drawable.ic_reminder_on)
                else
                    resources.getDrawable(R.drawable.ic_reminder_off)
            }
            else -> null
        }


    val timeAndName: String
        get() = time + " " + title

    init {
        item.setOnItemChangedListener(this)

        subscribeBy(LocalRemindersCache.getReminderIdAsync(item)) {
            // Notifies only when the id actually differs, so an unchanged lookup triggers no
            // rebind.
            if (reminderId != it) {
                reminderId = it
                notifyChange()
            }
        }
    }

    override fun onItemChanged() {
        subscribeBy(LocalRemindersCache.getReminderIdAsync(item)) {
            if (reminderId != it) reminderId = it
            // Unlike init, notifies even with an unchanged id, because the item itself has
            // changed.
            notifyChange()
        }
    }

    fun toggleReminder() {
        if (reminderId == null) {
            // errorWhen turns a null id from the add into an error, so the failure toast shows and
            // reminderId stays null.
            subscribeBy(
                    LocalRemindersCache
                            .addReminderAsync(item)
                            .errorWhen { it == null },
                    { showMessage(R.string.reminder_action_error) },
                    {
                        showMessage(R.string.reminder_saved)
                        reminderId = it
                        notifyChange()
                    }
            )

        } else {
            // A false result from the delete becomes an error, so the id is kept and the failure
            // toast shows.
            subscribeBy(
                    LocalRemindersCache
                            .deleteReminderAsync(item)
                            .errorWhen { !it },
                    { showMessage(R.string.reminder_action_error) },
                    {
                        showMessage(R.string.reminder_removed)
                        reminderId = null
                        notifyChange()
                    }
            )
        }
    }

    fun showMessage(@StringRes resId: Int) {
        // Does nothing when no activity is started; otherwise the toast is posted on that
        // activity's UI thread.
        LastStartedActivityLink.getActivity()?.let {
            it.runOnUiThread {
                Toast.makeText(
                        it,
                        resId,
                        Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
