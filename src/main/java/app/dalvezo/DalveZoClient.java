/*
 * Starts a pay flow in a separate pay-center app through explicit activity intents, and gets
 * results back through broadcasts. pay() stores the order and callback. It then either opens the
 * pay screen directly with the caller's identity or, when no device id was read at construction,
 * runs login(). login() reads saved login data, compares the stored mac and barcode with the
 * current ones, and opens either the pay screen or a login screen. A login broadcast leads on to
 * startPayActivity or to a failure result. A purchase broadcast becomes a PayResult for
 * deliverPayResult, which calls the callback and unregisters the pay receiver. The fields carry
 * state between these steps, so pay() must run before either screen is opened.
 */
package app.dalvezo;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemProperties;
import android.util.Log;

import app.config.CcApiConstants;
import app.info.AppInfo;
import app.login.LoginManager;
import app.pay.PayResult;

import com.skyworth.framework.skysdk.app.SkyAppService;
import com.skyworth.framework.skysdk.properties.SkyGeneralProperties;

public class DalveZoClient {
	
	/**
	 * Listener to be called back when payment is finished.
	 */
	public static  interface PayCallback {
		/**
		 * Called when payment is finished.
		 * 
		 * @param result result code which indicates payment result.
		 * @param tid trade id returned by the pay center.
		 */
		public void onPayResult(int result,String tid,String tag,String rtMsg,double d,String purchWay,String golbalTid);
	}
	
	/**
	 * Used to start activities and to register and unregister both receivers; it is set by the
	 * constructor through setContext.
	 */
	public Context context = null;
	/**
	 * Read once in the constructor. Null sends pay() down the login path; any other value sends it
	 * straight to the pay screen.
	 */
	public String  deviceId = null;
	
	/**
	 * Set only in pay()'s login branch, and login() dereferences it, so it must be set before
	 * login() runs.
	 */
	public LoginManager loginManager = null;
	/**
	 * Replaced with a fresh object on each login() call.
	 */
	public LoginInfo loginInfo = null;
	
	/**
	 * Callback for the current pay() call; deliverPayResult skips the call when it is null.
	 */
	public PayCallback callback = null;
	/**
	 * Order of the current pay() call. startPayActivity reads its fields, so it must be set first,
	 * including when that method is reached from the login receiver.
	 */
	public OrderInfo order = null;
	
	/**
	 * Receiver for the purchase-result broadcast; deliverPayResult unregisters it.
	 */
	public BroadcastReceiver payReceiver = null;
	/**
	 * Receiver for the login-result broadcast. startLoginActivity unregisters any earlier one
	 * before making a new one, and this receiver unregisters itself on its first matching
	 * broadcast.
	 */
	public BroadcastReceiver loginReceiver = null;
	
	/**
	 * Constructor
	 * 
	 * @param ctx
	 *            context of the application.
	 */
	public DalveZoClient(Context ctx) {
		super();
		setContext(ctx);
		// Fetched only once here, so a device id that appears later is not seen by this client.
		deviceId =getDeviceId();
	}
	
	
	public static  String getDeviceId(){
		return SkyGeneralProperties.a(CcApiConstants.deviceIdKey);
	}
	
	public  static String getBarcode(){
		
		String str = SystemProperties.get("third.get.barcode");
		char[] strC=str.toCharArray();
		String barCode="";
		// 只取开头连续的大写字母, 数字和 '-'
		for (int i = 0; i < str.length(); i++) {
			// Example: the value "AB12-x9" gives "AB12-", because lowercase 'x' ends the run. A
			// value whose first character is lowercase gives an empty string.
			if((strC[i]>='A'&&strC[i]<='Z') ||((strC[i]>='0'&&strC[i]<='9')) || (strC[i]=='-')){
				barCode+=strC[i];
			}
			else{
				break;
			}
		}
		return barCode;
	}
	
