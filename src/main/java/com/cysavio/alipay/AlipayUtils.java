/*
 * Runs an Alipay payment: the platform server is asked to create an order, its reply is turned
 * into a signed order string, and the Alipay SDK is called on a background thread. Outcomes are
 * reported through PaySyncPostUtils as success or failure.
 */
package com.cysavio.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cysavio.config.AppConfig;
import com.cysavio.core.PaySyncPostUtils;
import com.cysavio.http.HTTPSyncResponse;
import com.cysavio.http.HTTPTools;
import com.cysavio.json.MJsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlipayUtils {
	private static AlipayUtils obj;

	private AlipayUtils() {
	}

	/**
	 * Single shared instance, created on the first call.
	 */
	public static AlipayUtils getObj() {
		if (obj == null)
			obj = new AlipayUtils();
		return obj;
	}

	public void startPayWithRemoteAlipay(final Activity act, String sid,
			String gid, String g_role_id, String uid) {
		MJsonObject event = new MJsonObject();
		event.put("type", "alipay");
		event.put("sid", sid);
		event.put("uid", uid);
		event.put("gid", gid);
		event.put("g_role_id", g_role_id);
		// The order request carries the pay type and the server, user, game and role ids; the
		// response arrives in the callback below.
		HTTPTools.sendPost("plat_url", "create_order_req", event,
				new HTTPSyncResponse() {
					@Override
					public void action(MJsonObject rs) {
						// No response means no order, so failure is posted along with an error
						// message.
						if (rs == null) {
							PaySyncPostUtils.postPayStatus(false);
							PaySyncPostUtils.showPayError("zk_string_alipay",
									104,
									"zk_not_create_order");
						} else {
							// Only result code 20001 continues to payment; any other code leaves
							// this callback without posting a status.
							if (rs.getInt("rs") == 20001) {
								String payInfo = getOrderInfo(
										rs.getString("out_trade_no"),
										rs.getString("subject"),
										rs.getString("body"),
										rs.getString("total_amount"),
										rs.getString("notify_url"));
								// The order string is RSA-signed with the configured key, then the
								// signature is URL-encoded; if encoding fails, the raw signature
								// is kept.
								String sign = SignUtils.sign(payInfo,
										AppConfig.getString("alipay_rsa"));
								try {
									sign = URLEncoder.encode(sign, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// 完整的符合支付宝参数规范的订单信息
								final String payInfos = payInfo + "&" + "sign="
										+ "\"" + sign + "\"" + "&"
										+ getSignType();
								startPayWithNativeAlipay(act, payInfos);
							}
						}
					}
				});
	}

	private void startPayWithNativeAlipay(final Activity act,
			final String payInfos) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(act);
				// 调用支付接口
				String result = alipay.pay(payInfos, true);
				PayResult payResult = new PayResult(result);
				// Result status "9000" counts as success; every other status posts failure.
				if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
					PaySyncPostUtils.postPayStatus(true);
				} else {
					PaySyncPostUtils.postPayStatus(false);
				}
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Builds key="value" pairs joined by &, with partner and seller taken from AppConfig and the
	 * rest from the server's reply or fixed values.
	 */
	private String getOrderInfo(String order_id, String subject, String body,
			String price, String url) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + AppConfig.getString("alipay_partner")
				+ "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + AppConfig.getString("alipay_seller_id") + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + order_id + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + url + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=" + "\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=" + "\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=" + "\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=" + "\"30m\"";

		orderInfo += "&return_url=" + "\"m.alipay.com\"";

		return orderInfo;
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
