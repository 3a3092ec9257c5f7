/*
 * Records install attribution when the application process starts: onCreate registers a conversion
 * listener with the AppsFlyer SDK and starts it, and the listener's success callback saves the
 * reported campaign name in private shared preferences. The other three callbacks have empty
 * bodies, so failed or app-open attribution leaves stored data unchanged.
 */
package com.obbelor.repatron;

import android.app.Application;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;
import java.util.Objects;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // A payload without af_status makes this throw NullPointerException before
                // anything is written.
                Objects.requireNonNull(conversionData.get("af_status"));
                // The null default keeps a missing campaign as null rather than the text "null".
                String campaign = Objects.toString(conversionData.get("campaign"), null);
                SharedPreferences pref = getSharedPreferences("Preghs", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // Each successful conversion overwrites the previous campaign under this key;
                // one without a campaign (organic install) removes it: putString(null) removes.
                editor.putString("kammel", campaign);
                // commit writes synchronously on the calling thread, unlike apply.
                editor.commit();
            }

            @Override
            public void onConversionDataFail(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };
        // The listener is registered here, so init must run before start.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, this);
        AppsFlyerLib.getInstance().start(this);
        AppsFlyerLib.getInstance().setDebugLog(true);
    }
}
