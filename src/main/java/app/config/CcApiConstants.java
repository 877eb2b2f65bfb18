package app.config;

/**
 * Keys and commands of the pay center that DalveZoClient talks to.
 */
public class CcApiConstants {
	/** General property that holds the device id. */
	public static String deviceIdKey = "third.get.deviceid";

	/** Values of the "cmd" extra of the pay center's intent. */
	public static String cmdLogin = "login";
	/**
	 * The pay center compares these exact strings, so they must not be renamed.
	 */
	public static String cmdPay = "pay";

	/** File in which the pay center keeps the login that it shares. */
	public static String loginConfig = "/data/misc/dalvezo/login.properties";
}
