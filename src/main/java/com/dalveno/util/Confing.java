/*
 * App-wide static settings that other code reads directly, such as the code validity time used at
 * registration, the page size, and local storage paths.
 */
package com.dalveno.util;

import android.os.Environment;

/**
 * 运行参数：支付、验证码、分页（由服务端配置覆盖）与本地路径
 */
public class Confing {
	public static String PayPartnerID = "";
	public static String PaySellerNo = "";
	public static String PayPrivateKey = "";
	public static String RSA_ALIPAY_PUBLIC = "";
	public static String PayNotifyUrl = "";

	/** 验证码有效时间（秒） */
	public static int ValidationCodeEffectionTime = 30;
	/** 分页长度 */
	public static int PageSize = 10;

	/** 下载目录 */
	public static String productPath;
	/** 图片缓存目录 */
	public static String imgCache;

	/** 按当前外部存储目录设置本地路径（应用启动时调用） */
	public static void init() {
		// Both paths end with a slash so file names can be appended directly. They stay null until
		// init runs.
		productPath = Environment.getExternalStorageDirectory().getPath() + "/dalveno/";
		imgCache = productPath + "img/";
	}
}
