/*
 * Holds the About screen's texts as observable fields for data binding, plus three command views
 * for the layout's buttons. The presenter reaches those buttons through the overridden properties
 * and fills the texts through showAppInfo.
 */
package com.talnemex.v3.view

import android.databinding.ObservableField
import android.support.v7.app.AlertDialog
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.About
import com.talnemex.v3.items.AppInfoItem

/**
 * The About screen's binding model.
 */
class AboutView(viewContext: ViewContext) : ObservableView<About.Presenter>(viewContext), About.View {
    val appNameLabel = ObservableField<String>()
    val appVersionLabel = ObservableField<String>()
    val appBuildLabel = ObservableField<String>()
    val copyrightLabel = ObservableField<String>()
    val privacyPolicyView = CommandView(viewContext)
    val userAgreementView = CommandView(viewContext)
    val goToWebVersionView = CommandView(viewContext)

    override val privacyPolicy get() = privacyPolicyView
    override val userAgreement get() = userAgreementView
    override val goToWebVersion get() = goToWebVersionView

    override fun showAppInfo(appInfo: AppInfoItem) {
        appNameLabel.set(appInfo.name)
        // With no activity, the raw version string is shown instead of the formatted label; the
        // build label below does the same.
        appVersionLabel.set(activity?.getString(R.string.about_version, appInfo.version) ?: appInfo.version)
        appBuildLabel.set(activity?.getString(R.string.about_build, appInfo.build) ?: appInfo.build)
        copyrightLabel.set(appInfo.copyright)
    }

    override fun showCheckInternetConnectionDialog() {
        // No dialog is shown when no activity is reachable.
        activity?.let {
            AlertDialog.Builder(it)
                .setMessage(R.string.check_internet_connection)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }
}
