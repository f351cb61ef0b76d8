/*
 * The time-based states of an airing; ProgramEventInfoItem.copyWithValidType picks one.
 */
package com.talnemex.v3.items

enum class EventType { FUTURE, FUTURE_WITH_REMINDER, CURRENT, PAST, CATCHUP }
