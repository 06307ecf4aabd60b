/*
 * Static wrappers around AppsFlyer and Facebook app events for a host activity. onCreate starts
 * AppsFlyer with the device's IMEI and Android ID and a conversion listener that only logs. It
 * then initializes the Facebook SDK and returns its application id, or "" if any step throws. The
 * lifecycle hooks turn Facebook app-event activation on and off, purchase parses a price and
 * reports it to both trackers, and customEvents logs named Facebook events. No state is kept
 * between calls.
 */
package com.sellanor;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.sellanor.sdk.Util;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SellanorAD {

	/**
	 * TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and throws
	 * SecurityException without it. That exception reaches the catch in onCreate, which then skips
	 * Facebook initialization too.
	 */
	private static void initAppsFlyer(String appsFlyerKey, Activity context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String imei = telephonyManager.getDeviceId();
        final String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println(imei);
        System.out.println(androidId);
        AppsFlyerLib.getInstance().setImeiData(imei);
        AppsFlyerLib.getInstance().setAndroidIdData(androidId);
        AppsFlyerLib.getInstance().startTracking(context.getApplication(), appsFlyerKey);
        
        AppsFlyerLib.getInstance().registerConversionListener(context, new AppsFlyerConversionListener() {
			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
				// Every attribution entry is logged under the AppsFlyer tag before the summary
				// fields are picked out; a key absent from the map prints as "null".
				for (String attrName : conversionData.keySet()) {
					Log.d(AppsFlyerLib.LOG_TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
				}
				final String install_type = "Install Type: " + conversionData.get("af_status"); //First launch, install, re-engagement, re-install.
				final String media_source = "Media Source: " + conversionData.get("media_source"); //Identify the right campaign link.
				final String install_time = "Install Time(GMT): " + conversionData.get("install_time"); // Time of install. Might be different than the AppsFlyer SDK first launch.
				final String click_time = "Click Time(GMT): " + conversionData.get("click_time"); // The time of the click that led to the install.

				System.out.println(install_type + media_source + install_time + click_time);
			}

			@Override
			public void onInstallConversionFailure(String errorMessage) {
				Log.d(AppsFlyerLib.LOG_TAG, "error getting conversion data: " + errorMessage);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData) {
				Log.d(AppsFlyerLib.LOG_TAG, "DEEP LINK WORKING");
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				Log.d(AppsFlyerLib.LOG_TAG, "error onAttributionFailure : " + errorMessage);
			}
		});
    }
	
	/**
	 * Util.loadDataFromMetadata fills Util.appsFlyerKey before initAppsFlyer reads it. Any
	 * exception in this chain is swallowed and leaves app_id as "". Because AppsFlyer runs first,
	 * its failure also skips the Facebook step.
	 */
	public static String onCreate(Activity activity) {
		String app_id = "";
		try {
			Util.loadDataFromMetadata(activity.getApplicationContext());
			initAppsFlyer(Util.appsFlyerKey,activity);
			registerAppsFlyer(activity.getApplicationContext());
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
			app_id = FacebookSdk.getApplicationId();
		} catch (Exception e) {
		}	
		return app_id;
	}
	
	public static String onCreate(Activity activity,String fbAppId,String asAppKey,String cbAppId,String cbAppSignature) {
		String app_id = "";
		try {
			
			initAppsFlyer(asAppKey,activity);
			registerAppsFlyer(activity.getApplicationContext());
			
			// The explicit Facebook id is set before sdkInitialize so the SDK starts with it;
			// getApplicationId then reads it back as the return value.
			FacebookSdk.setApplicationId(fbAppId);
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
			app_id = FacebookSdk.getApplicationId();
		} catch (Exception e) {
		}
		return app_id;
	}
	
	public static void onStart(Activity activity){
	}
	
	public static void onStop(Activity activity){
	}
	
	/**
	 * Pause and resume bracket the session by deactivating and reactivating Facebook app-event
	 * logging on the application context.
	 */
	public static void onPause(Activity activity){
		AppEventsLogger.deactivateApp(activity.getApplicationContext());
	}
	
	
	public static void onResume(Activity activity){
		AppEventsLogger.activateApp(activity.getApplicationContext());
	}
	
	/**
	 * Always false, so this class never consumes the back press.
	 */
	public static boolean onBackPressed() {
		return false;
	}
	
	public static void onDestroy(Activity activity){
	}
	
	private static void registerAppsFlyer(Context context) {
	}
	
	/**
	 * Revenue is sent as the unparsed price string, with currency fixed to "USD".
	 */
	private static void purchaseAppsFlyer(Context context, String purchase) {
		Map<String, Object> eventValues = new HashMap<String, Object>();
		eventValues.put(AFInAppEventParameterName.REVENUE, purchase);
		eventValues.put(AFInAppEventParameterName.CURRENCY, "USD");
		AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, eventValues);
	}
	
	/**
	 * Same event as above, but the caller supplies the currency code.
	 */
	private static void purchaseAppsFlyer(Context context, String purchase, String currency) {
		Map<String, Object> eventValues = new HashMap<String, Object>();
		eventValues.put(AFInAppEventParameterName.REVENUE, purchase);
		eventValues.put(AFInAppEventParameterName.CURRENCY, currency);
		AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, eventValues);
	}
	
	/**
	 * For "Gold$4.99" the split gives ["Gold", "4.99"], so str_price is "4.99". Only the part
	 * between the first and second "$" is used, so "a$1$2" gives "1".
	 */
	public static void purchase(Activity activity,String purchase){
		String str_price = "";
		try {
			// the price follows the "$" separator
			String[] tmp = purchase.split("\\$");
			if (tmp[0].equals("")) {
				
			}
			// Without a "$" there is no second element, and the same happens for "4.99$" because
			// split drops trailing empty strings. The exception is caught and str_price stays "",
			// so Double.valueOf below throws and no Facebook purchase is logged. AppsFlyer still
			// receives an empty revenue.
			str_price = tmp[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Each tracker sits in its own try, so a failure in one still lets the other report.
		// Currency comes from the default locale; a locale without a country makes
		// Currency.getInstance throw, which skips both reports.
		try {
			AppEventsLogger logger = AppEventsLogger.newLogger(activity.getApplicationContext());
			logger.logPurchase(BigDecimal.valueOf(Double.valueOf(str_price)), Currency.getInstance(Locale.getDefault()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			purchaseAppsFlyer(activity.getApplicationContext(), str_price, Currency.getInstance(Locale.getDefault()).getCurrencyCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Activates Facebook app events on the application context, as onResume does.
	 */
	public static void activate(Activity activity){
		Context c = activity.getApplicationContext();
		
		AppEventsLogger.activateApp(c);
		registerAppsFlyer(c);
	}
	
	/**
	 * Each call builds a new logger and logs the tag as an event name with no parameters.
	 */
	public static void customEvents(Activity context, String tag){
		AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
		logger.logEvent(tag);
	}
	
	public static void customEvents(Activity context, String tag, String eventValues){
		AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
		logger.logEvent(tag);
	}
	
	public static void main(String[] args) {
		
	}
}
