package app.login;

import app.dalvezo.LoginInfo;
import app.dalvezo.ResultCodes;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the login that the pay center shares in its login file (keys as the extras of its
 * intents: loginstatus, mac, barcode, tel, userlever).
 */
public class LoginManager {
	public String configPath;

	public LoginManager(String configPath) {
		this.configPath = configPath;
	}

	/** Whether the pay center shares a login on this device. */
	public boolean isSupported() {
		// Only checks that the file is readable now. Its contents may still be missing or
		// malformed.
		return new File(configPath).canRead();
	}

	/**
	 * Fills loginInfo in place. An unreadable file or a non-numeric status gives statusNeedLogin.
	 * When the file can't be read, mac, barcode and tel are null and userLevel is "".
	 */
	public void readLoginInfo(LoginInfo loginInfo) {
		Properties props = new Properties();
		try {
			InputStream in = new FileInputStream(configPath);
			try {
				props.load(in);
			} finally {
				in.close();
			}
			loginInfo.loginStatus = Integer.parseInt(props.getProperty("loginstatus", String.valueOf(ResultCodes.statusNeedLogin)));
		} catch (Exception e) {
			e.printStackTrace();
			loginInfo.loginStatus = ResultCodes.statusNeedLogin;
		}
		loginInfo.mac = props.getProperty("mac");
		loginInfo.barcode = props.getProperty("barcode");
		loginInfo.tel = props.getProperty("tel");
		loginInfo.userLevel = props.getProperty("userlever", "");
	}
}
