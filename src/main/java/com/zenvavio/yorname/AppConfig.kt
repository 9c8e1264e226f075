package com.zenvavio.yorname

import android.content.Context

/**
 * Configuration read from the device once and cached until [clean].
 */
class AppConfig private constructor(context: Context) {
    /// The language of the device locale, e.g. "en"
    @Suppress("DEPRECATION")
    val language: String = context.resources.configuration.locale.language

    /// Forgets the cached instance, so the next get() reads the configuration again.
    fun clean() {
        instance = null
    }

    companion object {
        private var instance: AppConfig? = null

        @JvmStatic
        @Synchronized
        fun get(context: Context): AppConfig =
                instance ?: AppConfig(context.applicationContext).also { instance = it }
    }
}
