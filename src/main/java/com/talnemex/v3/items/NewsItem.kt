/*
 * Refers to one news entry by its id and can be serialized.
 */
package com.talnemex.v3.items

import java.io.Serializable

data class NewsItem(val id: String) : Serializable
