/*
 * A trailer by id, name and preview; the router plays it by its id and name.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.io.Serializable

data class TrailerItem(override val id: String, val name: String?, val preview: Image?) : WithId, Serializable
