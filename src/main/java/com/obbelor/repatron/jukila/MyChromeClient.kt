/*
 * Bridges a web page's camera and file-upload requests to the host app. Camera requests are
 * granted only when the camera permission is already held. A file chooser request first stores the
 * page's callback in the shared WebWrapper, then launches an intent through the supplied function
 * with REQUEST_SELECT_FILE, and WebWrapper.onActivityResult later delivers the chosen files to
 * that callback.
 */
package com.obbelor.repatron.jukila

import android.content.Intent
import android.net.Uri
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Request code that WebWrapper.onActivityResult matches to recognise the file chooser's result.
 */
const val REQUEST_SELECT_FILE = 133

class MyChromeClient(private val webWrapper: WebWrapper, private val permissionsUtil: PermissionsUtil, private val openFileChooser: (Intent?, Int) -> Unit) : WebChromeClient() {
    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        return super.onJsAlert(view, url, message, result)
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        // If the permission is missing, checkCamera asks the user for it, but this page request is
        // neither granted nor denied here.
        if (permissionsUtil.checkCamera()) {
            request.grant(request.resources)
        }
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        if (!permissionsUtil.checkFile()) return false

        // Only one upload callback is kept, so an older pending one is answered with null and the
        // page that opened it is not left waiting.
        if (webWrapper.uploadMessage != null) {
            webWrapper.uploadMessage?.onReceiveValue(null)
            webWrapper.uploadMessage = null
        }

        webWrapper.uploadMessage = filePathCallback

        return try {
            openFileChooser(fileChooserParams?.createIntent(), REQUEST_SELECT_FILE)
            true
        } catch (e: Exception) {
            webWrapper.uploadMessage = null
            e.printStackTrace()
            false
        }
    }
}
