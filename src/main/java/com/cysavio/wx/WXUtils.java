/*
 * Wraps the WeChat SDK for payment and sharing through one lazily created instance. initWX must
 * run first, because every other method uses the API object it creates. A payment first asks the
 * server to create an order, then hands the returned prepay fields to the WeChat app from a
 * background thread. Failures are reported through PaySyncPostUtils with a numeric code. The share
 * methods build a media message, shrink any image to a 150x150 PNG thumbnail and send it to a chat
 * or the timeline.
 */
package com.cysavio.wx;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.cysavio.config.AppConfig;
import com.cysavio.core.PaySyncPostUtils;
import com.cysavio.http.HTTPSyncResponse;
import com.cysavio.http.HTTPTools;
import com.cysavio.json.MJsonObject;

import java.io.ByteArrayOutputStream;

public class WXUtils {
	
	private static WXUtils obj;
	private IWXAPI wxObj;
	private WXUtils(){
	}
	public static WXUtils getObj(){
		if(obj == null){
			obj = new WXUtils();
		}
		return obj;
	}
	
	//初始化
	public void initWX(String appId){
		// Replaces any earlier API object; until this runs, wxObj is null.
		wxObj = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, null);
		wxObj.registerApp(appId);
	}
	
	//远程实现微信支付
	public void startPayWithRemoteWX(final Activity act,
			String sid,final String gid,final String  g_role_id,String uid){
		// Each failure path posts a false pay status and shows an error by string resource name
		// and code: 204 here, 107 when the server gives no reply, and 108 for any other result
		// code.
		if(!wxObj.isWXAppInstalled()){
			PaySyncPostUtils.postPayStatus(false);
			PaySyncPostUtils.showPayError("zk_string_wechat_pay", 204, "zk_not_install_wx");
			return;
		}
		// The order request carries type "iw" with the server, user, game and role ids.
		MJsonObject event = new MJsonObject();
		event.put("type", "iw");
		event.put("sid",sid);
		event.put("uid",uid);
		event.put("gid",gid);
		event.put("g_role_id",g_role_id);
		HTTPTools.sendPost("plat_url", "create_order_req", event, new HTTPSyncResponse() {
			@Override
			public void action(MJsonObject rs) {
				if(rs == null){
					PaySyncPostUtils.postPayStatus(false);
					PaySyncPostUtils.showPayError("zk_string_wechat_pay", 107, "zk_not_create_order");
					return;
				}
				// Only result 20001 starts the native payment, and the response must then carry
				// prepayid, noncestr, timestamp and sign.
				if(rs.getInt("rs") == 20001){
					startNativeWX(rs.getString("prepayid"), 
							"Sign=WXPay", 
							rs.getString("noncestr"), 
							rs.getString("timestamp"), 
							rs.getString("sign"));
				}else{
					PaySyncPostUtils.postPayStatus(false);
					PaySyncPostUtils.showPayError("zk_string_wechat_pay", 108, "zk_not_create_order");
				}
			}
		});
	}
	
	public void startNativeWX(final String prepayid,
            final String packageValue, final String noncestr,
            final String timeStamp, final String sign){
    	// The request is sent from a new thread; the app and partner ids come from AppConfig, not
    	// from the server reply.
    	new Thread(new Runnable(){
			public void run() {
				PayReq req = new PayReq();
				req.appId = AppConfig.getString("wx_app_id");
				req.partnerId = AppConfig.getString("wx_partner_id");
				req.prepayId = prepayid;
				req.packageValue = packageValue;
				req.nonceStr = noncestr;
				req.timeStamp = timeStamp;
				req.sign = sign;
				wxObj.sendReq(req);
			}
    	}).start();
    }
	
	public boolean sendText(String txt,boolean isTimelineCb){
    	boolean ret = false;
        // Null, empty or whitespace-only text sends nothing and returns false; the text also
        // serves as the message description.
        if (txt != null && !txt.trim().equals("")) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = txt;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = txt;
            sendTransaction(msg, isTimelineCb);
            ret = true;
        }
        return ret;
    }
	
	public boolean sendImage(Bitmap bmp,boolean isTimelineCb){
    	boolean ret = true;
	    // A null or already recycled bitmap returns false without sending anything.
	    if (bmp != null && !bmp.isRecycled()) {
	        WXImageObject imgObj = new WXImageObject(bmp);
	
	        WXMediaMessage msg = new WXMediaMessage();
	        msg.mediaObject = imgObj;
	
	        // Crops the top-left square whose side is the shorter edge, then scales it to a
	        // 150x150 thumbnail. For example, an 800x600 bitmap gives a 600x600 square taken from
	        // (0,0).
	        Bitmap squareBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() <= bmp.getHeight() ? bmp.getWidth() : bmp.getHeight(), bmp.getWidth() <= bmp.getHeight() ? bmp.getWidth() : bmp.getHeight());
	        // The caller's bitmap is recycled here, so the caller must not draw or reuse it after
	        // sendImage.
	        bmp.recycle();
	        Bitmap thumbBmp = Bitmap.createScaledBitmap(squareBmp, 150, 150, true);
	        squareBmp.recycle();
	        msg.thumbData = bmpToByteArray(thumbBmp, true);
	
	        sendTransaction(msg, isTimelineCb);
	    } else {
	    	ret = false;
	    }
	    return ret;
    }
    
    public boolean sendWebpage(final String title,final String desc,final String extInfo,boolean isTimelineCb,Bitmap bm,String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // bm must be non-null; it is scaled to 150x150 and then recycled, and the method returns
        // true whatever sendReq does.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bm, 150, 150, true);
        bm.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        sendTransaction(msg, isTimelineCb);
        return true;
    }
    
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) :
        	type + System.currentTimeMillis();
    }
    
    private void sendTransaction(WXMediaMessage msg,boolean isTimelineCb) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Every request uses the fixed transaction string "appdata"; the flag picks the timeline
        // over a one-to-one chat session.
        req.transaction = "appdata";
        req.message = msg;
        req.scene = isTimelineCb ?  SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxObj.sendReq(req);
    }
    
    /**
     * Encodes the bitmap as PNG into memory; with needRecycle set, the bitmap is freed after
     * encoding and cannot be reused.
     */
    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
