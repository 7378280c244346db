/*
 * Builds one tappable row of the payment chooser for a given type, 1 to 4. The constructor picks
 * one of eight layouts by type, language and screen size, inflates it into this view, then sets
 * the icon and label for the type. PayDialog reads getPay_type when the row is tapped.
 */
package com.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysavio.system.ResUtils;

public class PaySelectOption extends RelativeLayout {
    private int pay_type;

    public PaySelectOption(Context context,int pay_type,int lang_type,boolean isPad) {
        super(context);
        // The type is kept for getPay_type; lang_type and isPad only steer the choice of layout
        // and text.
        this.pay_type=pay_type;
    	int v_id=-1;
    	// PayPal uses the b layouts and the other types the a layouts; lang_type 1 selects
    	// Chinese, anything else English, e.g. type 3, lang 2, phone gives
    	// zk_pay_option_a_phone_en.
    	if(pay_type==4)//PAYPAL
    	{
    		if(lang_type==1)
    		{
    			if(isPad)
    			{
    				v_id =ResUtils.getResourseId(getContext(), "layout", "zk_pay_option_b");
    			}else
    			{
    				v_id =ResUtils.getResourseId(getContext(), "layout", "zk_pay_option_b_phone");
    			}
    		}else
    		{
    			if(isPad)
    			{
    				v_id=ResUtils.getResourseId(getContext(), "layout", "zk_pay_option_b_en");
    			}else
    			{
    				v_id =ResUtils.getResourseId(getContext(), "layout", "zk_pay_option_b_phone_en");
    			}
    		}
    	
    	}else
    	{
    		if(lang_type==1)
    		{
    			if(isPad)
    			{
    				v_id=ResUtils.getResourseId(getContext(), "layout", "zk_pay_option_a");
    			}else
    			{
    				v_id=ResUtils.getResourseId(getContext(), "layout", "zk_pay_option_a_phone");
    			}
    		}else
    		{
    			if(isPad)
    			{
    				v_id =ResUtils.getResourseId(getContext(), "layout", "zk_pay_option_a_en");
    			}else
    			{
    				v_id =ResUtils.getResourseId(getContext(), "layout", "zk_pay_option_a_phone_en");
    			}
    		}
    	}
        // Attaching to this view makes the inflated views its children, so findViewById below
        // finds the icon and name views.
        LayoutInflater.from(context).inflate(v_id, this,true);      
        //支付Icon
        v_id =ResUtils.getResourseId(getContext(), "id", "zk_pay_select_icon");
        ImageView icon = findViewById(v_id);
        v_id =ResUtils.getResourseId(getContext(), "id", "zk_pay_select_name");
        TextView  txt = findViewById(v_id);
        
        //支付方式
        if(pay_type==1)//支付宝
        {
            v_id =ResUtils.getResourseId(getContext(), "drawable", "zk_alipay");
            if(lang_type==1)
            	txt.setText("支付宝");
            else
        		txt.setText("Alipay");
        }
        
        if(pay_type==2)//微信支付
        {
            v_id =ResUtils.getResourseId(getContext(), "drawable", "zk_we_pay");
            if(lang_type==1)
            	txt.setText("微信");
            else
        		txt.setText("WeChat Pay");
        }
        
        if(pay_type==3)//谷歌支付
        {
            v_id =ResUtils.getResourseId(getContext(), "drawable", "zk_google_play");
            if(lang_type==1)
            	txt.setText("Google支付");
            else
        		txt.setText("Google Play");
        }
        if(pay_type==4)//PAYPAL
        {
            v_id =ResUtils.getResourseId(getContext(), "drawable", "zk_paypal");
            if(lang_type==1)
            	txt.setText("支付");
            else
        		txt.setText("Pay");
        }
        // v_id was reused: for types 1 to 4 it now holds the drawable chosen above.
        icon.setBackgroundResource(v_id);
    }
	public int getPay_type() {
		return this.pay_type;
	}
}
