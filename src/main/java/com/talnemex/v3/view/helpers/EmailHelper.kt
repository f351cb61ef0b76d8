/*
 * Checks a string against Android's email address pattern; null is invalid.
 */
package com.talnemex.v3.view.helpers

import android.util.Patterns

object EmailHelper {
    @JvmStatic
    fun isValid(email: String?): Boolean = email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
