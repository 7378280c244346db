/*
 * Drives payment from an sPay request through the chooser dialog to each channel. It checks the rs
 * that the game receives in sPayCall, the prompts that show, and the rows that orders.db keeps.
 * openChooser sends one fixed item and choose taps an option by its position in the list; prompt,
 * awaitStarted and awaitEmpty wait by idling the main looper. A channel is made available by
 * installing its package in the shadow package manager. The last test stops the shared server and
 * then restarts it, so later tests still have one.
 */
package com.cysavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavio.google.IabHelper;
import com.cysavio.system.ResUtils;
import com.cysavio.toast.ToastDialogA;
import com.pay.PayDialog;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import platform.PlatformServer;

public class PayTest extends GameTestCase {

	private PayDialog openChooser(int langType) throws Exception {
		// langType sets the order of the options; the other fields are the item that is shown and
		// priced.
		request("sPay", "platformName", "pokerfishs", "name", "100 Gold", "langType", langType, "code", "USD",
				"price", "0.99", "id", "1001", "roleid", "r1");
		// Advances the main looper by one second so the chooser is showing before it is fetched.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return (PayDialog) ShadowDialog.getLatestDialog();
	}

	private TextView text(Dialog dialog, String id) {
		return dialog.findViewById(ResUtils.getResourseId(activity, "id", id));
	}

