/*
 * Subclasses call checkSelfPermissions with a tag and a permission list. Only the permissions not
 * yet granted are requested, and the outcome reaches the abstract onRequestPermissions with the
 * same tag and true only when all of them are granted. The tag and the still-missing list live in
 * fields between the request and onRequestPermissionsResult, and both are saved in the instance
 * state.
 */
package com.p;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class  BaseActivity extends Activity{

	public static final int REQUEST_PREMISSIONS=786542;//申请权限请求码
	
	private String request_type="";
	private List<String> request_pres;
	
	/**
	 * 检查自身的权限
	 * @param request_type 请求类型
	 * @param pres
	 */
	public void checkSelfPermissions(String request_type, String[] pres) {
		this.request_type= request_type;
		List<String> need_reqquest_pres= new ArrayList<>();	
        // Before API 23 permissions are granted at install, so the result is true at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			
        	int len = pres.length;
        	for (int i = 0; i < len; i++) {
				switch(checkSelfPermission(pres[i]))
				{
				case PackageManager.PERMISSION_DENIED:
					need_reqquest_pres.add(pres[i]);
					break;
				case PackageManager.PERMISSION_GRANTED:
					break;
				}
			}
        	if(need_reqquest_pres.size()>0) //需要申请权限解决问题
        	{
        		String[] n_pres=new String[need_reqquest_pres.size()];
        		need_reqquest_pres.toArray(n_pres);
        		// Only the denied permissions are kept; the result handler removes each one that
        		// gets granted.
        		request_pres=need_reqquest_pres;
        		requestPermissions(n_pres, REQUEST_PREMISSIONS);  
        	}else
        	{
        		onRequestPermissions(request_type, true);
        	}
		}else
		{
			onRequestPermissions(request_type, true);
		}
	}
	public abstract void  onRequestPermissions(String  request_type,boolean isOk);
	// A request outlives a recreated activity (for example a rotation), and its result reaches the new one.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("request_type", request_type);
		if(request_pres!=null) outState.putStringArrayList("request_pres", new ArrayList<>(request_pres));
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		request_type = savedInstanceState.getString("request_type");
		request_pres = savedInstanceState.getStringArrayList("request_pres");
	}
    @Override  
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {  
		if(requestCode==REQUEST_PREMISSIONS)
		{
			int len = request_pres.size();
			
			// The arrays must match the requested count; otherwise, as with an interrupted request
			// whose arrays are empty, control falls through and false is reported.
			if(permissions.length==len&&grantResults.length==len)
			{
				for (int i = 0; i < permissions.length; i++) 
				{
					String premission = permissions[i];
					
					// Example: CAMERA and RECORD_AUDIO requested, CAMERA granted, RECORD_AUDIO
					// denied: one entry remains, so false is reported.
					if(request_pres.contains(premission))
					{
						if(grantResults[i]==PackageManager.PERMISSION_GRANTED)
						{request_pres.remove(premission);}
					}
				}
				if(request_pres.size()<=0)
				{//所有权限都申请到了
					request_pres=null;
					onRequestPermissions(request_type, true);
				}else
				{
					onRequestPermissions(request_type, false);
				}
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				// Returning here keeps the fallback false below from also being sent.
				return;
			}
		}
		onRequestPermissions(request_type, false);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);  
    }  
}
