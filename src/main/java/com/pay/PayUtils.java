package com.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.cysavio.alipay.AlipayUtils;
import com.cysavio.google.GooglePlayUtils;
import com.cysavio.paypal.PaypalUtils;
import com.cysavio.wx.WXUtils;

/**
 * Static flow for one payment: openPaySelects shows the dialog, closing sets pay_select_type, and
 * dismiss calls openPay to start the provider.
 */
public class PayUtils {
	public static Activity root_ctx;//根activity
	public static int pay_select_type=-1;//选中的支付类型
	private static PayInfo payInfo;//支付信息
	private static PayDialog dialog;//支付弹出框
	/**
	 * 
	 * @param ctx
	 * @param shopName 商品名
	 * @param langType 语言
	 * @param payPriceCode 货币符号
	 * @param payPriceNum 价格
	 * @param sid
	 * @param gid
	 * @param g_role_id
	 * @param uid
	 * @param isTest 是否测试
	 */
	public static void openPaySelects(Activity ctx,String shopName,int langType,String payPriceCode,String payPriceNum,String sid,String gid,String g_role_id,String uid,boolean isTest)
	{
		root_ctx=ctx;
		// While a payment is pending, later calls are ignored. payInfo is cleared only in openPay.
		if(payInfo==null)
		{
			// Nothing is chosen in a new chooser, so a rotation's dismiss starts no payment.
			pay_select_type=-1;
			payInfo = new PayInfo();		
			payInfo.setLangType(langType);
			// No separator, so "USD" and "6.99" become "USD6.99".
			payInfo.setPayPrice(payPriceCode+payPriceNum);
			payInfo.setShopName(shopName);				
			payInfo.setG_role_id(g_role_id);
			payInfo.setGid(gid);
			payInfo.setSid(sid);
			payInfo.setUid(uid);
			payInfo.setTest(isTest);
			payDialogShow(ctx,payInfo);
		}		
	}

	/**
	 * 旋转
	 * @param activity
	 */
	public static void onRotation(Activity activity) {
		// Rebuilt so the pad or phone layout matches the new screen. dismiss also runs the dismiss
		// listener later, which calls openPay; nothing is chosen yet, so it starts no payment.
		if(dialog!=null)
		{
			dialog.dismiss();
			dialog=null;
			payDialogShow(activity,payInfo);
		}
	}
	/**
	 * 启动支付服务
	 */
    public static void openPay()
    {
    	// -1 means nothing has been chosen yet. 0 (cancel) matches no branch, but it still clears
    	// payInfo so the chooser can open again.
    	if(pay_select_type>=0)
    	{
    		if(payInfo==null)return;
			if(pay_select_type==3)//谷歌支付
			{
				// Providers receive UnityPlayer.currentActivity, not root_ctx.
				GooglePlayUtils.getObj().startPayWithRemoteGoogle(UnityPlayer.currentActivity, payInfo.getSid(),  payInfo.getGid(), payInfo.getG_role_id() , payInfo.getUid());
			}
			else if(pay_select_type==4)//PAYPAL
			{
				PaypalUtils.getObj().startPayPalPaymentRemote(UnityPlayer.currentActivity, payInfo.getSid(),  payInfo.getGid(), payInfo.getG_role_id(), payInfo.getUid(),payInfo.isTest());
			}else if(pay_select_type==1)//支付宝
			{
				AlipayUtils.getObj().startPayWithRemoteAlipay(UnityPlayer.currentActivity, payInfo.getSid(), payInfo.getGid(), payInfo.getG_role_id(), payInfo.getUid());
			}else if(pay_select_type==2)//微信支付
			{
				WXUtils.getObj().startPayWithRemoteWX(UnityPlayer.currentActivity, payInfo.getSid(), payInfo.getGid(), payInfo.getG_role_id(), payInfo.getUid());
			}  				
			payInfo=null;
    	}

    }
	private static void payDialogShow(Activity activity,PayInfo payInfo) {
		// Prevents a second dialog while one is showing.
		if(dialog==null)
		{
			dialog= new PayDialog(activity, payInfo);		 
			Window window = dialog.getWindow();
			// Full-screen window anchored at the bottom, so the panel slides from the bottom edge
			// and the background catches outside taps.
			window.setGravity(Gravity.BOTTOM);
			window.getDecorView().setPadding(0,0,0,0);
			WindowManager.LayoutParams lp =window.getAttributes();
			lp.width=WindowManager.LayoutParams.MATCH_PARENT;
			lp.height=WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
			dialog.setCancelable(true);   
			dialog.setCanceledOnTouchOutside(true);  
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean flag =false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						// Back runs the close animation instead of dismissing at once. Returning
						// true consumes the key.
						PayUtils.dialog.onCancelAction();
						flag = true;
						break;
					}
					return flag;
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					 // Cleared before openPay, so a new dialog can be created afterwards. The listener
					 // runs after dismiss returns, so a rotation's new dialog is already in place: keep it.
					 if(PayUtils.dialog==dialog)
					 PayUtils.dialog=null;
					PayUtils.openPay();
				}
			});
			dialog.show();
		}
	}
}