	private List<String> options(PayDialog dialog) {
		ViewGroup selects = dialog.findViewById(ResUtils.getResourseId(activity, "id", "zk_pay_selects"));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < selects.getChildCount(); i++)
			names.add(((TextView) selects.getChildAt(i).findViewById(ResUtils.getResourseId(activity, "id", "zk_pay_select_name"))).getText().toString());
		return names;
	}

	private void choose(PayDialog dialog, int index) {
		ViewGroup selects = dialog.findViewById(ResUtils.getResourseId(activity, "id", "zk_pay_selects"));
		// index follows the order in options, so the same index means a different channel for each
		// langType: 0 is Alipay for langType 1 and Google Play for langType 2.
		selects.getChildAt(index).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Title and content of the one-button prompt, once it shows. */
	private String prompt() {
		// Waits up to 500 idle rounds for a ToastDialogA to become the latest dialog.
		for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof ToastDialogA); i++)
			idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Title and content are joined with one space, so the expected strings read as the title,
		// a space, then the content ending in its code.
		return text(dialog, "zk_prompt_title_a").getText() + " " + text(dialog, "zk_prompt_content_a").getText();
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private ShadowActivity.IntentForResult awaitStarted() {
		ShadowActivity.IntentForResult started;
		// Waits with no time limit until something is started for a result.
		while ((started = shadowOf(activity).getNextStartedActivityForResult()) == null)
			idle();
		return started;
	}

	private int rows(String sql) {
		// Reads the SDK's order database directly, opening it anew on each call.
		Cursor c = activity.openOrCreateDatabase("orders.db", 0, null).rawQuery(sql, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Waits until the server's answers have emptied the table. */
	private void awaitEmpty(String table) {
		// Waits up to 1000 idle rounds, about 10 seconds, for the rows to go.
		for (int i = 0; i < 1000 && rows("select * from " + table) > 0; i++)
			idle();
		assertEquals(0, rows("select * from " + table));
	}

	@Test
	public void chooserShowsTheItemAndItsOptionsInLanguageOrder() throws Exception {
		PayDialog dialog = openChooser(1);
		assertEquals("100 Gold", text(dialog, "zk_pay_shop_name").getText().toString());
		assertEquals("USD0.99", text(dialog, "zk_pay_shop_money").getText().toString());
		assertEquals(Arrays.asList("支付宝", "微信", "Google支付", "支付"), options(dialog));
		dialog.findViewById(ResUtils.getResourseId(activity, "id", "zk_pay_cancel")).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
		// Cancelling the chooser tells the game nothing.
		assertTrue(gameMessages().isEmpty());

		assertEquals(Arrays.asList("Google Play", "Pay", "Alipay", "WeChat Pay"), options(openChooser(2)));
	}

	@Test
	public void backClosesTheChooserWithoutPaymentAndRotationRebuildsAnOpenOne() throws Exception {
		init();
		PayDialog dialog = openChooser(1);
		// Back goes to the dialog as a key event, and again the game gets no sPayCall.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());

		assertFalse(gameMessages().toString().contains("sPayCall"));

		dialog = openChooser(1);
		for (int i = 0; i < 2; i++) {
			// Each configuration change dismisses the chooser that is showing and shows a new one;
			// doing it twice checks that a rebuilt chooser is rebuilt in turn.
			activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertFalse(dialog.isShowing());
			assertNotSame(dialog, ShadowDialog.getLatestDialog());
			dialog = (PayDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
		}
		assertFalse(gameMessages().toString().contains("sPayCall"));
		// The rebuilt chooser still pays: WeChat without the app fails at once.
		choose(dialog, 1);
		assertEquals(-1, await("sPayCall").getInt("rs"));
	}

	@Test
	public void alipayGetsASignedOrderAndReportsTheUnpaidAnswer() throws Exception {
		init();
		visitorLogin();
		choose(openChooser(1), 0);
		assertEquals(-1, await("sPayCall").getInt("rs"));
		// The order string is taken from the log line with the tag PayTask that starts with "pay
		// ".
		String pay = awaitLog("PayTask", "pay ").substring("pay ".length());
		assertTrue(pay.contains("&out_trade_no=\"G") && pay.contains("&total_fee=\"0.99\""));

		// The signed content is everything before &sign="; the URL-encoded signature lies between
		// that and "&sign_type.
		String content = pay.substring(0, pay.indexOf("&sign=\""));
		String sign = pay.substring(content.length() + "&sign=\"".length(), pay.indexOf("\"&sign_type"));
		String key = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/config.json")), "UTF-8")).getString("alipay_rsa");
		RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
		Signature verifier = Signature.getInstance("SHA1withRSA");
		// The public key is rebuilt from the private key's modulus and public exponent, so no
		// separate public key is needed.
		verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent())));
		verifier.update(content.getBytes("UTF-8"));
		// Undoes the URL encoding and then the Base64 before checking the SHA1withRSA signature,
		// as SignUtils.sign made it.
		assertTrue(verifier.verify(Base64.decode(URLDecoder.decode(sign, "UTF-8"), Base64.DEFAULT)));
	}

	@Test
	public void wechatPayNeedsTheAppThenSendsTheServersOrder() throws Exception {
		init();
		visitorLogin();
		choose(openChooser(1), 1);
		// Without the WeChat app, the game first gets -1 and then the prompt with code 204 shows.
		assertEquals(-1, await("sPayCall").getInt("rs"));
		assertEquals("WeChat Pay WeChat is not installed. Code: 204", prompt());
		ShadowDialog.getLatestDialog().dismiss();

		install("com.tencent.mm");
		choose(openChooser(1), 1);
		String req = awaitLog("IWXAPI", "sendReq");
		// Once the app is installed, the request carries the configured app and partner ids and a
		// prepay id from the server.
		assertTrue(req, req.startsWith("sendReq PayReq appId=wx-local-app partnerId=wx-local-partner prepayId=wxG"));
	}

	@Test
	public void googlePlayWithoutPlayServicesShowsItsPrompt() throws Exception {
		init();
		visitorLogin();
		choose(openChooser(2), 0);
		assertEquals(-1, await("sPayCall").getInt("rs"));
		assertEquals("Google Play Google Play billing is not available. Code: 101", prompt());
	}

	@Test
	public void limitModeGooglePurchaseIsConsumedSavedSentAndPaidThenResentAtInit() throws Exception {
		install("com.google.android.gms");
		init();
		visitorLogin();
		// With isLimit true, the purchase starts directly without a chooser, and item 1001 maps to
		// the sku gold_100.
		request("sPay", "platformName", "google_pokerfishs", "isLimit", true, "id", "1001", "roleid", "r1");
		ShadowActivity.IntentForResult purchase = awaitStarted();
		assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);
		assertEquals(IabHelper.ACTION_PURCHASE, purchase.intent.getAction());
		assertEquals("gold_100", purchase.intent.getStringExtra("sku"));
		Intent data = new Intent();
		data.putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, new JSONObject().put("orderId", "GPA.0001")
				.put("developerPayload", purchase.intent.getStringExtra("developerPayload")).toString());
		data.putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "c2lnbmVk");
		shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, data);
		assertEquals(20001, await("sPayCall").getInt("rs"));
		// The receipt stays saved after the payment until a later init sends it again.
		assertEquals(1, rows("select * from google where paymentId='GPA.0001'"));

		// The saved receipt goes again at the next init; the server has it paid and refuses it.
		request("sInit");
		await("sInitCall");
		awaitEmpty("google");
	}

	@Test
	public void paypalSavesTheOrderAndSendsTheConfirmationThenResendsAStoredOneAtInit() throws Exception {
		init();
		visitorLogin();
		choose(openChooser(2), 1);
		ShadowActivity.IntentForResult payment = awaitStarted();
		assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
		// The order is saved with status 0 before the payment screen opens.
		assertEquals(1, rows("select * from paypal where status=0"));
		Intent data = new Intent();
		data.putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation("PAY-0001"));
		shadowOf(activity).receiveResult(payment.intent, Activity.RESULT_OK, data);
		assertEquals(20001, await("sPayCall").getInt("rs"));
		awaitEmpty("paypal");

		// A confirmed live payment that the server never answered goes again as live.
		activity.openOrCreateDatabase("orders.db", 0, null).execSQL("insert into paypal values(?, 1, 0, ?, ?)",
				new Object[] { "G-unanswered", "PAY-0002", "1700000000000" });
		request("sInit");
		await("sInitCall");
		// The resend prints the order id and istest 0.
		assertEquals("paypal G-unanswered istest 0", awaitLine("paypal G-unanswered"));
		awaitEmpty("paypal");
	}

	@Test
	public void noServerGivesAFailureStatusAndThePrompt() throws Exception {
		init();
		visitorLogin();
		// Stopping the shared server makes order creation fail; the finally block starts it again
		// for the tests that follow.
		server.stop();
		try {
			choose(openChooser(1), 0);
			assertEquals(-1, await("sPayCall").getInt("rs"));
			assertEquals("Alipay The order could not be created. Code: 104", prompt());
		} finally {
			server = PlatformServer.start("src/main/assets/config.json");
		}
	}
}
