package com.obbelor.repatron

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start (not a test: the plain test run leaves it out): boots the app on Robolectric as Android
 * does, MyApp from the manifest first, opens each launcher activity that the package manager lists,
 * prints what its screen shows and saves a screenshot to target/NAME.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Setting the package limits the list to this app's own launcher activities, as declared
        // in the manifest Robolectric reads.
        for (info in app.packageManager.queryIntentActivities(launcher, 0)) {
            val name = info.activityInfo.name
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, Intent(launcher).setClassName(app, name)).setup().get()
            // Runs tasks posted during setup, such as a WebView load, before the screen is read.
            shadowOf(Looper.getMainLooper()).idle()
            println("== $name")
            val screen = activity.window.decorView
            show(screen)
            // createBitmap throws when width or height is 0, so this depends on setup() having
            // laid out the decor view.
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            // target/ must already exist. Activities sharing a simple name overwrite each other's
            // file.
            FileOutputStream("target/${activity.javaClass.simpleName}.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun show(view: View) {
        // WebView is itself a ViewGroup, so it is matched first and its children are never walked.
        when (view) {
            is WebView -> println("[WebView: " + (if (shadowOf(view).lastLoadedUrl != null) "page loaded" else "no page") + "]")
            is TextView -> if (view.text.isNotEmpty()) println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }
}
