/*
 * Pairs an id with a name; it is a WithId and Serializable.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.io.Serializable

data class NamedItem(override val id: String, val name: String) : WithId, Serializable
