/*
 * Reads the application's name, version and build number from resources and package info once,
 * when the item is created.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.smartphone.R
import com.talnemex.utils.Util
import java.util.Calendar

/**
 * What the About screen shows of the application.
 */
class AppInfoItem {
    val name: String = TvApplication.instance.getString(R.string.app_name)
    val version: String = Util.getVersionName(TvApplication.instance)
    val build: String = Util.getVersionCode(TvApplication.instance).toString()
    val copyright: String = TvApplication.instance.getString(R.string.about_copyright, Calendar.getInstance().get(Calendar.YEAR))
}
