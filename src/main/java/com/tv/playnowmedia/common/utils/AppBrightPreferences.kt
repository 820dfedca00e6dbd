/*
 * Wraps a private preferences file holding a count of app opens, read with 0 as default.
 */
package com.tv.playnowmedia.common.utils

import android.content.Context
import android.content.SharedPreferences

/** The launcher's stored values, in the "app_bright" SharedPreferences. */
class AppBrightPreferences(private val prefs: SharedPreferences) {
    /**
     * apply makes a set visible to the next get at once, writing to disk later.
     */
    var appOpenCount: Int
        get() = prefs.getInt("appOpenCount", 0)
        set(value) = prefs.edit().putInt("appOpenCount", value).apply()

    companion object {
        @JvmStatic
        fun from(context: Context): AppBrightPreferences? =
            AppBrightPreferences(context.getSharedPreferences("app_bright", Context.MODE_PRIVATE))
    }
}
