/*
 * Runs a PayPal sale from start to finish and keeps a local SQLite record so that a paid order is
 * not lost if the app closes. startPayPalPaymentRemote asks the platform server for an order,
 * stores a row with status 0 and opens the SDK payment screen. onActivityResult takes the
 * confirmation, marks the row as status 1 with the payment id and time, and posts them to the pay
 * server. A null reply or rs -10201 resends after three seconds. Any other reply reports the
 * outcome and deletes the row. initPaypal must run first, because it sets the config that
 * startPayPalPayment uses and resends any status-1 rows left from earlier runs.
 */
package com.cysavio.paypal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.unity3d.player.UnityPlayer;
import com.cysavio.core.PaySyncPostUtils;
import com.cysavio.http.HTTPSyncResponse;
import com.cysavio.http.HTTPTools;
import com.cysavio.json.MJsonObject;
import com.cysavio.nativedata.SQLiteOpt;

import java.math.BigDecimal;

import org.json.JSONException;

public class PaypalUtils {
	/**
	 * Single shared instance, which getObj creates on its first call without any locking.
	 */
	private static PaypalUtils obj;
	/**
	 * Set only by initPaypal, and handed to PaymentActivity by startPayPalPayment, so it stays
	 * null until initPaypal has run.
	 */
	private PayPalConfiguration config;
	
	private PaypalUtils() {
		
	}
	
	public static PaypalUtils getObj() {
		if(obj == null) {
			obj = new PaypalUtils();
		}
		return obj;
	}
	
