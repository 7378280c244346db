/*
 * Runs Google Play in-app purchases for a Unity game and makes sure each consumed purchase reaches
 * the payment server. initGooglePlay sets up IabHelper, consumes the first leftover owned
 * purchase, and resends any receipts still stored in SQLite. A purchase runs in this order:
 * startPayWithRemoteGoogle creates a server order, launchPurchaseFlow opens the Play dialog,
 * mPurchaseFinishedListener consumes the item, and mConsumeFinishedListener saves the receipt to
 * the "google" table and sends it. sendToServer retries every 3000 ms on a null reply or -10201,
 * deletes the row on any other code except 20001, and posts success on 20001. The isconsumeAsync
 * flag blocks a new order while one purchase or consume is in flight.
 */
package com.cysavio.google;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.player.UnityPlayer;
import com.cysavio.core.PaySyncPostUtils;
import com.cysavio.http.HTTPSyncResponse;
import com.cysavio.http.HTTPTools;
import com.cysavio.json.MJsonObject;
import com.cysavio.nativedata.SQLiteOpt;

import java.util.List;

public class GooglePlayUtils {
	private static GooglePlayUtils obj;
	private IabHelper mHelper;
	/**
	 * True only once the async setup callback reports success. Until then launchPurchaseFlow fails
	 * with error 101.
	 */
	private boolean isInitOk = false;
	/**
	 * Busy flag. It is set when an order request starts or a leftover purchase is consumed, and
	 * cleared by the consume callback or the failure branches. While it is true,
	 * startPayWithRemoteGoogle returns without doing anything.
	 */
	private boolean isconsumeAsync = false;

	private GooglePlayUtils() {
	}

	public static GooglePlayUtils getObj() {
		if (obj == null) {
			obj = new GooglePlayUtils();
		}
		return obj;
	}

