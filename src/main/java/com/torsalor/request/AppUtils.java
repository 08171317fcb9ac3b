/*
 * Static helpers for the request layer: a download folder on external storage, file-name cleaning,
 * MD5 hex hashing, grid sizing based on screen size, and identity strings read from PackageManager
 * and Build. md5Hex underlies buildEncodedToken, getSignatureHash and getPackageNameHash.
 * listVideoFiles combines VideoFileFilter with replaceText. The class holds no fields, and
 * saveProviderId is its only method that writes to preferences.
 */
package com.torsalor.request;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.widget.GridView;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import com.torsalor.config.AppConfig;
import com.torsalor.model.TextTriple;

public final class AppUtils {
	
	/**
	 * Builds <external storage>/TorsaLorHD/Download and creates any missing parents; the mkdirs
	 * result is ignored, so the File is returned even if creation fails.
	 */
	public static File getDownloadDir() {
		
		String path = "/TorsaLorHD" + File.separator + "Download";
		
		File file = new File(Environment.getExternalStorageDirectory().getPath() + path);
		
		if(!file.exists()) {
			file.mkdirs();
		}
		
		return file;
	}

	/**
	 * Same path and behaviour as getDownloadDir.
	 */
	public static File getDownloadFolder() {
		
		String path = "/TorsaLorHD" + File.separator + "Download";
		
		File file = new File(Environment.getExternalStorageDirectory().getPath() + path);
		
		if(!file.exists()) {
			file.mkdirs();
		}
		
		return file;
	}	
	
	public static String sanitizeFileName(String name) {
		
		StringBuilder sanitizedName = new StringBuilder();

		// Characters in this set are dropped rather than replaced, so "a:b?.mp4" becomes "ab.mp4".
		final String INVALID_CHARS = "|\\?*#<\":>+[]/'";

		for(char ch : name.toCharArray()) {
			if(INVALID_CHARS.indexOf(ch) == -1) {
				sanitizedName.append(ch);
			}
		}

		return sanitizedName.toString();
	}
	
	/**
	 * Hashes the platform-default bytes of a non-null input and returns 32 lowercase hex
	 * characters, or "" if MD5 is unavailable.
	 */
	public static String md5Hex(String input) {
		MessageDigest md;
		
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(input.getBytes());
			
			byte[] md5Hash = md.digest();
			StringBuilder hexString = new StringBuilder();
			
			String h;
			int num;
			
			for (byte element : md5Hash) {
				// Masking treats the byte as unsigned, so -1 becomes 255 ("ff") rather than a
				// negative int whose hex string would be "ffffffff".
				num = element & 0xFF;
				h = Integer.toHexString(num);
				
				// Pads one-digit values, for example 0x0a gives "a" and then "0a", so each byte
				// yields exactly two characters.
				while(h.length() < 2) {
					h = 0 + h;
				}
				
				hexString.append(h);
			}
			
			return hexString.toString();
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return "";
	}

	public static boolean isTablet(Context context) {
		// Only the size bits of screenLayout are compared, so both LARGE and XLARGE screens count
		// as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Spaces a poster grid: tablets get 20 px spacing and phones 10. Vertical padding is half,
	 * for example 10 and 5 on tablets.
	 */
	public static void spaceGrid(GridView grid, Context context) {
		int p = isTablet(context) ? 20 : 10;
		grid.setVerticalSpacing(p);
		grid.setHorizontalSpacing(p);
		grid.setPadding(p, p / 2, p, p / 2);
	}

	/**
	 * Tablets get 6 columns in landscape and 4 otherwise; phones get 5 in landscape and 3
	 * otherwise, where "otherwise" is any orientation that is not landscape.
	 */
	public static int getColumnCount(Configuration config, Activity activity) {
		
		int ret;
		
		if(isTablet(activity)) {
			
			if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				ret = 6;
				
			} else {
				
				ret = 4;
			}
			
		} else {
			
			ret = 3;
			
			if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				ret = 5;
			}
		}
		
