// Stand-in for the WebView provider that Robolectric lacks: FileChooserParams.parseResult hands the
// page the Uri that a successful chooser result carries, else null.
package stubs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient.FileChooserParams
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FileChooserParams::class)
class ShadowFileChooserParams {
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) }
    }
}
