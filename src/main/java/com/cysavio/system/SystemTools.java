/*
 * Static helpers that read device and system details: build brand, model and release, the package
 * name, telephony and settings identifiers, the MAC address and local IP from network interfaces,
 * and CPU and memory lines from /proc files. The identifier and memory getters catch their
 * exceptions and return a placeholder such as "-----", an empty string or null instead.
 */
package com.cysavio.system;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;

//获取系统信息相关工具
public class SystemTools {

	public static String getPackageName(Context ctx) {
	    return ctx.getPackageName();		
	}
	
	public static String getVender() {
		return android.os.Build.BRAND;
	}
	
	public static String getModel() {
		return android.os.Build.MODEL;
	}
	
	public static String getSysVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
	
	public static String getIMEI(Context ctx) {

		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a SecurityException when phone-state permission is missing,
			// is caught and gives "-----".
			return tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			return "-----";
		}
    }
	
	public static String getAndroidID(Context ctx) {
		String androidId;
		try {
			androidId = android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
			return "-----";
		}
		
		return androidId;
	}
	
	public static String getMACAddress() {
		String mac = "";
		try {
			// Finds the interface that owns the first non-loopback address from getLocalIpAddress
			// and reads its hardware address. Any exception on the way leaves the empty string as
			// the result.
			InetAddress ip = InetAddress.getByName(getLocalIpAddress());  
			NetworkInterface network = NetworkInterface.getByInetAddress(ip);
			byte[] bt = network.getHardwareAddress();
			mac = byte2hex(bt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mac;
	}
	
	private static String byte2hex(byte[] b) {
        StringBuffer hs = new StringBuffer(b.length);
        String stmp = "";
        int len = b.length;
        for(int n = 0; n < len; n++)
        {
            // Masking with 0xFF turns negative bytes into 0 to 255, and single digits get a
            // leading zero, so the bytes {0x0A, 0xFF} give "0aff", with no separators.
            stmp = Integer.toHexString(b[n] & 0xFF);
            if(stmp.length() == 1)
                hs = hs.append("0").append(stmp);
            else
                hs = hs.append(stmp);
        }
        
        return String.valueOf(hs);
    }
	
	// 获取本地IP
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address in enumeration order, which may be IPv6.
            // Returns null if none is found or on SocketException.
            for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();  
                for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();    
                    if(!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch(SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
	}
    
	public static String getCPUType() {
		String path="/proc/cpuinfo"; 
		String firstLine="";    
		String secondLine=""; 
		String[] array = new String[]{ "", "" }; 
		try {
			FileReader fr = new FileReader(path);
			BufferedReader bufferedReader = new BufferedReader(fr, 8192);     
			// array[0] joins the first line's words from index 2 onward, each followed by a space.
			// array[1] takes the third token of the second line. Lines "a : b c" and "x : y" give
			// "[b c , y]". An IOException returns what was filled so far.
			firstLine=bufferedReader.readLine();  
			String[] firstLineArray = firstLine.split("\\s+");  
			for(int i=2; i<firstLineArray.length; i++){
				array[0] = array[0] + firstLineArray[i] + " ";
			}
			secondLine = bufferedReader.readLine();
			String[] secondLineArray = secondLine.split("\\s+");    
			array[1] = array[1] + secondLineArray[2];
			bufferedReader.close();
		} catch (IOException e){}

		return Arrays.toString(array);
	}
	
	public static String getTotalMemory() {
	    String path = "/proc/meminfo";// 系统内存信息文件    
	    String memTotal;    
	    String[] memTotalArray;    
	    FileReader fileReader = null;
	    BufferedReader bufferedReader = null;
	    try {    
	        fileReader = new FileReader(path);    
	        // The buffer is only 8 characters, but readLine still returns the whole first line.
	        bufferedReader = new BufferedReader(fileReader, 8);
	        memTotal = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

	        memTotalArray = memTotal.split("\\s+");   

	        // For a first line "MemTotal: 2048 kB", the second token gives "2048".
	        memTotal = memTotalArray[1];// 获得系统总内存，单位是KB 
	       
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	        return "";
	    } catch (IOException e) {
	    	e.printStackTrace();
	        return "";
	    }
	    finally {
	    	// Both readers are closed even when an exception has already returned "".
	    	try {
	    		if (fileReader != null) {
					fileReader.close();
	    		}
	    		if (bufferedReader != null) {
					bufferedReader.close();
	    		}
			} catch (IOException e) {
				e.printStackTrace();
			}    	
	    }
	    
	    return memTotal;
	}
}
