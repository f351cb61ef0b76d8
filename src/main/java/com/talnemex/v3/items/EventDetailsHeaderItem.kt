package com.talnemex.v3.items

/**
 * The top of an event's details: its name, subtitle and times.
 */
data class EventDetailsHeaderItem(val event: ProgramEventItem)