	public static String getMac(){
		// Example: "0A:1B:2C" becomes "0A1B2C". This colon-free form is what login() compares with
		// the saved mac and what the intents carry.
		String mac = SystemProperties.get("third.get.mac").replace(":", "");		
		return mac;
		
	}
	
	
	
	public final void login(){
		
		// A new object on each call, so nothing from an earlier attempt carries over;
		// readLoginInfo fills it in place.
		loginInfo = new LoginInfo();
		
		if(loginManager.isSupported()){ //检测登录接口, 不支持则显示缺省的登录界面
			loginManager.readLoginInfo(loginInfo);
			if(loginInfo.loginStatus == ResultCodes.statusOk){ //登录ok, 检查mac, 盒子码是否一致.
				
				if(loginInfo.mac.equals(getMac()) && loginInfo.barcode.equals(getBarcode())){ //mac, 盒子码是否一致
					// The saved login still matches this device, so the login screen is skipped
					// and the saved tel goes to the pay screen.
					startPayActivity(loginInfo.tel);
				}else{//不一致, 显示登录界面, 手动登录
					// The current device values replace the saved ones, so the login screen
					// receives this device's mac and barcode.
					loginInfo.mac = getMac();
					loginInfo.barcode = getBarcode();
					startLoginActivity(loginInfo);
				}
				
			}else if(loginInfo.loginStatus == ResultCodes.statusNeedLogin){ //需要登录
					// Need-login always ends at the login screen. The branches differ only in
					// whether mac and barcode are refreshed, which happens when either saved value
					// is missing or differs.
					if(loginInfo.mac != null && loginInfo.barcode != null){
						if(loginInfo.mac.equals(getMac()) && loginInfo.barcode.equals(getBarcode()) ){
							this.startLoginActivity(loginInfo); //登录
						}else{ //mac , 盒子码不一致
							loginInfo.mac = getMac();
							loginInfo.barcode = getBarcode();
							startLoginActivity(loginInfo);
						}
					}
					else{
						loginInfo.mac = getMac();
						loginInfo.barcode = getBarcode();
						startLoginActivity(loginInfo);
					}
			}
			else if(loginInfo.loginStatus == ResultCodes.statusCancelled){ //取消
				// Cancelled and every other status open the login screen with the saved data
				// unchanged.
				startLoginActivity(loginInfo);
			} else {
				startLoginActivity(loginInfo);
			}
			
		}else{ //返回不支持, 显示缺省登录界面
			// Without login support, a need-login record is built from the device values, with no
			// tel and an empty user level.
			loginInfo.loginStatus = ResultCodes.statusNeedLogin;
			loginInfo.mac = getMac();
			loginInfo.barcode = this.getBarcode();
			loginInfo.tel = null;
			loginInfo.userLevel = "";
			startLoginActivity(loginInfo);
		}
	}
	
