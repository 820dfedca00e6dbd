/*
 * Holds a process-wide package name, empty until set, and tells whether the device's UI mode is
 * television.
 */
package com.tv.playnowmedia.common.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

object Global {
    var appPackage: String = ""
}

fun isTelevision(context: Context): Boolean {
    val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
    return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
}
