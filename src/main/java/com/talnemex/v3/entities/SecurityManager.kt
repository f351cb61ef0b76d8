package com.talnemex.v3.entities

import com.talnemex.app.Const
import com.talnemex.cache.ProfileCache
import com.talnemex.tools.preferences.BooleanPreference
import rx.Observable

/**
 * The user's security settings: parental control (a setting, turned on when the PIN is created for
 * it) and the current profile's age restriction.
 */
object SecurityManager {
    val parentalControl = BooleanPreference(Const.ENABLE_PARENTAL_CONTROL, false)

    fun observeSecuritySettings(): Observable<SecuritySettings> = ProfileCache.observeCurrentProfile()
        .map { profile -> SecuritySettings(parentalControl.value, profile?.ageRestriction?.let { AgeRestriction(it) }) }

    class SecuritySettings(val enabled: Boolean, val ageRestriction: AgeRestriction?)

    /**
     * The highest age rating the profile may watch.
     */
    class AgeRestriction(private val maxAge: Int) {
        fun isRestrictionApplied(contentAge: Int?) = contentAge != null && contentAge > maxAge
    }
}
