/*
 * Holds the app's server URL fragments and request key strings as mutable statics, plus one lazily
 * created instance that carries session strings such as coupon and punch status, count, shop id
 * and primary image. Request addresses are built by joining serverName with a folder fragment and
 * then a method fragment. The logo fields are static, so their instance getters and setters share
 * one value across every instance. The status fields belong only to whichever object getInstance
 * currently returns.
 */
package com.ixnora.floridakeys.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GlobalData {

	// Url
	public static String serverName = "http://www.shopdeals.example/";

	/**
	 * MyAdapter puts this prefix in front of each item's image path and then strips the spaces.
	 */
	public static String imagePath = "http://www.shopdeals.example/";



	public static String folderName = "api/service/";
	public static String folder = "api/shop.php/service/";

    /**
     * Has one %s slot, which must be filled before the string is used as a page address.
     */
    public static String faqUrlHtml = "http://shopdeals.example/shopdetails/%sfaq.html";
	/**
	 * Ends at the query parameter, so the special offer id is appended straight after it.
	 */
	public static String SpecialOfferUrl = "http://www.shopdeals.example/getspecialoffer.php?specialid=";
	public static String SpecialOfferUrlHtml = "http://shopdeals.example/shopdetails/%ssploffer.html";

	public static String checkdevice = "checkdevice/";
	public static String getevents = "getevents";
	public static String Facebook = "socialmedia/socialmedia.php?";
	public static String Facebook_shop = "socialmedia/shopsocialmedia.php?";
	
	public static String folderNameOne = "api/index.php/service/";
	public static String key_admincheck = "admindetails";
	public static String getshopdetails = "getshopdetails/";
	public static String key_addUser = "addUser";
	public static String key_addUser1 = "addUser1";
	
	public static String key_category = "category";
	public static String key_categorydetail = "shopdetails";

	public static String key_username = "fld_username";
	public static String key_useremail = "fld_useremail";
	public static String key_shopimage = "shopimage";
	public static String fld_deviceid = "fld_deviceid";
	public static String fld_devicetype = "fld_devicetype";
	public static String livestoreurl = "livestoreurl";
	
	// Key
	public static String key_devicetype = "fld_devicetype";
	/**
	 * Holds the same text as fld_devicetype above, so both names stand for one request key.
	 */
	public static String key_devceid = "fld_deviceid";
	public static String key_shopid = "fld_shopid";
	
	

	// Image
	public static String loginLogo;
    /**
     * Static, yet reached through instance accessors, so its value survives setInstance.
     */
    public static String faqLogo;
    public static String cancelledLogo;
	public static String splashlog;
	// Singleton instance
	private static GlobalData instance = null;

	/**
	 * Per-instance state: replacing the object through setInstance drops this value and the fields
	 * below.
	 */
	public String couponStatus;

	public String getCouponStatus() {
		return couponStatus;
	}

	public void setCouponStatus(String couponStatus) {
		this.couponStatus = couponStatus;
	}

	public String punchStatus;

	public String getPunchStatus() {
		return punchStatus;
	}

	public void setPunchStatus(String punchStatus) {
		this.punchStatus = punchStatus;
	}

	public String count;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String shopId;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	
	public String primaryImage;
	public String getPrimaryImage() {
		return primaryImage;
	}

	public void setPrimaryImage(String primaryImage) {
		this.primaryImage = primaryImage;
	}


	// Single Ton instance.
	private GlobalData() {

	}

	/**
	 * Builds the object on the first call and returns that same object on later calls, until
	 * setInstance swaps it.
	 */
	public static GlobalData getInstance() {
		if (instance == null) {
			instance = new GlobalData();
		}

		return instance;
	}

	/**
	 * Passing null here makes the next getInstance call build a fresh object with every instance
	 * field null.
	 */
	public static void setInstance(GlobalData instance) {
		GlobalData.instance = instance;
	}

	/**
	 * Returns the installed package's versionName, or an empty string when the lookup throws
	 * NameNotFoundException.
	 */
	public static String getVersionName(Context context) {
		String VersionName = "";
		PackageManager pm = context.getPackageManager();

		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			VersionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		return VersionName;

	}

	/**
	 * Instance accessor over a static field, so any instance reads and writes the same logo.
	 */
	public String getLoginLogo() {
		return loginLogo;
	}

	public void setLoginLogo(String loginlogo) {
		GlobalData.loginLogo = loginlogo;
	}

	public String getFaqLogo() {
		return faqLogo;
	}

	public void setFaqLogo(String faqlogo) {
		GlobalData.faqLogo = faqlogo;
	}


    public String getCancelledLogo() {
        return cancelledLogo;
    }

    public void setCancelledLogo(String cancelledlogo) {
        GlobalData.cancelledLogo = cancelledlogo;
    }

}
