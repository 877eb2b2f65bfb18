/*
 * Mutable record of a login state, the device's mac and barcode, the tel and the user level,
 * passed between login() and the login intents.
 */
package app.dalvezo;

public class LoginInfo{
	public int loginStatus;
	public String mac;
	public String barcode;
	public String tel;
	public String userLevel;
	
	
	public LoginInfo(){}
	
	public LoginInfo(int loginStatus, String mac, String barcode,String tel,String userLevel){
		this.loginStatus = loginStatus;
		this.mac = mac;
		this.barcode = barcode;
		this.tel = tel;
		this.userLevel = userLevel;
	}
}
