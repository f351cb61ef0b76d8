/*
 * Identifies an application by its package name and can be serialized.
 */
package com.talnemex.v3.items

import java.io.Serializable

data class ApplicationItem(val packageName: String) : Serializable
