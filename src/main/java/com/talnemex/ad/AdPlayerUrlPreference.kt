package com.talnemex.ad

import com.talnemex.app.TvApplication
import com.talnemex.smartphone.R
import com.talnemex.tools.preferences.StringPreference

/**
 * The address of the web ad player page; blank: no ads are played.
 */
object AdPlayerUrlPreference : StringPreference("ad_player_url", TvApplication.instance.getString(R.string.ad_player_url))
