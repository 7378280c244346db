/*
 * One-button variant of the prompt dialog, with its own layout and view ids. The title resource
 * name, text and OK callback are stored by setters and read in onCreate, so they must be set
 * before the first show. The OK callback runs when the button is pressed and also when the dialog
 * is cancelled by a back press or outside touch, and the dialog then dismisses.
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

public class ToastDialogA extends Dialog {
	private String titleName;
	private String content;
	private ToastCallback onOK;
	public ToastDialogA(Context context) {
		super(context, ResUtils.getResourseId(context, "style", "toast"));
	}
	
	public void setTitle(String titleName){
		this.titleName = titleName;
	}
	
	public void setContent(String content){
		this.content = content;
	}
	
	public void setClickListener(ToastCallback onOK){
		this.onOK = onOK;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getResourseId(getContext(), "layout", "zk_prompt_a"));
		
		// titleName is a string resource name resolved here, while content below is set as plain
		// text.
		int titleStringId = ResUtils.getResourseId(getContext(), "string", titleName);
		int titleId = ResUtils.getResourseId(getContext(), "id", "zk_prompt_title_a");
		TextView titleView = findViewById(titleId);
		titleView.setText(titleStringId);
		
		TextView contentView = findViewById(ResUtils.getResourseId(getContext(), "id", "zk_prompt_content_a"));
		contentView.setText(content);
		
		Button btnOk = findViewById(ResUtils.getResourseId(getContext(), "id", "zk_prompt_btn_ok_a"));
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
				// With no cancel callback, cancelling counts as acknowledging the prompt.
				if(onOK != null){
					onOK.onClick();
				}
				dismiss();
			}
		});
	}
}
