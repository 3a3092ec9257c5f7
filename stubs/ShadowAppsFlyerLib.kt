// Stand-in for the AppsFlyer attribution service, whose servers can't be reached here: a Robolectric
// shadow of AppsFlyerLib whose getInstance() hands out one recording instance. It keeps what MyApp
// gives init() (key and conversion listener), start() and setDebugLog() and sends nothing anywhere;
// it delivers no conversion data by itself: only a test's own call hands a map to the kept listener.
package stubs

import com.appsflyer.AppsFlyerLib
import org.mockito.Mockito.mock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(AppsFlyerLib::class)
class ShadowAppsFlyerLib {
    companion object {
        /** Robolectric keeps shadows' static state across tests: a test sets this back to null. */
        @JvmField
        var instance: AppsFlyerLib? = null

        @JvmStatic
        @Implementation
        fun getInstance(): AppsFlyerLib = instance ?: mock(AppsFlyerLib::class.java).also { instance = it }
    }
}