	public final void startLoginActivity(LoginInfo loginInfo){
		
		Intent it = new Intent();
		it.setComponent(new ComponentName("com.coocaa.sky.dalvezo", "com.coocaa.sky.dalvezo.MActivity"));
		
		
		it.setAction(Intent.ACTION_VIEW);
		it.putExtra("cmd", CcApiConstants.cmdLogin);
		it.putExtra("loginstatus",loginInfo.loginStatus);
		it.putExtra("mac",loginInfo.mac);
		it.putExtra("barcode",loginInfo.barcode);
		// The key is "userlever", the same key that is read back from the login and purchase
		// broadcasts.
		it.putExtra("userlever", loginInfo.userLevel);
		it.putExtra("tel",loginInfo.tel);
		
		context.startActivity(it);
		
		// Drops a receiver left from an earlier call, so that only one login receiver stays
		// registered. The catch covers a receiver that already unregistered itself, for which
		// Android throws IllegalArgumentException.
		try {
			if(loginReceiver!=null){
				context.unregisterReceiver(loginReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 loginReceiver =new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
			
				if (intent !=null &&intent.getAction().equals("com.coocaa.onloginBack")) {
					try {
						// Unregisters itself, so only the first login answer is handled.
						DalveZoClient.this.context.unregisterReceiver(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Starting values; they remain for any field not yet read if reading the
					// extras throws.
					LoginInfo loginInfo = new LoginInfo(ResultCodes.statusCancelled, null, null, null, "");
					
					try {
						loginInfo.loginStatus = intent.getIntExtra("lgstatus", 0);
						loginInfo.mac = intent.getStringExtra("mac");
						loginInfo.barcode = intent.getStringExtra("barcode");
						loginInfo.tel = intent.getStringExtra("tel") ;
						loginInfo.userLevel = intent.getStringExtra("userlever");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// startPayActivity reads the order field, so this step relies on the pay()
					// call that started the login.
					if(loginInfo.loginStatus == ResultCodes.statusOk){
						//登录成功继续购买
						startPayActivity(loginInfo.tel);						
					}else{
						//登录失败结束购买,做失败处理..
						PayResult result = new PayResult(ResultCodes.statusDefault, null, "", null, 0, "-1", "");
						deliverPayResult(result);
					}
				}
				
			}								    
		};
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("com.coocaa.onloginBack");
		context.registerReceiver(loginReceiver, loginFilter);
	}
		

		
	/**
	 * Sends the stored order, the given tel, and the current mac and barcode to the pay screen,
	 * then registers payReceiver for the purchase result.
	 */
	public final void startPayActivity(String tel){
		
		Log.i("dalvezo", "login go to pay");
		//goto dalvezo.
		Intent it = new Intent();
		
		ComponentName componentName = new ComponentName("com.coocaa.sky.dalvezo", "com.coocaa.sky.dalvezo.MActivity");
		it.setComponent(componentName);
		
		
		it.setAction(Intent.ACTION_VIEW);
		it.putExtra("cmd", CcApiConstants.cmdPay);
		
		it.putExtra("appcode", order.appCode);
		it.putExtra("ProductName",order.productName);
		it.putExtra("Tradeid",  order.tradeId);
		it.putExtra("amount",  order.amount);
		it.putExtra("ProductType", order.productType);
		it.putExtra("SpecialType", order.specialType);
		it.putExtra("tel", tel);
		it.putExtra("mac", getMac());
		it.putExtra("barCode", getBarcode());
		
		it.setComponent(componentName);
		
		
		context.startActivity(it);
		
 
		   
		    // dalvezo 退出之后回传
		  

		   payReceiver =new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				// These defaults stand when the broadcast lacks extras or reading them throws; a
				// missing status extra also gives statusDefault.
				PayResult result = 
					new PayResult(ResultCodes.statusDefault, null, "", null, 0, "-1", "");
				if (intent !=null && intent.getAction().equals("com.coocaa.onpurchBack") ) {
						try {
							result.status = intent.getIntExtra("status", ResultCodes.statusDefault);
							result.tradeId = intent.getStringExtra("tradeID") ;
							result.userLevel = intent.getStringExtra("userlever");
							result.retMsg = intent.getStringExtra("retmsg");
							result.purchWay = intent.getStringExtra("purchWay");
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						// deliverPayResult unregisters this receiver, so in practice only the
						// first purchase broadcast is delivered.
						deliverPayResult(result);
					}				
			}								    
		};
		IntentFilter payFilter = new IntentFilter();
		payFilter.addAction("com.coocaa.onpurchBack");
		context.registerReceiver(payReceiver, payFilter);
	}


	public void pay(OrderInfo orderInfo, PayCallback aCallback) { // 调起支付
		callback = aCallback;
		
		order = orderInfo;
		// Null means the login check runs first, and the pay screen is opened later from login()
		// or from the login receiver.
		if(deviceId == null){
			// A new LoginManager is made on each such call.
			setLoginManager(new LoginManager(CcApiConstants.loginConfig));
			Log.i("dalvezo", "go to login");
			login();
		}else{
			Log.i("dalvezo", "go to pay");
			Intent it = null;
			AppInfo ai = SkyAppService.a(context).a(context.getPackageName());
			it =new Intent();
			it.setAction(Intent.ACTION_VIEW);
			it.putExtra("cmd", CcApiConstants.cmdPay);
			it.putExtra("appcode", orderInfo.appCode);	
			it.putExtra("ProductName",orderInfo.productName);
			it.putExtra("Tradeid", orderInfo.tradeId);
			it.putExtra("amount", orderInfo.amount);
			it.putExtra("ProductType", orderInfo.productType);
			it.putExtra("SpecialType",orderInfo.specialType);
			
			// Caller identity: this app's uid, plus the version and name fields read from ai.
			it.putExtra("uid", context.getApplicationInfo().uid);
			it.putExtra("ver", ai.versionName);
			it.putExtra("verCode", ai.versionCode);
			it.putExtra("pkgName", ai.appName);
			it.putExtra("pkg", ai.packageName);
			
			AppInfo ai2 = SkyAppService.a(context).a("com.coocaa.sky.dalvezo");
			
			ComponentName cnname;
			
			// The order screen opens only when the product type equals the fixed string and the
			// pay-center app's name matches; it also receives the image, sub-name, count and spec
			// extras. Otherwise the same MActivity as the login path is used.
			if(orderInfo.productType.equals("实体") && ai2.appName.equals("酷开支付中心")){
				cnname = new ComponentName("com.coocaa.sky.dalvezo", "com.coocaa.sky.dalvezo.OrderActivity");
				it.putExtra("imgUrl", orderInfo.imageUrl);
				it.putExtra("ProductSubName", orderInfo.productSubName);
				it.putExtra("count", orderInfo.count);
				it.putExtra("spec", orderInfo.spec);
			}else{
				cnname = new ComponentName("com.coocaa.sky.dalvezo", "com.coocaa.sky.dalvezo.MActivity");
			}
			
			
			it.setComponent(cnname);		
			context.startActivity(it);	 
			
			// Same handling as the receiver in startPayActivity; each pay() call registers at most
			// one of the two.
			payReceiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					PayResult result = 
						new PayResult(ResultCodes.statusDefault, null, "", null, 0, "-1", "");
					
					if (intent !=null && intent.getAction().equals("com.coocaa.onpurchBack")) {
						try {
							result.status = intent.getIntExtra("status", ResultCodes.statusDefault);
							result.tradeId = intent.getStringExtra("tradeID") ;
							result.userLevel = intent.getStringExtra("userlever");
							result.retMsg = intent.getStringExtra("retmsg");
							result.purchWay = intent.getStringExtra("purchWay");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						deliverPayResult(result);	
					} 		
				}
				
			};
			IntentFilter payFilter = new IntentFilter();
			payFilter.addAction("com.coocaa.onpurchBack");
			context.registerReceiver(payReceiver, payFilter);
			
		}

	}

	/**
	 * Set the context of application.
	 * 
	 * @param ctx
	 *            new context.
	 */
	public final void setContext(Context ctx) {
		context = ctx;

	}
	
	
	/**
	 * Passes the result fields to the callback in its parameter order, then unregisters
	 * payReceiver. The field is not cleared, so a later call reaches unregisterReceiver again and
	 * the catch absorbs the exception.
	 */
	public final void deliverPayResult(PayResult result){
		if(callback!=null) {
			callback.onPayResult(result.status,result.tradeId,result.userLevel,result.retMsg,result.amount,result.purchWay,result.globalTradeId);
		}
        try {
			if(payReceiver!=null){			
				context.unregisterReceiver(payReceiver);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void setLoginManager(LoginManager loginManager){
		this.loginManager = loginManager;
	}

}