	// Paypal环境
	public void initPaypal(boolean isSandbox, String clientId) {
		
		config = new PayPalConfiguration();
		config.environment(isSandbox ? PayPalConfiguration.ENVIRONMENT_SANDBOX : PayPalConfiguration.ENVIRONMENT_PRODUCTION);
		
		config.clientId(clientId);

		// Starts PayPalService with the same config. closePaypal stops this service.
		Intent intent = new Intent(UnityPlayer.currentActivity, PayPalService.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		UnityPlayer.currentActivity.startService(intent);
		
		// Resends orders that a previous session marked as paid but never saw confirmed by the
		// server.
		loadSQLiteInfos();
		
		return;
	}
	
	/**
	 * Does not open the payment screen itself; that happens only inside the HTTP callback, after
	 * the server returns an order with rs 20001.
	 */
	public void startPayPalPaymentRemote(Activity act, String sid, String gid, String g_role_id, String uid, boolean isTest) {
		
		// 请求服务器下单获取服务表GUID
		MJsonObject event = new MJsonObject();
		event.put("type", "paypal");
		event.put("sid", sid);
		event.put("uid", uid);
		event.put("gid", gid);
		event.put("g_role_id", g_role_id);
		HTTPTools.sendPost("plat_url", "create_order_req", event, new HTTPSyncResponse() {
			@Override
			public void action(MJsonObject rs) {

				// A null reply reports failure with the fixed code 104. A non-20001 reply reports
				// the server's own rs value.
				if(rs == null) {
					PaySyncPostUtils.postPayStatus(false);
					PaySyncPostUtils.showPayError("zk_string_paypal", 104, "zk_not_create_order");
					return;
				}
				int status_code = rs.getInt("rs");
				if(status_code == 20001) {

					String g_transaction_id = rs.getString("g_transaction_id");
					// Kept in fields because onActivityResult receives only the intent, so it has
					// to read them from here. Starting a second order before the result arrives
					// overwrites them.
					PaypalUtils.this.g_transaction_id = g_transaction_id;
					isTestTmp = isTest;
					
					// Save database to avoid losing order data.
					saveSQLiteInfo(g_transaction_id, isTest);
					
					// The server supplies the price, currency code and item name; the client does
					// not compute them.
					startPayPalPayment(rs.getString("price"), rs.getString("code"), rs.getString("name"));
				} else {
					PaySyncPostUtils.postPayStatus(false);
					PaySyncPostUtils.showPayError("zk_string_paypal", status_code, "zk_not_create_order");
				}
			}
		});
		
		return;
	}
	
	public void startPayPalPayment(String price, String code, String name) {
		
		// new BigDecimal keeps the price string exact, for example "4.99" stays 4.99, and throws
		// NumberFormatException if the text is not numeric.
		PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(price), code, name, PayPalPayment.PAYMENT_INTENT_SALE);
		Intent intent = new Intent(UnityPlayer.currentActivity, PaymentActivity.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
		// Uses request code 0. onActivityResult does not check requestCode.
		UnityPlayer.currentActivity.startActivityForResult(intent, 0);
		
		return;
	}
	
	/**
	 * Returns true for RESULT_OK, RESULT_CANCELED and RESULT_EXTRAS_INVALID, and false for any
	 * other result code.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == Activity.RESULT_OK) {
			// If RESULT_OK arrives without a confirmation, nothing is reported or synced, but the
			// method still returns true.
			PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
			if (confirm != null) {
				try {
					// toString(4) can throw JSONException before ensureServer runs, and in that
					// case the payment is reported as failed and the row stays at status 0.
					Log.e("paymentExample", confirm.toJSONObject().toString(4));

					// 同步服务器，并直到获取到服务器的OK结果，再释放逻辑以防止玩家关闭客户端导致失去验证。
					ensureServer(this.g_transaction_id, confirm.getProofOfPayment().getPaymentId(), System.currentTimeMillis(), isTestTmp, 0l);
				} catch (JSONException e) {
					Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
					PaySyncPostUtils.postPayStatus(false);
				}
			}
			
			return true;
		} else if(resultCode == Activity.RESULT_CANCELED) {
			PaySyncPostUtils.postPayStatus(false);
			
			return true;
		} else if(PaymentActivity.RESULT_EXTRAS_INVALID == resultCode) {
			PaySyncPostUtils.postPayStatus(false);
			return true;
		}
		
		return false;
	}
	
	public void closePaypal() {
		
		UnityPlayer.currentActivity.stopService(new Intent(UnityPlayer.currentActivity, PayPalService.class));

		return;
	}
	
	// 存储验证OK的数据部分
	private void ensureServer(String g_transaction_id, String paymentid, long time, boolean isTest, long waitTime) {
		// With no wait, the confirmation is written to the row first, so a close before the reply
		// still leaves a status-1 row for loadSQLiteInfos. Retries skip the update because the row
		// already holds it, and they sleep on a new thread.
		if(waitTime <= 0l) {
			updateSQLiteInfo(g_transaction_id, paymentid, time);
			sendDataToServer(g_transaction_id, paymentid, time, isTest);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(waitTime);
					} catch (InterruptedException e) {
						// An interrupt only shortens the sleep; the send still goes ahead.
						e.printStackTrace();
					}
					sendDataToServer(g_transaction_id, paymentid, time, isTest);
				}
			}).start();
		}
		
		return;
	}
	
	private void sendDataToServer(final String g_transaction_id, final String paymentid, final long time, final boolean isTest) {

		MJsonObject event = new MJsonObject();
		// The test flag is sent as 1 or 0, and the time as a decimal string of epoch milliseconds.
		event.put("istest", isTest ? 1 : 0);
		event.put("g_transaction_id", g_transaction_id);
		event.put("payment_id", paymentid);
		event.put("cvtime", String.valueOf(time));
		HTTPTools.sendPost("pay_url", "paypal", event, new HTTPSyncResponse() {
			@Override
			public void action(MJsonObject rs) {
				
				// A null reply and -10201 both retry. Any other non-success code reports the failure
				// and deletes the row, so it is never resent.
				if(rs == null) {
					// 服务器验证失败时延迟重试直到成功为止，不丢弃
					ensureServer(g_transaction_id, paymentid, time, isTest, 3000l);
				} else {
					int code = rs.getInt("rs");
					if(code == 20001) {
						// 验证成功、从SQLiteDB删除记录
						PaySyncPostUtils.postPayStatus(true);
						deleteSQLiteInfo(g_transaction_id);
					} else if(code == -10201) {
						// 服务器验证失败时延迟重试直到成功为止，不丢弃
						ensureServer(g_transaction_id, paymentid, time, isTest, 3000l);
					} else {
						// 验证失败、从SQLiteDB删除记录
						PaySyncPostUtils.postPayStatus(false);
						deleteSQLiteInfo(g_transaction_id);
					}
				}
				
				return;
			}
		});
		
		return;
	}
	
	// 数据库操作类：paypal表
	private void loadSQLiteInfos() {
		
		// Opens the "orders" database on every call. ensureTable creates the paypal table if it is
		// missing.
		SQLiteDatabase db = SQLiteOpt.createOrOpenDatabase("orders");

		if(ensureTable(db)) {
			
			String[] args = {};
			// Columns are read by position and follow the create statement in ensureTable: 0
			// orderid, 1 status, 2 type, 3 paymentid, 4 cvtime.
			Cursor c = SQLiteOpt.query(db, "select * from paypal", args);
			String orderid = "";
			int status = 0;
			String paymentid = "";
			String cvtime = "";
			// 移动到结果集的首部
			if(c == null || !c.moveToFirst()) {
				if(c != null) c.close();
				return;
			}
			while(!c.isAfterLast()) {
				orderid = c.getString(0);
				status = c.getInt(1);
				paymentid = c.getString(3);
				cvtime = c.getString(4);
				
				// Rows still at status 0, meaning ordered but never confirmed, are left in place
				// and never sent.
				if(status == 1) {
				   // 发送数据到服务器
				   try {
					   // Only updateSQLiteInfo sets status 1, and it writes a numeric cvtime at
					   // the same time. A type of 1 becomes isTest true.
					   sendDataToServer(orderid, paymentid, Long.parseLong(cvtime), c.getInt(2) == 1);
				   } catch(NumberFormatException e) {
					   e.printStackTrace();
				   }
				}
				
				c.moveToNext();
			}
			c.close();
		}
		
		return;
	}
	
	private void deleteSQLiteInfo(String g_transaction_id) {
		SQLiteDatabase db = SQLiteOpt.createOrOpenDatabase("orders");

		if(ensureTable(db)) {
			String[] args = { g_transaction_id };
			// Deletes by the primary key. If no row matches, nothing changes.
			SQLiteOpt.delete(db, "paypal", "orderid=?", args);
		}
		
		return;
	}
	
	private boolean updateSQLiteInfo(String g_transaction_id, String paymentid, long time) {
		SQLiteDatabase db = SQLiteOpt.createOrOpenDatabase("orders");

		if(ensureTable(db)) {
			ContentValues cv = new ContentValues();
			// Changes only an existing row with this orderid. If saveSQLiteInfo never inserted
			// one, the update affects nothing, but the send still happens.
			cv.put("status", 1);
			cv.put("paymentid", paymentid);
			cv.put("cvtime", String.valueOf(time));
			String[] args = { g_transaction_id };
			SQLiteOpt.update(db, "paypal", cv, "orderid=?", args);
			return true;
		} else {
			return false;
		}
	}
	
	private boolean saveSQLiteInfo(String g_transaction_id, boolean isTest) {
		SQLiteDatabase db = SQLiteOpt.createOrOpenDatabase("orders");

		if(ensureTable(db)) {
			ContentValues cv = new ContentValues();
			cv.put("orderid", g_transaction_id);
			cv.put("status", 0);
			cv.put("type", isTest ? 1 : 0);
			// Placeholders until updateSQLiteInfo fills in the real payment id and time.
			cv.put("paymentid", "-");
			cv.put("cvtime", "-");
			SQLiteOpt.insert(db, "paypal", cv);
			return true;
		} else {
			return false;
		}
	}
	
	private boolean ensureTable(SQLiteDatabase db) {
    	// The column order here fixes the cursor indices used in loadSQLiteInfos.
    	String sql = "create table if not exists paypal(orderid text primary key,status INTEGER,type INTEGER,paymentid text, cvtime text);";

    	return SQLiteOpt.createTable(db, sql);
	}

	// 临时变量部分
	private String g_transaction_id;
	/**
	 * Test flag of the current order, set together with g_transaction_id and read in
	 * onActivityResult.
	 */
	private boolean isTestTmp;
}
