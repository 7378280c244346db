package com.cysavio.toast;

import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Queue of pending prompts; type 1 builds a one-button ToastDialogA, type 2 a two-button
 * ToastDialog.
 */
public class ToastUtils {
	// Filled by the game's thread and emptied on the UI thread.
	static ConcurrentLinkedDeque<ToastInfo> infos = new ConcurrentLinkedDeque<ToastInfo>();
	/**
	 * True from the moment a show is posted until the shown dialog is dismissed or the queue is
	 * found empty.
	 */
	static volatile boolean isShowOne = false;
	
	public static void toast(final String titleName,final String content,ToastCallback onOK){
		ToastInfo info = new ToastInfo();
		info.setType(1);
		info.setTitleName(titleName);
		info.setContent(content);
		info.setOnOK(onOK);
		
		infos.addLast(info);
		
		showToast();
	}
	
	public static void toast(final String titleName,final String content,ToastCallback onOK,ToastCallback onCancel){
		ToastInfo info = new ToastInfo();
		info.setType(2);
		info.setTitleName(titleName);
		info.setContent(content);
		info.setOnOK(onOK);
		info.setOnCancel(onCancel);
		
		infos.addLast(info);
		
		showToast();
	}
	
	// Dialogs are shown one at a time; dismissing one shows the next queued one.
	synchronized static void showToast(){
		if(!isShowOne){
			// Set before posting so later calls only enqueue instead of posting another show.
			isShowOne = true;
			UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				public void run() {
					if(infos.size() > 0){
						ToastInfo info = infos.removeFirst();
						if(info.getType() == 1){
							ToastDialogA dialog = new ToastDialogA(UnityPlayer.currentActivity);
							dialog.setTitle(info.getTitleName());
							dialog.setContent(info.getContent());
							dialog.setClickListener(info.getOnOK());
							dialog.setCancelable(true);
							dialog.setCanceledOnTouchOutside(true);
							// The flag must be cleared first, or showToast would return without
							// posting.
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								public void onDismiss(DialogInterface dialog) {
									isShowOne = false;
									showToast();
								}
							});
							dialog.show();
						}else if(info.getType() == 2){
							ToastDialog dialog = new ToastDialog(UnityPlayer.currentActivity);
							dialog.setTitle(info.getTitleName());
							dialog.setContent(info.getContent());
							dialog.setClickListeners(info.getOnOK(),info.getOnCancel());
							dialog.setCancelable(true);
							dialog.setCanceledOnTouchOutside(true);
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								public void onDismiss(DialogInterface dialog) {
									isShowOne = false;
									showToast();
								}
							});
							dialog.show();
						}
					}else{
						// Empty queue: clear the flag so the next toast() starts a new show. A prompt
						// queued since the check found no show to start, so it starts one here.
						isShowOne = false;
						if(infos.size() > 0) showToast();
					}
				}
			});
		}
	}
}
