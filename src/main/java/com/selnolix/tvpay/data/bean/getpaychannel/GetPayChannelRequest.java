/*
 * Turns the device and app identifiers of a SelnolixPayOrderBuilder's request into POST parameters
 * for a pay channel query. The constructor copies the four values once, so later changes to the
 * builder are not seen here. getPostData then adds each non-empty value, sending appId only in
 * encoded form under the key "biz".
 */
package com.selnolix.tvpay.data.bean.getpaychannel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnolix.tvpay.data.bean.builder.SelnolixPayOrderBuilder;
import com.selnolix.tvpay.utils.Logger;
import com.selnolix.tvpay.utils.ParamCodec;

import java.util.HashMap;
import java.util.Map;

public class GetPayChannelRequest {

    public String deviceId;
    public String androidId;
    public String appId;
    public String wifiMac;

    public GetPayChannelRequest(SelnolixPayOrderBuilder request){
        this.deviceId=request.getRequest().getDeviceId();
        this.androidId=request.getRequest().getAndroidId();
        this.appId=request.getRequest().getAppId();
        this.wifiMac=request.getRequest().getWifi_mac();

    }

    private String encryptAppId(){
        // Gson serializes a String as a quoted JSON string, so appId abc becomes "abc" with its
        // quotes before ParamCodec encodes it in mode 0.
        String str=new Gson().toJson(appId);
        String result= ParamCodec.encryptAndEncode(str, 0);
        Logger.debug("ygc","str");
        return result;
    }

    /**
     * Null and empty values are left out, so a request with only deviceId set yields a one-entry
     * map.
     */
    public Map<String , String> getPostData(){
        Map<String, String> mPostDataMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(androidId)) {
            Logger.error("data",androidId);
            mPostDataMap.put("androidId",androidId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            Logger.error("data",deviceId);
            mPostDataMap.put("deviceId",deviceId);
        }
        if (!TextUtils.isEmpty(appId)) {
            Logger.error("data",appId);
            mPostDataMap.put("biz", encryptAppId());
        }
        if (!TextUtils.isEmpty(wifiMac)) {
            Logger.error("data",wifiMac);
            mPostDataMap.put("wifiMac",wifiMac);
        }
        return mPostDataMap;
    }


}
