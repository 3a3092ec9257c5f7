/*
 * Intercepts page navigations to hand certain links to other apps, syncs cookies after each page
 * load and shows a dialog on certificate errors. handleSpecialUrl checks the URL's prefix in a
 * fixed order and fires an intent through the injected startActivity function. It returns true so
 * the WebView does not load that URL, and any other URL returns false and loads in the view.
 * Cookie syncing and app launching come in as functions from the hosting activity.
 */
package com.obbelor.repatron.jukila

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class clientweb(private val context: Context, private val syncCookies: () -> Unit, private val startActivity: (Intent) -> Unit) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        // Only URLs matched below are kept out of the WebView.
        return handleSpecialUrl(url)
    }

    //sync cookies when a page finishes loading
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        syncCookies()
    }

    private fun handleSpecialUrl(url: String): Boolean {
        if (url.startsWith("mailto")) {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "plain/text"
                putExtra(Intent.EXTRA_EMAIL, arrayOf(url.replace("mailto:", "").substringBefore('?')))
            }
            // The chooser lets the user pick which mail app to use.
            val chooser = Intent.createChooser(intent, "Mail to Support")
            startActivity(chooser)
            return true
        }

        // Links beginning with this web address open outside the WebView, in whatever app handles
        // them.
        if (url.startsWith("https://t.me")) {
            val telegram = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(telegram)
            return true
        }

        if (url.startsWith("tel:")) {
            // ACTION_DIAL fills in the dialer without placing the call.
            val call = Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse(url)
            }
            startActivity(call)
            return true
        }

        // The whatsapp, viber and tg schemes go to whichever installed app handles them; if none
        // does, the activity's safeStart swallows the error.
        if (url.startsWith("whatsapp:")) {
            val whatsapp = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(whatsapp)
            return true
        }

        if (url.startsWith("viber:")) {
            val viber = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(viber)
            return true
        }

        if (url.startsWith("tg:")) {
            val telegram = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(telegram)
            return true
        }

        return false
    }

    /**
     * The handler is only ever cancelled here, so a page with a certificate error never loads.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError) {
        val builder = AlertDialog.Builder(context)
        var message = "SSL Certificate error."
        // Only the primary error picks the message, and other codes keep the generic text, e.g.
        // SSL_DATE_INVALID yields "SSL Certificate error. The page will not be opened."
        when (error.primaryError) {
            SslError.SSL_UNTRUSTED -> message = "The certificate authority is not trusted."
            SslError.SSL_EXPIRED -> message = "The certificate has expired."
            SslError.SSL_IDMISMATCH -> message = "The certificate Hostname mismatch."
            SslError.SSL_NOTYETVALID -> message = "The certificate is not yet valid."
        }
        message += " The page will not be opened."

        builder.setTitle("SSL Certificate Error")
        builder.setMessage(message)
        builder.setNegativeButton("cancel") { _, _ -> handler.cancel() }
        val dialog = builder.create()
        // The dialog needs an activity context, and activityforsite passes itself as context.
        dialog.show()
    }
}
