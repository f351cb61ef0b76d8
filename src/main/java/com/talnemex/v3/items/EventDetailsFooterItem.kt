package com.talnemex.v3.items

/**
 * The bottom of an event's details: its description and what is known of its programme.
 */
data class EventDetailsFooterItem(val event: ProgramEventItem, val program: ProgramInfoItem)
