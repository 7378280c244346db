/*
 * Shows a two-button prompt dialog. Callers set a title resource name, body text and optional OK
 * and cancel callbacks, then show it, and onCreate inflates the layout and wires the views. The
 * setters only store fields, so they must run before the first show, when onCreate reads them.
 * Each button runs its callback if one is set, then dismisses. A back press or outside touch that
 * cancels the dialog runs the cancel callback too.
 */
package com.cysavio.toast;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cysavio.system.ResUtils;

public class ToastDialog extends Dialog {
	private String titleName;
	private String content;
	private ToastCallback onOK;
	private ToastCallback onCancel;
	public ToastDialog(Context context) {
		super(context, ResUtils.getResourseId(context, "style", "toast"));
	}
	
	/**
	 * Takes the name of a string resource, not display text; onCreate resolves it by that name.
	 */
	public void setTitle(String titleName){
		this.titleName = titleName;
	}
	
	public void setContent(String content){
		this.content = content;
	}
	
	public void setClickListeners(ToastCallback onOK,ToastCallback onCancel){
		this.onOK = onOK;
		this.onCancel = onCancel;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getResourseId(getContext(), "layout", "zk_prompt"));
		
		int titleStringId = ResUtils.getResourseId(getContext(), "string", titleName);
		int titleId = ResUtils.getResourseId(getContext(), "id", "zk_prompt_title");
		TextView titleView = findViewById(titleId);
		titleView.setText(titleStringId);
		
		// Unlike the title, the content is set as literal text.
		TextView contentView = findViewById(ResUtils.getResourseId(getContext(), "id", "zk_prompt_content"));
		contentView.setText(content);
		
		Button btnCancel = findViewById(ResUtils.getResourseId(getContext(), "id", "zk_prompt_btn_cancel"));
		btnCancel.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View v) {
				// The callback runs before dismiss, so it sees the dialog still showing.
				if(onCancel != null){
					onCancel.onClick();
				}
				dismiss();
			}
		});
		
		Button btnOk = findViewById(ResUtils.getResourseId(getContext(), "id", "zk_prompt_btn_ok"));
		btnOk.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View v) {
				if(onOK != null){
					onOK.onClick();
				}
				dismiss();
			}
		});
		
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(onCancel != null){
					onCancel.onClick();
				}
				dismiss();
			}
		});
	}
}
