/*
 * Checks what MyApp does with AppsFlyer when the application starts. The shadow's getInstance()
 * hands out one cached mock, so the field below reads the same mock that MyApp already called
 * while Robolectric created the application for this test. The tests verify calls on that mock and
 * capture the conversion listener MyApp registered. They then feed the listener maps and read what
 * ends up under "kammel" in the "Preghs" preferences.
 */
package com.obbelor.repatron

import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentCaptor
import org.mockito.ArgumentMatchers.any
import org.mockito.ArgumentMatchers.eq
import org.mockito.Mockito.inOrder
import org.mockito.Mockito.verify
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ShadowAppsFlyerLib

@RunWith(RobolectricTestRunner::class)
class MyAppTest {
    private val app = RuntimeEnvironment.getApplication() as MyApp
    /**
     * This is the same mock MyApp used, because ShadowAppsFlyerLib keeps it in its static instance
     * field until the reset below.
     */
    private val appsFlyer = AppsFlyerLib.getInstance()
    private val prefs = app.getSharedPreferences("Preghs", Context.MODE_PRIVATE)

    @After
    fun nextStartGetsANewInstance() {
        // Without this reset, the next test's application start would reuse the mock, and
        // verify(appsFlyer).init would see one init per earlier test instead of exactly one.
        ShadowAppsFlyerLib.instance = null
    }

    /**
     * The captor verify also asserts that init ran exactly once with this key and this
     * application, before it returns the listener MyApp passed.
     */
    private fun listener(): AppsFlyerConversionListener {
        val captor = ArgumentCaptor.forClass(AppsFlyerConversionListener::class.java)
        verify(appsFlyer).init(eq("YOUR_APPSFLYER_DEV_KEY"), captor.capture(), eq(app))
        return captor.value
    }

    @Test
    fun startInitsAppsFlyerThenStartsItWithDebugLog() {
        val order = inOrder(appsFlyer)
        order.verify(appsFlyer).init(eq("YOUR_APPSFLYER_DEV_KEY"), any(), eq(app))
        order.verify(appsFlyer).start(app)
        verify(appsFlyer).setDebugLog(true)
    }

    @Test
    fun conversionSavesTheCampaignAndALaterOneOverwritesOrClearsIt() {
        listener().onConversionDataSuccess(mapOf("af_status" to "Non-organic", "campaign" to "spring"))
        assertEquals("spring", prefs.getString("kammel", null))
        listener().onConversionDataSuccess(mapOf("af_status" to "Non-organic", "campaign" to "autumn"))
        assertEquals("autumn", prefs.getString("kammel", null))
        // Feeding "spring" and then "autumn" overwrites the value, and an Organic status removes
        // the key entirely instead of storing an empty campaign.
        listener().onConversionDataSuccess(mapOf("af_status" to "Organic"))
        assertFalse(prefs.contains("kammel"))
    }

    @Test
    fun conversionWithoutStatusSavesNothing() {
        // A map without af_status makes the listener throw, and the assertion below pins that no
        // campaign was written before the throw.
        assertThrows(NullPointerException::class.java) {
            listener().onConversionDataSuccess(mapOf("campaign" to "spring"))
        }
        assertFalse(prefs.contains("kammel"))
    }
}
