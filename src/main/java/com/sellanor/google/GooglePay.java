/*
 * Connects the app's payment interface to in-app billing through an OpenIAB helper. init builds
 * the helper, choosing a store search strategy from the installer package, and starts setup; a
 * successful setup queries inventory, caches SKU details and consumes one owned purchase. pay
 * launches the flow for SellanorPay's current product, and ActivityResult must receive the
 * activity result so the purchase listener fires and consumes the purchase. A successful consume
 * sends the purchase JSON and signature to SellanorPayEx and passes its response to SellanorPay's
 * listener; failures report a fixed status-999 JSON instead.
 */
package com.sellanor.google;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sellanor.SellanorAD;
import com.sellanor.SellanorApi;
import com.sellanor.SellanorParam;
import com.sellanor.SellanorPay;
import com.sellanor.PayInterface;
import com.sellanor.listener.PayListener;
import com.sellanor.pay.SellanorPayEx;
import com.sellanor.response.PayResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.SkuManager;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class GooglePay implements PayInterface {

	private static GooglePay instance = null;
	private SellanorOpenIabHelper mHelper;
	private Activity activity;
	private Boolean setupDone;
	private String payFlag;
	private Map<String, SkuDetails> skuLists; // 商品列表

	private static final String TAG = "GooglePay";

	/**
	 * getInstance skips the lock once the instance exists; this method repeats the null check
	 * under the class lock so concurrent first calls still build only one instance.
	 */
	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new GooglePay();
		}
	}

	public static GooglePay getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	public SellanorOpenIabHelper getmHelper() {
		return mHelper;
	}

	public void setmHelper(SellanorOpenIabHelper mHelper) {
		this.mHelper = mHelper;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns null until the setup callback has run, then true or false.
	 */
	public Boolean getSetupDone() {
		return setupDone;
	}

	public void setSetupDone(Boolean setupDone) {
		this.setupDone = setupDone;
	}

	public String getPayFlag() {
		return payFlag;
	}

	public void setPayFlag(String payFlag) {
		this.payFlag = payFlag;
	}

	@Override
	public void pay() {
		// Random code in 0..999999; the helper compares it with the code handed back through
		// ActivityResult to match the result to this purchase.
		int RC_REQUEST = new Random().nextInt(1000000);

		// Travels with the purchase as its developer payload.
		String payload = SellanorPay.getInstance().getExtraData();

		// mHelper is only assigned by init, so init must have run first.
		mHelper.launchPurchaseFlow(getActivity(), SellanorPay
				.getInstance().getProduct(), RC_REQUEST,
				mPurchaseFinishedListener, payload);
	}

	@Override
	public void ActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Uses the singleton's helper; if init never ran or the helper rejects the data, the
			// exception only prints a message.
			getInstance().getmHelper().handleActivityResult(requestCode,
					resultCode, data);
		} catch (Exception e) {
			System.out.println("call fail");
		}
	}

	private void getHelper(Activity activity) {

		try {
			// The same three names serve as both preferred and available stores.
			ArrayList<String> storeNames = new ArrayList<String>();
			storeNames.add("com.google.play");
			storeNames.add("com.yandex.store");
			storeNames.add("com.amazon.apps");

			String appstoreName = "";

			try {
				PackageManager packageManager = activity
						.getPackageManager();
				// The installer name can be null; it is turned into an empty string below so the
				// length check does not throw.
				appstoreName = packageManager
						.getInstallerPackageName(activity
								.getApplicationContext().getPackageName());
			} catch (Exception e) {
			}

			if (appstoreName == null) {
				try {
					appstoreName = "";
				} catch (Exception e) {
				}
			}
			OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder();

			// installed via adb: different store search strategy
			if (appstoreName.length() > 0
					&& appstoreName.contains("adb")) {
				builder.setStoreSearchStrategy(0);
			} else {
				builder.setStoreSearchStrategy(2);
			}
			builder.addPreferredStoreName(storeNames)
			.setVerifyMode(1)
			.addAvailableStoreNames(storeNames);

			mHelper = new SellanorOpenIabHelper(
					activity.getApplicationContext(), builder.build());

			// Setup finishes asynchronously in setupFinishedListener, which starts the inventory
			// query only on success.
			mHelper.startSetup(setupFinishedListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	IabHelper.OnIabSetupFinishedListener setupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
		@Override
		public void onIabSetupFinished(IabResult result) {
			// A failed setup stops here, so no inventory is queried and skuLists keeps its earlier
			// value.
			if (!result.isSuccess()) {
				setupDone = false;
				complain("Problem setting up in-app billing: " + result);
				return;
			} else {
				Log.d("GooglePay", "Setup successful. Querying inventory.");
				setupDone = true;
			}

			queryInventoryAsync();
		}
	};

	// listener that's called when we finish querying the items and
	// subscriptions we own
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (result.isFailure()) {
				Log.d("GooglePay", "QueryInventory: result: "+result.getMessage());
				return;
			}

			Log.d("GooglePay", "QueryInventory: inventory: "+inventory.toString());
			// Replaces the cached SKU map; the consume listener later looks up prices in it.
			GooglePay.getInstance().setSkuLists(inventory.getSkuMap());

			Map<String, SkuDetails> skuMap = inventory.getSkuMap();
			System.out.println("all sku number" + skuMap.size());
			for (String key : skuMap.keySet()) {
				System.out.println("key= " + key + " and value= "
						+ skuMap.get(key).toString());
			}

			List<Purchase> owned = inventory.getAllPurchases();

			// consume the first owned purchase found in the inventory
			for (int i = 0; i < owned.size(); i++) {
				Purchase gasPurchase = owned.get(i);
				// Because verifyDeveloperPayload returns true, the first non-null purchase is
				// consumed and the rest stay owned until a later query.
				if (gasPurchase != null
						&& verifyDeveloperPayload(gasPurchase)) {
					Log.d("GooglePay", "------Consuming it.");
					// Goes through the same consume listener as a new purchase, so it is reported
					// with SellanorPay's current role name, sid, code and uid.
					mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
					break;
				}
			}
			return;
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d("GooglePay", "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (result.isSuccess()) {
				Log.d("GooglePay", "Consumption successful. Provisioning.");
				System.out.println(purchase.toString());
				SellanorApi.getInstance().init(
						GooglePay.getInstance().getActivity());

				// Arguments in order: role name, original purchase JSON, sid, code, signature,
				// uid, the purchase itself and the listener for the server response.
				SellanorPayEx.getInstance().pay(SellanorPay.getInstance()
						.getRoleName(), purchase.getOriginalJson(),
						SellanorPay.getInstance().getSid(), SellanorPay
								.getInstance().getCode(), purchase
								.getSignature(), SellanorPay.getInstance()
								.getUid(), purchase, new PayListener() {

							@Override
							public void result(PayResponse response) {
								// Any exception from the result listener, such as none being set,
								// is swallowed.
								try {
									SellanorPay.getInstance()
											.getPurchaseResultListener()
											.result(response);
								} catch (Exception e) {
								}

							}
						});

				try {
					// The price comes from SellanorPay's current product, not from the consumed
					// purchase's SKU; if the cache or entry is missing, the exception is swallowed
					// and SellanorAD is not called.
					SkuDetails skuDetails = GooglePay.getInstance()
							.getSkuLists()
							.get(SellanorPay.getInstance().getProduct());

					SellanorAD.purchase(GooglePay.getInstance().getActivity(),
							skuDetails.getPrice());

				} catch (Exception e) {
				}

			} else {
				try {
					PayResponse response = new PayResponse();
					response.setJson("{\"status\":\"999\",\"error\":\"error client code\",\"orderId\":\"\"}");
					SellanorPay.getInstance().getPurchaseResultListener()
							.result(response);
				} catch (Exception e) {
					Log.d(TAG, "getPurchaseResultListener is null");
				}

				complain("Error while consuming: " + result);
			}
			Log.d("GooglePay", "End consumption flow.");
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("GooglePay", "Purchase finished: " + result
					+ ", purchase: " + purchase);

			// Any failure reports the same status-999 JSON as a failed consume, with an empty
			// orderId.
			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				PayResponse response = new PayResponse();
				response.setJson("{\"status\":\"999\",\"error\":\"error client code\",\"orderId\":\"\"}");
				SellanorPay.getInstance().getPurchaseResultListener()
						.result(response);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d("GooglePay", "Purchase successful.");
			Log.d("GooglePay",
					"----------:"
							+ SellanorParam.getInstance().getProductLists()
									.toString());
			Log.d("GooglePay", "----------:" + purchase.getOriginalJson());
			// Only prints whether the SKU is in the configured product list; it does not decide
			// whether the purchase is consumed.
			System.out.println(SellanorParam.getInstance().getProductLists()
					.contains(purchase.getSku()));
			Log.d("GooglePay", "--end---");

			// The server report happens only once this consume succeeds.
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};

	/** The developer payload is not checked; every purchase is accepted. */
	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	/**
	 * Writes the message at error level and again at debug level.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		Log.d(TAG, "Error: " + message);
	}

	/**
	 * Only logs; no dialog is shown.
	 */
	void alert(String message) {
		Log.d(TAG, "Showing alert dialog: " + message);
	}

	public void queryInventoryAsync() {
		try {
			System.out.println("appstoreName:"
					+ mHelper.getConnectedAppstoreName());
			// true asks for SKU details, for every SKU mapped to the connected store by
			// initProduct, so initProduct must run before setup completes for those SKUs to be
			// cached.
			mHelper.queryInventoryAsync(true, SkuManager.getInstance()
					.getAllStoreSkus(mHelper.getConnectedAppstoreName()),
					mGotInventoryListener);
		} catch (Exception e) {
			System.out.println("queryInventoryAsync fail");
		}

	}

	public Map<String, SkuDetails> getSkuLists() {
		return skuLists;
	}

	public void setSkuLists(Map<String, SkuDetails> skuLists) {
		this.skuLists = skuLists;
	}

	@Override
	public void init() {
		// Relies on an activity already stored through init(Activity) or setActivity.
		getHelper(GooglePay.getInstance().getActivity());// 初始化
	}

	@Override
	public void init(Activity activity) {
		// Stored for pay and for the consume listener's calls.
		this.activity = activity;

		getHelper(activity);// 初始化
	}

	@Override
	public void initProduct(List<String> productIds, String storeName) {
		try {
			for (int i = 0; i < productIds.size(); i++) {
				// Maps each id to itself, so the store SKU equals the app's product id.
				SkuManager.getInstance().mapSku(productIds.get(i), storeName,
						productIds.get(i));

			}
			SellanorParam.getInstance().setProductLists(productIds);
			SellanorParam.getInstance().setStoreName(storeName);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
