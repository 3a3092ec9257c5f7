/*
 * Configures one WebView, loads its start URL and holds the pending file upload callback. init has
 * to run first: it enables cookies, applies settings and clients, then loads the URL. The host
 * activity forwards back presses, activity results and lifecycle cookie syncs here, while
 * MyChromeClient writes uploadMessage, which onActivityResult later answers and clears.
 */
package com.obbelor.repatron.jukila

import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class WebWrapper(private val view: WebView, private val url: String) {
    /**
     * Set by MyChromeClient while a file chooser is open and null when nothing is pending.
     */
    var uploadMessage: ValueCallback<Array<Uri>>? = null

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_SELECT_FILE) return
        try {
            if (uploadMessage == null) return
            // parseResult turns the chooser's result into URIs and gives null when the user
            // cancelled, which tells the page that no file was chosen.
            uploadMessage?.onReceiveValue(FileChooserParams.parseResult(resultCode, data))
            // Cleared so that a later result with the same code cannot reach a callback that was
            // already answered.
            uploadMessage = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun init(customClient: WebViewClient? = null, customChrome: WebChromeClient? = null) {
        setupCookieManager()
        setupView(customClient, customChrome)
        view.loadUrl(url)
    }

    fun syncCookies() {
        // Writes in-memory cookies to storage so the session survives the process ending; the
        // CookieSyncManager call serves older systems.
        CookieManager.getInstance().flush()
        CookieSyncManager.getInstance().sync()
    }

    fun onBackPressed() {
        // With no history left the press does nothing here.
        if (view.canGoBack()) view.goBack()
    }

    private fun setupCookieManager() {
        // The sync manager instance has to exist before getInstance is called on it below.
        CookieSyncManager.createInstance(view.context)
        CookieManager.getInstance().setAcceptCookie(true)
        CookieSyncManager.getInstance().startSync()
        CookieManager.getInstance().setAcceptThirdPartyCookies(view, true)
    }

    private fun setupView(customClient: WebViewClient?, customChrome: WebChromeClient?) {
        view.settings.apply {
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            domStorageEnabled = true
            allowFileAccess = true
            // Removes the WebView token from the user agent, e.g. "...; wv) AppleWebKit" becomes
            // "...) AppleWebKit".
            userAgentString = userAgentString.replace("; wv)", ")")
            databaseEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
            // Lets an HTTPS page load HTTP subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // Null arguments leave the WebView's current clients in place.
        customClient?.let { view.webViewClient = it }
        customChrome?.let { view.webChromeClient = it }
    }
}
