package com.talnemex.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * An activity whose view models take it as their context.
 */
abstract class ViewModelContextActivityDeprecated : AppCompatActivity() {
    /**
     * The intent's extras, or an empty bundle.
     */
    val argumentsSafe: Bundle
        get() = intent.extras ?: Bundle()
}