	/**
	 * 初始化Google初始化状态;如果调用startPayWithRemoteGoogle方法,需要初始化GooglePlayUtils
	 * 
	 * @param base64EncodedPublicKey
	 * @param isLogger
	 */
	public void initGooglePlay(String base64EncodedPublicKey, boolean isLogger) {
		// When Play services are unavailable, nothing is set up: mHelper stays null and stored
		// receipts are not reloaded.
		if (isSupport()) {
			mHelper = new IabHelper(UnityPlayer.currentActivity,
					base64EncodedPublicKey);
			// enable debug logging (for a production application, you should
			// set this to false).
			mHelper.enableDebugLogging(isLogger);
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					// The inventory query runs only after setup succeeds.
					isInitOk = result.isSuccess();
					if (isInitOk) {
						mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

							@Override
							public void onQueryInventoryFinished(
									IabResult result, Inventory inv) {
								if (result.isFailure()) {
									Log.e("11111111111111",
											"Failed to query inventory: "
													+ result);
								} else {
									Log.e("11111111111111",
											"succ to query inventory: "
													+ result);
									List<Purchase> purchases = inv
											.getAllPurchases();
									// Only purchases.get(0) is consumed here. With 3 owned
									// purchases, the other 2 stay unconsumed until a later
									// initGooglePlay.
									int size = purchases == null ? 0 : purchases.size();
									if (size > 0) {
										isconsumeAsync = true;
										final Purchase purchase = purchases.get(0);
										// 消费第一个未消费的购买
										mHelper.consumeAsync(purchase,
												mConsumeFinishedListener);
									}
								}
							}
						});
					}
				}
			});
			// Called right after startSetup returns, without waiting for setup to finish or
			// succeed. Stored receipts depend only on the database, not on IabHelper.
			loadSQLiteInfos();
		}
	}

	/**
	 * 判断google play服务是否支持;
	 * 
	 * @return
	 */
	public boolean isSupport() {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI
				.isGooglePlayServicesAvailable(UnityPlayer.currentActivity
						.getApplicationContext());
		// Any status other than SUCCESS, including ones the user could resolve, counts as
		// unsupported.
		if (result != ConnectionResult.SUCCESS) {
			Log.e("1111111111111111", "不支持google服务");
			return false;
		} else {
			Log.e("1111111111111111", "支持google服务");
			return true;
		}
	}

	/**
	 * 远程请求开始支付;
	 * 
	 * @param act
	 * @param sid
	 * @param gid
	 * @param g_role_id
	 */
	public void startPayWithRemoteGoogle(final Activity act, final String sid,
			final String gid, final String g_role_id, final String uid) {
		if (isconsumeAsync)
			return;
		isconsumeAsync = true;
		MJsonObject event = new MJsonObject();
		event.put("type", "google");
		event.put("sid", sid);
		event.put("uid", uid);
		event.put("gid", gid);
		event.put("g_role_id", g_role_id);
		HTTPTools.sendPost("plat_url", "create_order_req", event,
				new HTTPSyncResponse() {

					@Override
					public void action(MJsonObject rs) {
						// A null reply clears the busy flag and reports error 104. A non-null
						// reply goes on to the Play dialog only when rs is 20001.
						if (rs == null) {
							PaySyncPostUtils.postPayStatus(false);
							PaySyncPostUtils.showPayError("zk_string_google_play",
									104, "zk_not_create_order");
							isconsumeAsync = false;
						} else {
							if (rs.getInt("rs") == 20001) {
								String sku = rs.getString("google_id");
								String gameOrderId = rs.getString("g_tran_id");
								launchPurchaseFlow(sku, gameOrderId);
							}
						}
					}

				});
	}

	/**
	 * 启动Google支付流程
	 * 
	 * @param sku
	 * @param gameOrderId
	 */
	public void launchPurchaseFlow(String sku, String gameOrderId) {
		// Each failure reports false, shows its own code (101 before setup succeeded, 102 with no
		// helper) and clears the busy flag. Otherwise the server's order id is passed to IabHelper
		// as the payload.
		if (!isInitOk) {
			PaySyncPostUtils.postPayStatus(false);
			PaySyncPostUtils
					.showPayError("zk_string_google_play", 101, "zk_google_not_start");
			isconsumeAsync = false;
		} else if (mHelper == null) {
			PaySyncPostUtils.postPayStatus(false);
			PaySyncPostUtils
					.showPayError("zk_string_google_play", 102, "zk_google_not_start");
			isconsumeAsync = false;
		} else
			mHelper.launchPurchaseFlow(UnityPlayer.currentActivity, sku,
					548415, mPurchaseFinishedListener, gameOrderId);
	}

	/**
	 * need activeTy to calls active Result;
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (mHelper == null)
			return false;
		else
			return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 确保成功发送到SERVER
	 * 
	 * @param receipt
	 * @param sign
	 * @param time
	 * @param waitTime
	 */
	private void ensureServer(final String payment_id, final String receipt,
			final String sign, final String time, final int waitTime) {
		// With waitTime <= 0, the send happens on the caller's thread. Otherwise a new thread
		// sleeps waitTime ms and then sends, so each retry costs one thread.
		if (waitTime <= 0) {
			sendToServer(payment_id, receipt, sign, time);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(waitTime);
					} catch (InterruptedException e) {
						// An interruption only cuts the wait short; the send below still runs.
						e.printStackTrace();
					}
					sendToServer(payment_id, receipt, sign, time);
				}
			}).start();
		}

	}

	/**
	 * google 支付流程:
	 * 1.支付成功后,保存到SQLITE;
	 * 2.发送到服务器,如果不成功,等待3秒,再发送;
	 * 3.服务器返回其他结果后,从SQLITE删除;
	 * 4.初始化的时候,从数据库加载进来;
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (mHelper == null) {
				PaySyncPostUtils.postPayStatus(false);
				PaySyncPostUtils.showPayError("zk_string_google_play", 103,
						"zk_google_not_start");
				isconsumeAsync = false;
			} else {
				// A failed or cancelled purchase reports false and frees the flag. A successful
				// one is consumed before the server hears of it.
				if (result.isFailure()) {
					PaySyncPostUtils.postPayStatus(false);
					isconsumeAsync = false;
				} else
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (mHelper == null) {
				PaySyncPostUtils.postPayStatus(false);
				PaySyncPostUtils.showPayError("zk_string_google_play", 104,
						"zk_google_not_start");
				isconsumeAsync = false;
			} else {
				// Cleared before the result is checked, so a failed consume also frees the flag
				// for the next order.
				isconsumeAsync = false;
				if (result.isSuccess()) {
					// The timestamp taken at consume time is stored with the row and sent as
					// cvtime on every retry for this purchase.
					String time = String.valueOf(System.currentTimeMillis());
					// Saved before the first send, so the receipt survives until sendToServer
					// deletes it.
					saveSQLiteInfo(purchase.getOrderId(),
							purchase.getOriginalJson(), purchase.getSignature(),
							time);
					ensureServer(purchase.getOrderId(),
							purchase.getOriginalJson(), purchase.getSignature(),
							time, 0);
				} else
					PaySyncPostUtils.postPayStatus(false);
			}
		}
	};

	/**
	 * 万一SQLITE里面有,在初始化的时候发送数据;
	 */
	private void loadSQLiteInfos() {
		SQLiteDatabase db = SQLiteOpt.createOrOpenDatabase("orders");
		if (ensureTable(db)) {
			// The query has no placeholders, so the argument array is empty.
			String[] whereArgs = {};
			Cursor cursor = SQLiteOpt.query(db, "select * from google",
					whereArgs);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					try {
						// Indices follow the column order in ensureTable: paymentId, receipt,
						// sign, cvtime.
						String payment_id = cursor.getString(0);
						String receipt = cursor.getString(1);
						String sign = cursor.getString(2);
						String time = cursor.getString(3);
						// Each row gets its own thread with a 3000 ms delay; 4 stored rows start 4
						// sends at about the same time.
						ensureServer(payment_id, receipt, sign, time, 3000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
	}

	/**
	 * google play need server verify;
	 * 
	 * @param payment_id
	 * @param receipt
	 * @param sign
	 * @param time
	 */
	private void sendToServer(final String payment_id, final String receipt,
			final String sign, final String time) {
		MJsonObject event = new MJsonObject();
		// Base64.DEFAULT wraps the output with line breaks. The receipt and signature are encoded
		// from the platform-charset bytes of these strings.
		String receipt_base = new String(android.util.Base64.encode(
				receipt.getBytes(), android.util.Base64.DEFAULT));
		String signature_base = new String(android.util.Base64.encode(
				sign.getBytes(), android.util.Base64.DEFAULT));
		event.put("payment_id", payment_id);
		event.put("receipt", receipt_base);
		event.put("signature", signature_base);
		event.put("cvtime", time);
		HTTPTools.sendPost("pay_url", "google", event,
				new HTTPSyncResponse() {
					@Override
					public void action(MJsonObject rs) {
						if (rs == null) {// 没连接网络,等待3秒在发送
							ensureServer(payment_id, receipt, sign, time, 3000);
						} else {
							// 20001 only posts success. -10201 and a null reply both schedule
							// another send in 3000 ms, with no limit on attempts. Any other code
							// removes the stored row.
							int code = rs.getInt("rs");
							if (code == 20001) {// 充值成功后回调成功
								PaySyncPostUtils.postPayStatus(true);
							} else if (code == -10201) {// 等待3秒再发送
								ensureServer(payment_id, receipt, sign, time,
										3000);
							} else {// 其他结果,删除SQLITE
								deleteSQLiteInfo(payment_id);
							}
						}

					}
				});
	}

	/**
	 * 从数据库删除;
	 * 
	 * @param paymentId
	 */
	private void deleteSQLiteInfo(String paymentId) {
		SQLiteDatabase db = SQLiteOpt.createOrOpenDatabase("orders");
		if (ensureTable(db)) {
			String[] whereArgs = new String[] { paymentId };
			// Removes the row by its primary key; an id that is not stored matches no row.
			SQLiteOpt.delete(db, "google", "paymentId=?", whereArgs);
		}
	}

	/**
	 * 每次购买需要把证书和订单保存到sqlite
	 * 
	 * @param payment_id
	 * @param receipt
	 * @param sign
	 * @param time
	 * @return
	 */
	private boolean saveSQLiteInfo(String payment_id, String receipt,
			String sign, String time) {
		SQLiteDatabase db = SQLiteOpt.createOrOpenDatabase("orders");
		if (ensureTable(db)) {
			ContentValues cv = new ContentValues();
			cv.put("paymentId", payment_id);
			// The column names must match the ones created in ensureTable.
			cv.put("cvtime", time);
			cv.put("sign", sign);
			cv.put("receipt", receipt);
			SQLiteOpt.insert(db, "google", cv);
			return true;
		} else
			return false;
	}

	/**
	 * 数据库建表;
	 * 
	 * @param db
	 * @return
	 */
	private boolean ensureTable(SQLiteDatabase db) {
		// paymentId is the primary key, so each Play order id has at most one row. "if not exists"
		// keeps an existing table as it is.
		String createSql = "create table if not exists google(paymentId text primary "
				+ "key,receipt text, sign " + "text,cvtime text);";
		return SQLiteOpt.createTable(db, createSql);
	}
}
