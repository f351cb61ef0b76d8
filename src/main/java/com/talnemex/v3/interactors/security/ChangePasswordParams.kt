/*
 * Holds the old and new passwords together as one input.
 */
package com.talnemex.v3.interactors.security

data class ChangePasswordParams(val oldPassword: String, val newPassword: String)
