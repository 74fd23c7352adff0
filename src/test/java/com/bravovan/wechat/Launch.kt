package com.bravovan.wechat

import android.app.Activity
import com.bravovan.wechat.standin.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The start command, not a test: does the host's part, as Android would. Robolectric creates App
 * from the manifest; this starts the backend stand-in, opens the manifest's launcher activity and
 * prints what its screen shows. Run with `mvn test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        println("后端替身：${Backend.start()}")
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        ShadowLooper.idleMainLooper()
        println("${app.javaClass.simpleName} → ${launcher.simpleName}")
        texts(activity.window.decorView).forEach { println("  $it") }
    }
}
