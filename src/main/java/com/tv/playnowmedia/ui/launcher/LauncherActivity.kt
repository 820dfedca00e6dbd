package com.tv.playnowmedia.ui.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.tv.playnowmedia.common.utils.AppBrightPreferences
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.isTelevision
import com.welvinia.channelapp.LaunchActivity

class LauncherActivity:AppCompatActivity() {
    companion object{
        fun launchActivity(activity: Activity) {
            ActivityCompat.startActivity(
                activity,
                Intent(activity, LauncherActivity::class.java),
                null
            )
            // Finishing the caller removes it from the back stack, so Back does not return to it.
            activity.finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If preferences are unavailable, the count starts at 0 and the incremented value is not
        // stored.
        var appOpen = AppBrightPreferences.from(this)?.appOpenCount ?: 0
        appOpen++
        AppBrightPreferences.from(this)?.appOpenCount = appOpen
        Global.appPackage = "video.gideo.westerncowboymovies"

        // Routing runs 200 ms later on the main thread, after onCreate returns. TV devices get
        // the same LaunchActivity as others, which picks the first screen.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isTelevision(this)) {
                startActivity(Intent(this, LaunchActivity::class.java)); finish()
            } else {
                startActivity(Intent(this, LaunchActivity::class.java)); finish()
            }
        }, 200)
    }
}
