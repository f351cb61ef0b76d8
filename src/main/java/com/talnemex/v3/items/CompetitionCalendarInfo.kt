/*
 * Carries a competition's id and can be serialized.
 */
package com.talnemex.v3.items

import java.io.Serializable

data class CompetitionCalendarInfo(val competitionId: String) : Serializable
