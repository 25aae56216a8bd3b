/*
 * Holds device, network, screen and channel values in static fields and joins them into the query
 * string VERSION. setTelInfos must run first: it stores the context that getSN reads, fills each
 * field, and finally calls setVersion. getSN keeps a serial in both preferences and a file under
 * rootPath. getEnc builds a check code from the current time.
 */
package com.sq.sdk.version;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class ConfigVersion {
	public static String VERSION_NAME = "1.1";
	public static Context myContext = null;
		public static String VERSION = null;

		public static int CELLID = -1;
		public static String IMEI = "";
		public static int LAC = -1;
		public static String ANSITEID = "";

		public static String SDK = ""; // API 版本
		public static String MODEL = ""; // 机型
		public static String IMSI ="";
		public static String ENC = "";
		public static String SN = "";
		public static String WH = "";
		public static String FR = "xxxx";
		public static String KLINK = "xxxx";
		public static String VC = "";
		/**
		 * The value "xxxx", like null or empty, counts as unset. fr is preferred over klink, and
		 * at most one of them is added to the string.
		 */
		private static void setVersion(String version_info, String softid, String min_sdk_version ){
			String s = "";
			if(FR != null && !"".equals(FR) && !"xxxx".equals(FR)){
				 s = "&fr=" + FR;
			}else if(KLINK != null && !"".equals(KLINK) && !"xxxx".equals(KLINK)){
				s = "&klink="+KLINK;
			}
			VERSION = "soft_id=" + softid + "&ver=" + version_info + "&platform=an&placeid=" + ANSITEID 
					+ s
					+ "&imei=" + IMEI + "&cellid=" + CELLID + "&lac=" + LAC + "&sdk=" + SDK + "&wh=" + WH + "&imsi="+IMSI+"&msv="+min_sdk_version+"&enc="+ENC+"&sn="+SN+"&vc="+VC+"&mod="
					+ MODEL;
	}
	public static void setTelInfos(Context myContext,int placeid_id,int fr_id, int klink_id, String rootPath, String version_info, String softid, String min_sdk_version,long enckey){
			ConfigVersion.myContext = myContext;
			TelephonyManager tm = (TelephonyManager) (myContext
					.getSystemService(Context.TELEPHONY_SERVICE));
			// On EDGE, GPRS or UMTS the GSM cell id and LAC are read. For any other network type,
			// CELLID holds the network type number and LAC is -1.
			int networkType = tm.getNetworkType();
			if (networkType == TelephonyManager.NETWORK_TYPE_EDGE
					|| networkType == TelephonyManager.NETWORK_TYPE_GPRS
					|| networkType == TelephonyManager.NETWORK_TYPE_UMTS) {
				GsmCellLocation cellLocation = (GsmCellLocation) tm
						.getCellLocation();
				if (cellLocation != null) {
					CELLID = cellLocation.getCid();
					LAC = cellLocation.getLac();
				}else{
					CELLID = -1;
					LAC = -1;
				}
				if (tm != null){
					IMEI = tm.getDeviceId();
					IMSI = tm.getSubscriberId();
				}else{
					IMEI = "null";
					IMSI = "null";
				}
			} else {
				try {
					CELLID = networkType;
					LAC = -1;
					IMSI = tm.getSubscriberId();
					IMEI = tm.getDeviceId();
				} catch (Exception e) {
					IMEI = "null";
					IMSI = "null";
					e.printStackTrace();
				}
			}
			SDK = Build.VERSION.SDK;
			// The model name is URL-encoded so that spaces and symbols survive in the query
			// string.
			MODEL = URLEncoder.encode(Build.MODEL);
			ENC = getEnc(enckey);
			SN = getSN(rootPath);
			// Screen size can only be read through an Activity's window, so any other context
			// leaves WH empty.
			if (myContext instanceof Activity) {
				DisplayMetrics dm = new DisplayMetrics();
				((Activity)myContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
				int h = dm.heightPixels;
				int w = dm.widthPixels;
				WH = "" + w +"x"+h;
			}else{
				WH = "";
			}
			ANSITEID = myContext.getResources().getString(placeid_id);
			String tem = myContext.getResources().getString(fr_id);
			SharedPreferences sp = myContext.getSharedPreferences("ConfigVersion", Context.MODE_PRIVATE);
			String fr = sp.getString("fr", "");
			// Comparing the resource values with "xxxx" gives four cases. When both are unset, the
			// stored preferences are reused. When only fr is set, it is stored and klink is
			// cleared. When only klink is set, it is stored and fr is cleared. When both are set,
			// FR and KLINK keep their earlier static values.
			if ("xxxx".equals(tem) && "xxxx".equals(myContext.getResources().getString(klink_id))) {
				FR=fr;
				KLINK = sp.getString("klink", "");
			} else if (!"xxxx".equals(tem) && "xxxx".equals(myContext.getResources().getString(klink_id))) {
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("fr", tem);
				ed.putString("klink", "");
				ed.commit();
				FR=tem;
			} else if("xxxx".equals(tem) && !"xxxx".equals(myContext.getResources().getString(klink_id))){
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("fr", "");
				String klink = myContext.getResources().getString(klink_id);
				ed.putString("klink", klink);
				ed.commit();
				KLINK = klink;
			}
			try{
				  final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
				  StringBuilder sb = new StringBuilder();
				  // Null parts are hashed as empty strings, so a missing IMEI still yields a
				  // digest.
				  sb.append(IMEI==null?"":IMEI).append(IMSI==null?"":IMSI).append(SN==null?"":SN);
				  MessageDigest messageDigest=MessageDigest.getInstance("MD5");
				  messageDigest.update(sb.toString().getBytes());
				  byte[] digest=messageDigest.digest();
				  StringBuilder sBuilder = new StringBuilder(digest.length * 2);
				  for (int i = 0; i < digest.length; i++)
				    {
				      sBuilder.append(HEX_DIGITS[(digest[i] & 0xf0) >>> 4]);
				      sBuilder.append(HEX_DIGITS[digest[i] & 0x0f]);
				    }
				  String endpwd = sBuilder.toString().toLowerCase();
				  // VC takes the characters at positions 31, 29, 26 and 23 of the 32-character
				  // lowercase MD5 hex.
				  VC = ""+endpwd.charAt(endpwd.length()-1)+endpwd.charAt(endpwd.length()-3)+endpwd.charAt(endpwd.length()-6)+endpwd.charAt(endpwd.length()-9);
			}catch(NoSuchAlgorithmException e){
				e.printStackTrace();
			}
			setVersion(version_info, softid, min_sdk_version);
	}
	public static String getSN(String rootPath) {
		String prefs_sn = null;
		try{
			SharedPreferences prefs = myContext.getSharedPreferences("config",Context.MODE_PRIVATE);
			prefs_sn = prefs.getString("sn", null);
			// Without mounted external storage, the serial lives only in preferences.
			if(!(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))){
				if (prefs_sn == null) {
					// nextInt(1000)+1000 is in 1000..1999, and dropping its first digit leaves
					// three zero-padded digits. For example, 1234 becomes "234", which is appended
					// to the current millis.
					prefs_sn = System.currentTimeMillis()
							+ (new Random().nextInt(1000) + 1000 + "")
									.substring(1);
					SharedPreferences.Editor ea = prefs.edit();
					ea.putString("sn", prefs_sn);
					ea.commit();
				}
			}else{
				// With storage mounted, the sn.shuqi file wins. If the file exists, its first line
				// replaces any different preference value and is written back to preferences.
				File rootDir = new File(rootPath);
				if(!rootDir.exists()){
					rootDir.mkdirs();
				}
				File file = new File(rootPath+"/sn.shuqi");
				if(!file.exists()){
					if (prefs_sn == null) {
						prefs_sn = System.currentTimeMillis()
								+ (new Random().nextInt(1000) + 1000 + "")
										.substring(1);
						SharedPreferences.Editor ea = prefs.edit();
						ea.putString("sn", prefs_sn);
						ea.commit();
					}
					// A missing file is created holding the preference serial, or a new one.
					file.createNewFile();
					FileOutputStream ms = new FileOutputStream(file);
					byte[] data = prefs_sn.getBytes();
					ms.write(data);
					ms.close();
				}else{
					BufferedReader buf = new BufferedReader(new FileReader(file));
					String snString = buf.readLine();
					buf.close();
					if (prefs_sn != null && prefs_sn.equals(snString)) {
						prefs_sn = snString;					
					} else if (prefs_sn == null) {
						prefs_sn = snString;
						SharedPreferences.Editor ea = prefs.edit();
						ea.putString("sn", prefs_sn);
						ea.commit();
					} else {
						prefs_sn = snString;
						SharedPreferences.Editor ea = prefs.edit();
						ea.putString("sn", prefs_sn);
						ea.commit();
					}
				}
			}
		}catch(Exception e){
			// Exceptions are only printed, so the result may be the preference value or null.
			e.printStackTrace();
		}
		return prefs_sn;
	}
	/**
	 * The timestamp is forced to 13 digits by adding leading '1's or by cutting it. The digits at
	 * indices 1, 3, 5, 8 and 6 form cachetime, which is multiplied by enckey, or by a fixed
	 * default when enckey is 0. The last five digits of that product are placed in front of the
	 * timestamp. For example, 1700000000000 gives cachetime "70000", and with key 3 the product is
	 * 210000, so the result is "10000" followed by the timestamp.
	 */
	public static String getEnc(long enckey) {
		// 5位由时间戳和密钥算出的校验码，后接13位时间戳
		long time = System.currentTimeMillis();
		String ytime = Long.toString(time);
		if (ytime.length() < 13) {
			int i = 0;
			while (i < (13 - ytime.length())) {
				ytime = "1" + ytime;
				i++;
			}
		} else if (ytime.length() > 13) {
			ytime = ytime.substring(0, 13);
		}
		String cachetime = ytime.substring(1, 2) + ytime.substring(3, 4)
				+ ytime.substring(5, 6) + ytime.substring(8, 9)
				+ ytime.substring(6, 7);
		long temp = 12347 * ((enckey == 0) ? 24697 : enckey);
		// When cachetime is all zeros, the multiplier falls back to 12347 times the key.
		if (Integer.parseInt(cachetime) != 0) {
			temp = (Long.parseLong(cachetime)) * ((enckey == 0) ? 24697 : enckey);
		}
		String cachetemp = Long.toString(temp);
		String realkey = cachetemp.substring(cachetemp.length() - 5,
				cachetemp.length());
		return realkey + ytime;
	}
}
