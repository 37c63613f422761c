/*
 * Plain holder for one list row, filled by either of two constructors. The six-argument one builds
 * a shop entry with id, name, offer, image path, distance and offer description. The two-argument
 * one sets only an image path and a coupon image id.
 */
package com.ixnora.floridakeys.util;

public class Item {
	private String Shopname;
	private String ShopOffer;
	private String ShopImagePath;
	private String Shopid;
	private String Shopmile;
	private String fld_offerdesc;
	/**
	 * Set only by the coupon constructor or its setter, so shop entries leave it null.
	 */
	String coupon_imageid;
	public String getCoupon_imageid() {
		return coupon_imageid;
	}

	public void setCoupon_imageid(String coupon_imageid) {
		this.coupon_imageid = coupon_imageid;
	}

	public String getFld_offerdesc() {
		return fld_offerdesc;
	}

	public void setFld_offerdesc(String fld_offerdesc) {
		this.fld_offerdesc = fld_offerdesc;
	}

	public String getShopmile() {
		return Shopmile;
	}

	public void setShopmile(String shopmile) {
		Shopmile = shopmile;
	}

	public String getShopid() {
		return Shopid;
	}

	public void setShopid(String shopid) {
		Shopid = shopid;
	}

	public String getShopname() {
		return Shopname;
	}

	public void setShopname(String shopname) {
		Shopname = shopname;
	}

	public String getShopOffer() {
		return ShopOffer;
	}

	public void setShopOffer(String shopOffer) {
		ShopOffer = shopOffer;
	}

	public String getShopImagePath() {
		return ShopImagePath;
	}

	public void setShopImagePath(String ShopImagePath) {
		this.ShopImagePath = ShopImagePath;
	}

	/**
	 * Takes the id first and the name second, which is not the order the fields are declared in.
	 */
	public Item(String _Shopid, String _Shopname, String _ShopOffer,
			String _ShopImagePath, String _Shopmile, String _fld_offerdesc) {
		this.Shopid = _Shopid;
		this.Shopname = _Shopname;
		this.ShopOffer = _ShopOffer;
		this.ShopImagePath = _ShopImagePath;
		this.Shopmile = _Shopmile;
		this.fld_offerdesc = _fld_offerdesc;

	}

	/**
	 * Leaves the shop id, name, offer, distance and description null, including the name that
	 * MyAdapter reads.
	 */
	public Item(String _couponimg, String _coupon_imageid) {
		this.ShopImagePath = _couponimg;
		this.coupon_imageid = _coupon_imageid;

	}

}
