/*
 * Creates one Firebase Analytics tracker on first access, but only if the app defines an xml
 * resource named "analytics". Otherwise the tracker is null. The lazy value is computed once and
 * kept, null included. So when the resource is missing or creation fails, every later access also
 * gets null without trying again. FireTracker forwards the user id, events and the current screen
 * straight to FirebaseAnalytics.
 */
package com.talnemex.firebaseanalytics

import android.app.Application
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink

class FireBase private constructor() {

    companion object {
        private const val XML_RESOURCE_NAME = "analytics"

        val tracker: FireTracker? by lazy { createTracker() }

        private fun createTracker(): FireTracker? =
                try {
                    val application = ApplicationBase.getInstance()
                    // getIdentifier returns 0 when no xml resource with this name exists in the
                    // app package, which is the check used below.
                    val resourceId = application.resources.getIdentifier(XML_RESOURCE_NAME, "xml", application.packageName)

                    if (resourceId != 0) {
                        FireTracker(application)
                    } else {
                        null
                    }
                } catch (error: Throwable) {
                    // Any Throwable, including one from ApplicationBase or FirebaseAnalytics, is
                    // logged and turns into a null tracker.
                    LogTv.e(this, error)
                    null
                }

    }

    class FireTracker internal constructor(ctx: Application) {
        private val analytic: FirebaseAnalytics = FirebaseAnalytics.getInstance(ctx)

        fun setUserId(userId: String?) {
            analytic.setUserId(userId)
        }

        fun sendEvent(category: String, bundle: Bundle) {
            analytic.logEvent(category, bundle)
        }

        fun sendCurrentScreenName(name: String) {
            // The screen is reported against whatever activity LastStartedActivityLink returns,
            // with no screen class override.
            analytic.setCurrentScreen(LastStartedActivityLink.getActivity(), name, null)
        }
    }
}
