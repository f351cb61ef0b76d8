/*
 * Creates, looks up and deletes calendar reminders for program events, and remembers the results
 * in an LRU cache keyed by an EventInfo built from each EventItem. Every calendar operation first
 * goes through isAllowed, a lazily built Single that requests calendar read and write permission
 * and replays its answer to later subscribers. Two boolean preferences record that a request
 * happened and whether it was rejected. Lookups check them first and skip the calendar entirely
 * when the feature is hidden. Calendar work is subscribed on the computation scheduler.
 */
package com.talnemex.cache

import android.Manifest
import android.content.Context
import android.os.Build
import android.util.LruCache
import com.talnemex.app.TvApplication
import com.talnemex.calendar.utils.CalendarEventsHelper
import com.talnemex.tools.preferences.BooleanPreference
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.EventItem
import com.tbruyelle.rxpermissions.RxPermissions
import java.util.LinkedHashMap
import rx.Single
import rx.schedulers.Schedulers

/**
 * Cache for retrieving information about reminder for specified event.
 * [isForbiddenSync] reports whether the user rejected the calendar permission.
 */
object LocalRemindersCache {
    private const val EVENT_INFO_CACHE_SIZE = 128
    val appContext: Context by lazy { TvApplication.getInstance() }
    private val isContentResolverAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    /**
     * The request uses whichever activity was last started when the property is first read.
     * Because of cache(), the prompt and the preference writes happen once, and later subscribers
     * reuse the same answer. An error is logged and treated as a denial.
     */
    private val isAllowed: Single<Boolean> by lazy {
        RxPermissions(activity())
            .request(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
            .onErrorReturn {
                LogTv.e("LocalReminders", it)
                false
            }
            .map {
                hasReminderRequests.value = true
                permissionRejected.value = !it
                it
            }
            .cache()
            .toSingle()
    }
    private val hasReminderRequests = BooleanPreference("local_reminders_req")
    private val permissionRejected = BooleanPreference("calendar_permission_rejected")
    /**
     * Hits depend on how EventInfo keys compare, and at most EVENT_INFO_CACHE_SIZE entries are
     * kept. Entries hold negative results too, so "no reminder" answers are not queried again
     * until evicted.
     */
    internal val cache by lazy { LruCache<CalendarEventsHelper.EventInfo, ReminderInfo>(EVENT_INFO_CACHE_SIZE) }

    /**
     * True only after a request has happened, the user denied it, and the SDK is at least M.
     */
    fun isForbiddenSync() = hasReminderRequests.value && permissionRejected.value && isContentResolverAvailable

    // hidden until permission was requested at least once, or when it was rejected
    private fun hideRemindersFeature() = !hasReminderRequests.value || permissionRejected.value

    fun addReminderAsync(event: EventItem): Single<Long?> =
        isAllowed
            .map {
                if (it) {
                    createEventInfoItem(event).let { info ->
                        var id = CalendarEventsHelper.createReminder(activity(), info)
                        if (!isContentResolverAvailable) {
                            // without a content resolver the current time stands in for the reminder id
                            id = System.currentTimeMillis()
                        }
                        // A null id stores nothing in the cache and is emitted as null.
                        id?.also { reminderId ->
                            cache[info] = ReminderInfo(reminderId)
                        }
                    }
                } else {
                    // assume that reminder wasn't added
                    null
                }
            }
            .subscribeOn(Schedulers.computation())

    /**
     * Get the reminder id for the event, or [null] if there is none or access to the calendar isn't allowed.
     */
    fun getReminderIdAsync(event: EventItem): Single<Long?> {
        // Before the first permission request this returns null without subscribing to isAllowed,
        // so a plain lookup never shows the permission prompt.
        return if (hideRemindersFeature())
            Single.just(null)
        else
            createEventInfoItem(event).let { info ->
                cache[info]?.let { Single.just(it.nullableReminderId) } ?:
                isAllowed
                    .map {
                        if (it) {
                            // An UNDEFINED_ID result is still cached, and nullableReminderId turns
                            // it into null for the caller.
                            ReminderInfo(CalendarEventsHelper.hasEvent(appContext, info)).also {
                                cache[info] = it
                            }.nullableReminderId
                        } else {
                            // assume that reminder wasn't added
                            null
                        }
                    }
                    .subscribeOn(Schedulers.computation())
            }
    }

    /**
     * Get the reminder ids of those events that have a reminder.
     */
    fun getRemindersAsync(events: List<EventItem>): Single<Map<EventItem, Long>> {
        // When the feature is hidden, no permission request or query is made.
        return if (hideRemindersFeature())
            Single.just(emptyMap())
        else
            events
                .associateWithTo(LinkedHashMap(events.size.coerceAtLeast(16))) { createEventInfoItem(it) }
                .let { map ->
                    map.values
                        .asSequence()
                        .filter { cache[it] == null }
                        .toList()
                        .let { notCached ->
                            getRemindersForced(notCached)
                                .map<Map<EventItem, Long>> { remindersList ->
                                    remindersList.forEach {
                                        // Only events missing from the cache were queried. Their
                                        // results are stored before the whole list is read back
                                        // from the cache, or from the query results if evicted.
                                        cache[it] = ReminderInfo(it.reminderId)
                                    }
                                    // Each input event is answered from the cache first, then from
                                    // the query results matched by EventInfo equality, and
                                    // otherwise gets UNDEFINED_ID, which is then filtered out.
                                    // Example: A is cached with id 5 and B is uncached; the query
                                    // returns B with id 7, so the result is {A=5, B=7}. Equal
                                    // events share a key, so duplicates collapse into one entry.
                                    events
                                        .associateTo(LinkedHashMap(events.size.coerceAtLeast(16))) { event ->
                                            event to (cache[map[event]]?.reminderId
                                                ?: remindersList.firstOrNull { it == map[event] }?.reminderId
                                                ?: CalendarEventsHelper.UNDEFINED_ID)
                                        }
                                        .entries
                                        .asSequence()
                                        .filter { it.value != CalendarEventsHelper.UNDEFINED_ID }
                                        .associateTo(LinkedHashMap<EventItem, Long>()) { it.toPair() }
                                }
                                .subscribeOn(Schedulers.computation())
                        }
                }
    }

    /**
     * If the lookup gives null, whether from a denial or a hidden feature, ReminderInfo(null) has
     * no value and false is emitted. After a delete, an empty entry is cached so the next lookup
     * reports no reminder without a query.
     */
    fun deleteReminderAsync(event: EventItem): Single<Boolean> =
        isAllowed
            .flatMap { if (it) getReminderIdAsync(event) else Single.just(null) }
            .map { ReminderInfo(it) }
            .map {
                if (it.hasValue()) {
                    createEventInfoItem(event).let { info ->
                        CalendarEventsHelper.deleteReminder(appContext, it.reminderId)
                        cache[info] = ReminderInfo()
                    }
                    true
                } else {
                    false
                }
            }
            .subscribeOn(Schedulers.computation())

    /**
     * This Single has no scheduler of its own and runs on the one its caller subscribes on. A
     * denial yields an empty list, so no results come back from the query.
     */
    private fun getRemindersForced(events: List<CalendarEventsHelper.EventInfo>) =
        isAllowed
            .map {
                if (it) {
                    CalendarEventsHelper.hasEvents(appContext, events)
                } else {
                    // assume that reminder wasn't added
                    emptyList()
                }
            }

    /**
     * Both null and UNDEFINED_ID mean "no reminder". For example, ReminderInfo(null) gives
     * reminderId UNDEFINED_ID, and ReminderInfo(UNDEFINED_ID) gives a nullableReminderId of null.
     */
    class ReminderInfo(private val id: Long? = CalendarEventsHelper.UNDEFINED_ID) {
        val reminderId: Long
            get() = id ?: CalendarEventsHelper.UNDEFINED_ID

        val nullableReminderId: Long?
            get() = if (id == CalendarEventsHelper.UNDEFINED_ID) null else id

        fun hasValue() = !empty()

        fun empty() = reminderId == CalendarEventsHelper.UNDEFINED_ID
    }

    internal fun activity() = LastStartedActivityLink.getActivity()

    /**
     * The key combines title, start and end times, channel name, and the channel id, or an empty
     * string when data is null.
     */
    internal fun createEventInfoItem(eventItem: EventItem) =
        CalendarEventsHelper.EventInfo(eventItem.title, eventItem.startTime, eventItem.endTime, eventItem.channelName, eventItem.data?.channelId.orEmpty())
}
