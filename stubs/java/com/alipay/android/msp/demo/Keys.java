// Stand-in for the Alipay demo's Keys: the pay settings the app fills in from the server config.
package com.alipay.android.msp.demo;

public final class Keys {
	public static String PRIVATE;
	public static String DEFAULT_PARTNER;
	public static String DEFAULT_SELLER;
	public static String URL;
	public static String PUBLIC;
}
