/*
 * Shows a payment method chooser as a dialog whose panel slides up from the bottom. onCreate picks
 * one of four layouts by language and screen size, fills in the shop name and price, wires the
 * close actions, adds one option per payment type and starts the slide-in. Every way out goes
 * through closePayAni. It slides the panel down, writes the chosen type (0 for a cancel) to
 * PayUtils.pay_select_type and only then dismisses, so the dismiss listener set in PayUtils reads
 * the choice.
 */
package com.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysavio.system.ResUtils;

public class PayDialog extends Dialog {
	private PayInfo payInfo;
	
	public PayDialog(Context context, PayInfo payInfo) {
		super(context,ResUtils.getResourseId(context, "style", "DialogBaseTheme"));
		this.payInfo =payInfo ;
	}
	
	/**
	 * Large and xlarge screens count as pads; small and normal screens use the phone layouts.
	 */
	private boolean isPad() { 		 
		return (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE; 
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int content_id=-1;
		// langType 1 selects the Chinese layouts and any other value the English ones; for example
		// langType 2 on a phone gives zk_pay_phone_en.
		if(payInfo.getLangType()==1)//中文
		{
			if(isPad())
			{
				content_id=ResUtils.getResourseId(getContext(), "layout", "zk_pay");
			}else
			{
				content_id=ResUtils.getResourseId(getContext(), "layout", "zk_pay_phone");
			}
		}else
		{
			if(isPad())
			{
				content_id=ResUtils.getResourseId(getContext(), "layout", "zk_pay_en");
			}else
			{
				content_id=ResUtils.getResourseId(getContext(), "layout", "zk_pay_phone_en");
			}
		}
		// The layout must be set before the init methods below, which look up their views in it by
		// name.
		setContentView(content_id);
		initPayUIs();
		initClickActions();
        addPaySelectOptions();
        showPayAni();
	}
	
	public void onCancelAction() {
		closePayAni(0);
	}
	private void initPayUIs() {
		int v_id =ResUtils.getResourseId(getContext(), "id", "zk_pay_shop_name");
		TextView zk_pay_shop_name = findViewById(v_id);
		zk_pay_shop_name.setText(payInfo.getShopName());
		
		v_id =ResUtils.getResourseId(getContext(), "id", "zk_pay_shop_money");
		TextView zk_pay_shop_money = findViewById(v_id);
		zk_pay_shop_money.setText(payInfo.getPayPrice());
	}

    private void addPaySelectOptions() {
    	// 1 支付宝, 2 微信, 3 Google Play, 4 PayPal
    	int []pay_types=new int []{1,2,3,4};
        // Only langType 2 reorders the list to Google Play, PayPal, Alipay, WeChat; other
        // non-Chinese values keep the default order with English text.
        if(payInfo.getLangType()==2)//英文
        	pay_types=new int []{3,4,1,2};
		        
        int v_id =ResUtils.getResourseId(getContext(), "id", "zk_pay_selects");
        final LinearLayout paySelects=findViewById(v_id);
        for (int i = 0; i < pay_types.length; i++) 
        {
 
        	final PaySelectOption option=new PaySelectOption(getContext(),pay_types[i],payInfo.getLangType(),isPad());
			option.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes this option's type, 1 to 4, so a real choice is written instead of
					// the 0 used for cancel.
					closePayAni(option.getPay_type());
				}
			});       
            paySelects.addView(option);
		}
    }

	/**
	 * Taps on the outer zk_pay view, the cancel button and the back key (set in PayUtils) all
	 * close with type 0.
	 */
	private void initClickActions() {
		int v_id =ResUtils.getResourseId(getContext(), "id", "zk_pay");
		RelativeLayout pay_bg = findViewById(v_id);
		pay_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  closePayAni(0);
			}
		});
		
		v_id =ResUtils.getResourseId(getContext(), "id", "zk_pay_ui");
		final RelativeLayout payUi = findViewById(v_id);
		// The empty listener makes taps on the panel itself do nothing instead of closing the
		// dialog.
		payUi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			}
		});
		
		v_id =ResUtils.getResourseId(getContext(), "id", "zk_pay_cancel");
		Button payCancel = findViewById(v_id);
		payCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closePayAni(0);
			}
		});

	}
   /**
    * Moves the panel down by the display height over 300 ms; when it ends, the panel is hidden,
    * the type stored and dismiss called. A cancel stores 0, which openPay treats as a choice that
    * matches no payment branch, so it starts nothing and clears the pending PayInfo.
    */
   private void closePayAni(final int pay_type) {
	   int v_id =ResUtils.getResourseId(getContext(), "id", "zk_pay_ui");
	   final RelativeLayout payUi = findViewById(v_id);
	// 设置移动效果
       WindowManager wm = this.getWindow().getWindowManager();
       int height = wm.getDefaultDisplay().getHeight();
       TranslateAnimation moveAni = new TranslateAnimation(0, 0, 0, height);
       moveAni.setInterpolator(new AccelerateDecelerateInterpolator());
       moveAni.setDuration(300); // 时间可以自己改
       moveAni.setStartOffset(0);
       moveAni.setAnimationListener(new Animation.AnimationListener() {
           @Override
           public void onAnimationStart(Animation animation) {

           }

           @Override
           public void onAnimationRepeat(Animation animation) {
           }
           
           @Override
           public void onAnimationEnd(Animation animation) {
               payUi.setVisibility(View.INVISIBLE);
               PayUtils.pay_select_type=pay_type;
               dismiss();
           }
       });
       payUi.startAnimation(moveAni);
	}
	private void showPayAni() {
		 int v_id =ResUtils.getResourseId(getContext(), "id", "zk_pay_ui");
		 final RelativeLayout payUi = findViewById(v_id);
		 // 设置移动效果
	       WindowManager wm = this.getWindow().getWindowManager();
	       int height = wm.getDefaultDisplay().getHeight();
	       // The reverse of closePayAni: the panel starts one display height below and ends in
	       // place.
	       TranslateAnimation moveAni = new TranslateAnimation(0, 0, height,0);
	       moveAni.setInterpolator(new AccelerateDecelerateInterpolator());
	       moveAni.setDuration(300); // 时间可以自己改
	       moveAni.setStartOffset(0);
	       moveAni.setAnimationListener(new Animation.AnimationListener() {
	           @Override
	           public void onAnimationStart(Animation animation) {

	           }

	           @Override
	           public void onAnimationRepeat(Animation animation) {
	           }
	           
	           @Override
	           public void onAnimationEnd(Animation animation) 
	           {
	              payUi.setVisibility(View.VISIBLE);
	           }
	       });
	       payUi.startAnimation(moveAni);
	}
}
