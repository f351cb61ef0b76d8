/*
 * Names an FAQ question by its id; the router opens its answer by this id.
 */
package com.talnemex.v3.items

import java.io.Serializable

data class QuestionItem(val id: String) : Serializable
