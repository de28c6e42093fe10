/*
 * Holds app-wide state in plain fields for the life of the process. This covers the logged-in
 * user, the discount, the MainActivity reference and cart counts. It also keeps the cart held
 * while logged out, the search and city choices, and two places: a located one and a chosen one.
 * Screens reach it through MyActivity.getMyApplication(). The current-place getters fall back to
 * the located place while no address has been chosen, and onCreate runs Confing.init before any
 * activity is created.
 */
package com.dalveno;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;

import aym.util.json.JsonMap;

import com.dalveno.util.Confing;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局数据：登录用户、定位与当前地址、未登录购物车
 */
public class MyApplication extends Application {

	/**
	 * Starts empty, not null, so screens such as the feedback form can send it before login.
	 */
	private String userId = "";
	private String phone = "";
	private double studentdiscount = 1.0;
	private MainActivity main;
	private int shoppingcartnumber;
	/**
	 * Starts as an empty list, so the count and add methods work before any setter call; the
	 * getter returns this same list, so callers' changes show up here.
	 */
	private List<JsonMap<String, Object>> shoppingCartNoUser = new ArrayList<JsonMap<String, Object>>();
	private double totleprice;
	private String searchKey;
	private String selectCity;
	private String locationaddress;
	private double locationLat;
	private double locationLon;
	private double currentLat;
	private double currentLon;
	private String currentaddress;
	private boolean ischangeother;
	private int widthdp;
	private int hightdp;
	private int widthpx;
	private int hightpx;

	@Override
	public void onCreate() {
		super.onCreate();
		Confing.init();
	}

	public String getUserId_2() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getStudentdiscount() {
		return studentdiscount;
	}

	public void setStudentdiscount(double studentdiscount) {
		this.studentdiscount = studentdiscount;
	}

	public MainActivity getMain() {
		return main;
	}

	public void setMain(MainActivity main) {
		this.main = main;
	}

	/** 未登录购物车中商品的件数 */
	public int getShoppingCatrProCount() {
		// Sums each entry's "number": two entries with 2 and 3 give 5, and an empty cart gives 0.
		int count = 0;
		for (JsonMap<String, Object> map : shoppingCartNoUser) {
			count += map.getInt("number");
		}
		return count;
	}

	public int getShoppingcartnumber() {
		return shoppingcartnumber;
	}

	public void setShoppingcartnumber(int shoppingcartnumber) {
		this.shoppingcartnumber = shoppingcartnumber;
	}

	public List<JsonMap<String, Object>> getShoppingCartNoUser() {
		return shoppingCartNoUser;
	}

	public void setShoppingCartNoUser(List<JsonMap<String, Object>> shoppingCartNoUser) {
		this.shoppingCartNoUser = shoppingCartNoUser;
	}

	public void addShoppingCartNoUser(JsonMap<String, Object> product) {
		shoppingCartNoUser.add(product);
	}

	public void setTotleprice(double totleprice) {
		this.totleprice = totleprice;
	}

	/** 分享：打开系统分享面板 */
	public void addShare(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
		// The send intent is wrapped in a chooser and started from the given activity, so no
		// new-task flag is needed.
		activity.startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
	}

	public String getVersionName() throws NameNotFoundException {
		// NameNotFoundException is passed on to the caller rather than handled here.
		return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public String getSelectCity() {
		return selectCity;
	}

	public void setSelectCity(String selectCity) {
		this.selectCity = selectCity;
	}

	public String getLocationaddress() {
		return locationaddress;
	}

	public void setLocationaddress(String locationaddress) {
		this.locationaddress = locationaddress;
	}

	public double getLocationLat() {
		return locationLat;
	}

	public void setLocationLat(double locationLat) {
		this.locationLat = locationLat;
	}

	public double getLocationLon() {
		return locationLon;
	}

	public void setLocationLon(double locationLon) {
		this.locationLon = locationLon;
	}

	/** 未选择地址时为定位所得 */
	public double getCurrentLat() {
		// The choice is keyed on currentaddress alone, so setting currentLat without an address
		// leaves this returning locationLat.
		return currentaddress == null ? locationLat : currentLat;
	}

	public void setCurrentLat(double currentLat) {
		this.currentLat = currentLat;
	}

	public double getCurrentLon() {
		return currentaddress == null ? locationLon : currentLon;
	}

	public void setCurrentLon(double currentLon) {
		this.currentLon = currentLon;
	}

	public String getCurrentaddress() {
		// Falls back to the located address, which is itself null until setLocationaddress runs.
		return currentaddress == null ? locationaddress : currentaddress;
	}

	public void setCurrentaddress(String currentaddress) {
		this.currentaddress = currentaddress;
	}

	public boolean isIschangeother() {
		return ischangeother;
	}

	public void setIschangeother(boolean ischangeother) {
		this.ischangeother = ischangeother;
	}

	public int getWidthdp() {
		return widthdp;
	}

	public void setWidthdp(int widthdp) {
		this.widthdp = widthdp;
	}

	public void setHightdp(int hightdp) {
		this.hightdp = hightdp;
	}

	public void setWidthpx(int widthpx) {
		this.widthpx = widthpx;
	}

	public void setHightpx(int hightpx) {
		this.hightpx = hightpx;
	}
}
