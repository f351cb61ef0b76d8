package com.talnemex.v3.items

import com.talnemex.utils.ConfigManager

/**
 * The backend's application config, as the v3 code names it.
 */
typealias ConfigItem = ConfigManager.Config
