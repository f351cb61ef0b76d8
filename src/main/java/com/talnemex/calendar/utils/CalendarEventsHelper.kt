package com.talnemex.calendar.utils

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import java.util.Date
import java.util.TimeZone

/**
 * Reminders of EPG events kept as events of the device's calendar, each with an alert.
 */
object CalendarEventsHelper {
    const val UNDEFINED_ID = -1L
    private const val REMINDER_MINUTES = 10

    /**
     * Identifies an event by what is shown of it; [reminderId] is not part of the identity.
     */
    data class EventInfo(val title: String?, val startTime: Date, val endTime: Date, val channelName: String?, val channelId: String) {
        var reminderId: Long = UNDEFINED_ID
    }

    /**
     * Null when no calendar can take the event.
     */
    fun createReminder(activity: Activity?, info: EventInfo): Long? {
        val resolver = (activity ?: return null).contentResolver
        val calendarId = resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)
            ?.use { if (it.moveToFirst()) it.getLong(0) else null } ?: return null
        val event = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, info.title)
            put(CalendarContract.Events.DESCRIPTION, info.channelName)
            put(CalendarContract.Events.DTSTART, info.startTime.time)
            put(CalendarContract.Events.DTEND, info.endTime.time)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(CalendarContract.Events.HAS_ALARM, 1)
        }
        val eventId = resolver.insert(CalendarContract.Events.CONTENT_URI, event)?.let { ContentUris.parseId(it) } ?: return null
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Reminders.EVENT_ID, eventId)
            put(CalendarContract.Reminders.MINUTES, REMINDER_MINUTES)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        })
        return eventId
    }

    /**
     * The id of the calendar event of this info, or null.
     */
    fun hasEvent(context: Context, info: EventInfo): Long? =
        context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            arrayOf(CalendarContract.Events._ID),
            "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DTSTART} = ? AND ${CalendarContract.Events.DTEND} = ?",
            arrayOf(info.title.orEmpty(), info.startTime.time.toString(), info.endTime.time.toString()),
            null
        )?.use { if (it.moveToFirst()) it.getLong(0) else null }

    /**
     * The same infos, each with its [EventInfo.reminderId] set: UNDEFINED_ID where it has none.
     */
    fun hasEvents(context: Context, infos: List<EventInfo>): List<EventInfo> =
        infos.onEach { it.reminderId = hasEvent(context, it) ?: UNDEFINED_ID }

    fun deleteReminder(context: Context, id: Long) {
        context.contentResolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), null, null)
    }
}
