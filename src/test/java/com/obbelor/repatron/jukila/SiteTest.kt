/*
 * Exercises activityforsite, the activity that hosts the WebView. Each test gets the activity
 * built and set up, with the main looper idled. The tests then call clientweb and MyChromeClient
 * methods directly through the WebView's shadow, using mocked requests, handlers and callbacks.
 * They cover page setup and back navigation, routing of non-web links to other apps, the SSL error
 * dialog, camera permission and file upload.
 */
package com.obbelor.repatron.jukila

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.view.View
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.obbelor.repatron.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.any
import org.mockito.Mockito.mock
import org.mockito.Mockito.never
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboWebSettings
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SiteTest {
    init {
        RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 (Linux; Android 15; wv) Chrome/130.0")
    }

    private val site = Robolectric.buildActivity(activityforsite::class.java).setup().get()
    private val webView = site.findViewById<WebView>(R.id.webView)
    private val web = shadowOf(webView)

    /**
     * Idling runs work posted during setup, such as the page load, before any test reads
     * lastLoadedUrl.
     */
    init {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The mock answers every call with the Uri, so getUrl() yields it. A true result means the
     * client handled the link itself instead of letting the WebView load it.
     */
    private fun open(url: String) = web.webViewClient.shouldOverrideUrlLoading(webView, mock(WebResourceRequest::class.java) { Uri.parse(url) })

    @Test
    fun siteLoadsItsPageThroughWebWrapper() {
        assertTrue(web.lastLoadedUrl.startsWith("https://"))
        assertNull(site.supportActionBar)
        // Masking checks only the resize bit, whatever other soft input flags the window also
        // carries.
        assertEquals(SOFT_INPUT_ADJUST_RESIZE, site.window.attributes.softInputMode and SOFT_INPUT_ADJUST_RESIZE)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        assertEquals("Mozilla/5.0 (Linux; Android 15) Chrome/130.0", webView.settings.userAgentString)
        assertTrue(CookieManager.getInstance().acceptCookie())
        assertTrue(web.webViewClient is clientweb && web.webChromeClient is MyChromeClient)

        // With no history, back does not call goBack. Once the shadow reports that it can go back,
        // one press gives exactly one goBack.
        site.onBackPressed()
        assertEquals(0, web.goBackInvocations)
        web.setCanGoBack(true)
        site.onBackPressed()
        assertEquals(1, web.goBackInvocations)
    }

    @Test
    fun linksToOtherAppsLeaveThePage() {
        val started = shadowOf(site)
        // A tel link opens the dialer, and a mailto link opens a chooser that wraps a SEND intent
        // carrying the address as a one-element array.
        assertTrue(open("tel:+70000000000"))
        assertEquals(Intent.ACTION_DIAL, started.nextStartedActivity.action)

        assertTrue(open("mailto:help@example.org"))
        val chooser = started.nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_CHOOSER to Intent.ACTION_SEND, chooser.action to send.action)
        assertArrayEquals(arrayOf("help@example.org"), send.getStringArrayExtra(Intent.EXTRA_EMAIL))

        assertTrue(open("whatsapp://send?text=hi"))
        assertEquals(Intent.ACTION_VIEW, started.nextStartedActivity.action)

        // An https link returns false and starts nothing, so it stays inside the WebView.
        assertFalse(open("https://example.org/page"))
        assertNull(started.nextStartedActivity)

        // With activity checking on, startActivity throws when nothing resolves the intent. The
        // true result shows the client absorbs the missing app rather than failing.
        shadowOf(site.application).checkActivities(true)
        assertTrue(open("viber://chat?number=1"))
    }

    @Test
    fun certificateErrorCancelsTheLoad() {
        val messages = mapOf(
            SslError.SSL_UNTRUSTED to "The certificate authority is not trusted.",
            SslError.SSL_EXPIRED to "The certificate has expired.",
            SslError.SSL_IDMISMATCH to "The certificate Hostname mismatch.",
            SslError.SSL_NOTYETVALID to "The certificate is not yet valid.",
            SslError.SSL_DATE_INVALID to "SSL Certificate error.",
        )
        for ((kind, message) in messages) {
            val handler = mock(SslErrorHandler::class.java)
            // Casting null picks the SslError constructor that takes an SslCertificate and a URL.
            web.webViewClient.onReceivedSslError(webView, handler, SslError(kind, null as SslCertificate?, "https://example.org"))
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("SSL Certificate Error", shadowOf(dialog).title)
            assertEquals("$message The page will not be opened.", shadowOf(dialog).message)
            // The positive button is hidden, so cancelling is the only choice the dialog offers.
            assertEquals(View.GONE, (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).visibility)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            // Idling lets the dialog's click handler run before the handler mock is checked.
            shadowOf(Looper.getMainLooper()).idle()
            verify(handler).cancel()
            verify(handler, never()).proceed()
        }
    }

    @Test
    fun cameraIsGrantedToThePageOnlyWithThePermission() {
        val request = mock(PermissionRequest::class.java)
        `when`(request.resources).thenReturn(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
        // Before CAMERA is granted, the page gets nothing and the activity asks the system for
        // CAMERA. After the grant, the same resources array is granted back to the page.
        web.webChromeClient.onPermissionRequest(request)
        verify(request, never()).grant(any())
        assertEquals(CAMERA, shadowOf(site).lastRequestedPermission.requestedPermissions.single())

        shadowOf(site.application).grantPermissions(CAMERA)
        web.webChromeClient.onPermissionRequest(request)
        verify(request).grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
    }

    @Test
    fun fileUploadHandsTheChosenFileToThePageOnce() {
        val chooser = Intent(Intent.ACTION_GET_CONTENT)
        val params = mock(FileChooserParams::class.java)
        `when`(params.createIntent()).thenReturn(chooser)
        @Suppress("UNCHECKED_CAST") val earlier = mock(ValueCallback::class.java) as ValueCallback<Array<Uri>>
        @Suppress("UNCHECKED_CAST") val page = mock(ValueCallback::class.java) as ValueCallback<Array<Uri>>
        // Without storage permission, the chooser is refused with false and READ_EXTERNAL_STORAGE
        // is requested.
        assertFalse(web.webChromeClient.onShowFileChooser(webView, earlier, params))
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(site).lastRequestedPermission.requestedPermissions.single())

        shadowOf(site.application).grantPermissions(READ_EXTERNAL_STORAGE)
        // Both calls succeed. The second replaces the first pending callback, which is released
        // with null.
        assertTrue(web.webChromeClient.onShowFileChooser(webView, earlier, params))
        assertTrue(web.webChromeClient.onShowFileChooser(webView, page, params))
        verify(earlier).onReceiveValue(null)
        // This discards the chooser started by the first successful call, so the next read sees
        // the one from the page callback's call.
        shadowOf(site).nextStartedActivityForResult
        val forResult = shadowOf(site).nextStartedActivityForResult
        assertEquals(chooser to REQUEST_SELECT_FILE, forResult.intent to forResult.requestCode)

        val file = Uri.parse("content://files/1")
        // The result arrives twice, but verify defaults to exactly one call. So the callback must
        // be cleared after the first delivery, which ShadowFileChooserParams turns into a
        // one-element array holding the Uri.
        shadowOf(site).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(file))
        shadowOf(site).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(file))
        verify(page).onReceiveValue(arrayOf(file))
    }
}
