/*
 * Runs an image pick flow and offers file helpers. getImage stores the size, activity and listener
 * in static fields, then shows a two-item chooser that starts CameraActivity or PicSelectActivity.
 * CropImage stores a URI in fileUri and starts CropActivity, and actionPath hands a path to the
 * stored listener. getImage must run first, because the chooser clicks, CropImage and actionPath
 * all read act or lis. The remaining methods save a bitmap as a PNG, turn a File into a Uri, and
 * build a timestamped file in a per-package folder.
 */
package com.p;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlbumUtil {
	public static int album_w=0;
	public static int album_h=0;
	/**
	 * Set by CropImage just before CropActivity starts, so it holds only the latest URI.
	 */
	public static Uri fileUri;
	private static Listen lis;
	public static Activity act;
	/**
	 * 获取图片
	 * @param act
	 * @param w
	 * @param h
	 * @param lis
	 */
	public static void getImage(Activity act,int w,int h,Listen lis)
	{
		album_w=w;
		album_h=h;
		AlbumUtil.act=act;
		AlbumUtil.lis=lis;
		openImageSelect(act);
	}	
	/**
	 * 图片选择
	 * @param ctx
	 */
	private static void openImageSelect(Activity ctx) {
		   new AlertDialog.Builder(ctx,AlertDialog.THEME_TRADITIONAL)  
           // 设置对话框标题  
           .setIcon(android.R.drawable.sym_def_app_icon)
           .setTitle(ResTools.getString(ctx, "select"))  
           // 设置要选择的项和默认数据  
           .setItems(new String[] {ResTools.getString(ctx, "camera"), ResTools.getString(ctx, "album") }, new DialogInterface.OnClickListener() {  
               // which is the item index: 0 is the first item (camera), 1 the second (album), and
               // any other value does nothing.
               public void onClick(DialogInterface dialog,int which) {  
                   if(which==0)
                   {
               		Intent in=new Intent(act, CameraActivity.class);
               		act.startActivity(in);
                	
              	}else if(which==1)
              	{
              		Intent in=new Intent(act, PicSelectActivity.class);
             		act.startActivity(in); 	
              	}
               }  
           })  
           .show();  
	}
	
	/**
	 * 路径
	 * @param pic_path
	 */
	public static void actionPath(String pic_path)
	{
		lis.actionPath(pic_path);
	}
	
	/**
	 * 图片剪裁
	 * @param uri
	 */
	public static void CropImage(Uri uri)
	{
		fileUri = uri;
		Intent in=new Intent(act,CropActivity.class);
		act.startActivity(in);
	}
	
	/**
	 * 保存bitmap
	 * @param context
	 * @param bmp
	 */
   public static String saveBitmapToContext(Context context, Bitmap bmp) {
        String path = null;
        FileOutputStream out;
         
        try 
        {
        		 // Every call writes the same pics/IMG_account.png, so each save replaces the last
        		 // one; any exception is printed and null is returned.
        		 File dir=new File (context.getFilesDir(),"pics");	
        		 if(!dir.exists())
	        		 {//如果文件不存在
	        			 dir.mkdirs();
	        		 } 
        		 File file=new File(dir.getPath()+File.separator+"IMG_account"+".png");
                 out = new FileOutputStream(file);
                 // PNG is lossless, so the quality value 90 is ignored.
                 bmp.compress(Bitmap.CompressFormat.PNG,90, out);
                 // 记得要关闭流！   
                 out.flush();
                 out.close();
                 path=file.getAbsolutePath();
        	  
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return path;
    }	
   public static Uri getUriForFile(Context ctx ,File file){
       Uri fileUri = null;
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
           ContentValues contentValues = new ContentValues(1);
           contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
           fileUri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
       } else {
           fileUri = Uri.fromFile(file);
       }
       return fileUri;
   }
	public static File getCameraFile(Context context, String dir)//获取保存图片的本地存储文件路径
    {
        File parentFile = null;
        try
        {
       		// For package com.p and dir "cam" the path is ".com.p/cam", under external storage
       		// when it is mounted, otherwise under the app's files directory.
       		String path="."+context.getPackageName()+File.separator+dir;
       		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
       		{//如果有sd卡，则使用sd卡缓存
       			parentFile = new File(
                        Environment.getExternalStorageDirectory(), path);
       		}else
       		{
       			parentFile=new File (context.getFilesDir(),path);	
       		}
        	
        	 // Returns null when the folder is missing and cannot be created.
        	 if (!parentFile.exists()&&!parentFile.mkdirs()) //如果文件不存在，创建文件
        	 {
        		 return null;
        	 }
	         // Names look like IMG_yyyyMMdd_HHmmss.png, so two calls in the same second give the
	         // same File; the file itself is not created here.
	         SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
	         String dateStamp = dateFormat.format(new Date());
	         String photoFileName = "IMG_" + dateStamp + ".png";
	         return new File(parentFile.getPath()+File.separator+photoFileName);
        	  
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
        return null;
    }	
}
