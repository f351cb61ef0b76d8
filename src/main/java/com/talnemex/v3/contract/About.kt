/*
 * About screen contract: three command buttons, the app info and a connection dialog; the
 * presenter declares nothing.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.AppInfoItem

interface About {
    interface View {
        val privacyPolicy: Command.View
        val userAgreement: Command.View
        val goToWebVersion: Command.View

        fun showAppInfo(appInfo: AppInfoItem)
        fun showCheckInternetConnectionDialog()
    }

    interface Presenter
}
