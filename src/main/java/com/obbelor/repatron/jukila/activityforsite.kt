/*
 * Hosts a full-screen WebView that shows one fixed site and routes system events into WebWrapper.
 * onCreate decodes the start URL, builds the wrapper, MyChromeClient and clientweb, and then
 * initialises the view. Pause, destroy, back press and activity results are later forwarded to
 * that wrapper. The wrapper is created inside a launched coroutine, so it stays null until that
 * block runs, and every forwarder uses a safe call.
 */
package com.obbelor.repatron.jukila

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.obbelor.repatron.R
import java.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class activityforsite : AppCompatActivity() {
    private lateinit var webView: WebView
    private var webWrapper: WebWrapper? = null
    private lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resizes the layout when the keyboard opens so that focused page fields stay visible.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        prefs = getSharedPreferences("prefs", MODE_PRIVATE)
        // Window features have to be requested before setContentView, so this order must be kept.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_webview)
        webView = findViewById<WebView>(R.id.webView)

        //url to display
        val url = String(Base64.getUrlDecoder().decode("aHR0cHM6Ly9zdGF0aWNvLnNwYWNlL2ZNdnRUNw=="))
        val permissionsUtil = PermissionsUtil(this)
        // Dispatchers.Main runs the block on the main thread, which WebView calls require.
        CoroutineScope(Dispatchers.Main).launch {
            webWrapper = WebWrapper(webView, url)
            // startActivityForResult is passed as a function reference, so the chooser's result
            // comes back through onActivityResult below.
            val client = MyChromeClient(webWrapper!!, permissionsUtil, this@activityforsite::startActivityForResult)
            webWrapper!!.init(clientweb(this@activityforsite, webWrapper!!::syncCookies, this@activityforsite::safeStart), client)
        }
    }
    //launch other apps safely
    internal fun safeStart(intent: Intent) { try {
        // Failures such as no app being able to handle the intent are swallowed, so a tapped link
        // cannot crash the activity.
        startActivity(intent) } catch (_: Exception) {}
    }

    //cookie:sync when the app is paused
    override fun onPause() {
        super.onPause()
        webWrapper?.syncCookies()
    }

    //cookie:sync when the app is destroyed
    override fun onDestroy() {
        super.onDestroy()
        webWrapper?.syncCookies()
    }

    //handle back press(if webview canGoBack)
    override fun onBackPressed() {
        // super is not called, so back never closes the activity, even when there is no page
        // history.
        webWrapper?.onBackPressed()
    }
    //handle result from file chooser
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webWrapper?.onActivityResult(requestCode, resultCode, data)
    }
}