		return ret;
	}
	
	/**
	 * The 32-character MD5 hex string becomes 44 Base64 characters with one "=", plus the newline
	 * that Base64.DEFAULT appends, so the URL-encoded result ends in "%3D%0A". Returns "" if
	 * encoding fails.
	 */
	public static String buildEncodedToken() {
		
		String encoded = "";
		
		try {
			String arg = AppConfig.tokenPrefix + AppConfig.extra1 + AppConfig.deviceId;
			String first = AppUtils.md5Hex(arg);
			String second = Base64.encodeToString(first.getBytes(), Base64.DEFAULT);
			
			encoded = URLEncoder.encode(second, "UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return encoded;
	}
	
	/**
	 * Phones in portrait give 1 and in landscape 2; tablets give 2 in portrait and 3 in landscape.
	 */
	public static int getOrientationMode(Configuration config, Activity activity) {
		
		int ret = 1;
		
		if(isTablet(activity)) {
			
			ret = 2;
			
			if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				ret = 3;
			}
			
		} else {
			
			ret = 1;
			
			if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				ret = 2;
			}
		}
		
		return ret;
	}
	
	/**
	 * True only when parseInt accepts the whole string, an optional sign followed by digits within
	 * int range; " 5", "2147483648" and null all give false.
	 */
	public static boolean isNumeric(String str) {
		
		try {
			Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		
		return true;
	}
	
	public static String replaceText(String text, String oldText, String newText)
	{
		// Replaces every literal occurrence; oldText is not a regular expression.
		return text.replace(oldText,newText);
	}
	
	/**
	 * Scans one level of subfolders only; files lying directly in directory are ignored. Each triple
	 * holds the folder name, the file name without ".mp4", and the full path. Folders are visited
	 * newest-modified first.
	 */
	public static ArrayList<TextTriple> listVideoFiles(String directory)
	{
    	ArrayList<TextTriple> retVal = new ArrayList<TextTriple>();
    	FileFilter videoFilter = new VideoFileFilter();
		File folder = new File(directory);
		// listFiles returns null when the path is not a readable directory, and the method then
		// returns an empty list.
		File[] files = folder.listFiles();
		if (files == null) {
			return retVal;
		}
		// newest first
		Arrays.sort(files, new Comparator<File>() {

			@Override
			public int compare(File file1, File file2) {
				// Compares the longs directly instead of subtracting them, because the difference
				// may not fit the int that compare must return.
				if (file1.lastModified() > file2.lastModified()) {
					return -1;
				} else if (file1.lastModified() < file2.lastModified()) {
					return 1;
				}
				return 0;
			}

		});
		int nfiles = files.length;
		TextTriple mTriple;
		if (nfiles > 0) {
			for (File myFile : files) {
				if (myFile.isDirectory()) {
				String folderName = myFile.getName();
				// VideoFileFilter passes .mp4 and .avi files; .avi names keep their extension in
				// second.
				File[] innerFiles = myFile.listFiles(videoFilter);
				for (File f1 : innerFiles) {
					mTriple = new TextTriple();
					mTriple.first = folderName;
					mTriple.third = f1.getPath();
					// Removes every ".mp4" in the name, so "clip.mp4.mp4" becomes "clip".
					mTriple.second = AppUtils.replaceText(f1.getName(),".mp4","");
					retVal.add(mTriple);
				  }
				}
			}
		}
		return retVal; 		
	}
    
	public static void saveProviderId(Context context, String id) {
		
		SharedPreferences preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("key_pid", id);
		// commit writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}
	
	public static String getSignatureHash(Context context) {
		
		// Stays empty when no signature can be read, so the hash is still made.
		String base64 = "";
		
		try{
			
			String packageName = context.getApplicationContext().getPackageName();
			
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			
			// Each signature overwrites base64, so only the SHA-1 of the last signature is hashed.
			for(Signature signature : info.signatures){
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT ends the string with a line break before it is hashed.
				base64 = new String(Base64.encode(md.digest(), Base64.DEFAULT));
			}
			
		}catch(PackageManager.NameNotFoundException e){
		}catch(NoSuchAlgorithmException e){
		}catch(Exception e){
		}
		
		// The MD5 covers the Base64 text, including its trailing newline.
		return md5Hex(base64);
	}

	public static String getVersionName(Context context) {
		
		String versionName = "";
		
		PackageManager pm = context.getPackageManager();
		
		try {
			
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			try {
				// Concatenating with "" turns a null versionName into "null"; the method returns
				// "" if the package lookup fails.
				versionName = URLEncoder.encode("" + pi.versionName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		} catch (PackageManager.NameNotFoundException noe) { }

		return versionName;
	}
	
	public static String getPackageNameHash(Context context) {

		String packageName = null;

		PackageManager pm = context.getPackageManager();

		try {

			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			packageName = pi.packageName;

		} catch (PackageManager.NameNotFoundException noe) {
		}

		// The hex is upper-cased; packageName is still null if the lookup failed.
		return md5Hex(packageName).toUpperCase();
	}
	
	public static String getVersionCode(Context context) {

		String ver = null;

		PackageManager pm = context.getPackageManager();

		try {

			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			try {
				// The version code is made of digits only, so encoding leaves it unchanged; the
				// result stays null if the lookup fails.
				ver = URLEncoder.encode("" + pi.versionCode, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} catch (PackageManager.NameNotFoundException noe) {
		}

		return ver;
	}
	
	public static String getDeviceName() {
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    
	    // This check is case-sensitive; when it matches, only the capitalized model is returned,
	    // without SDK or release.
	    if(model.startsWith(manufacturer)) {
	        return capitalize(model);
	    	
	    } else {
	    	String retVal = capitalize(manufacturer) + "-" + model;
	    	// For manufacturer "acme", model "X 1", SDK 26 and release "8.0", the spaces become
	    	// dashes and the result is "Acme-X-1-26-8.0".
	    	return retVal.replace(" ", "-") + "-" + Build.VERSION.SDK_INT + "-" + Build.VERSION.RELEASE;
	    }
	}
	
	/**
	 * Upper-cases only the first character and leaves the rest as is; null or empty input gives
	 * "".
	 */
	private static String capitalize(String s) {
	    
        if (s == null || s.length() == 0) {
            return "";
        }
	    
        char first = s.charAt(0);
        
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
	}
	
}
