package com.selnolix.tvpay.data.bean.builder;

import android.text.TextUtils;

import com.selnolix.tvpay.data.bean.Request;
import com.selnolix.tvpay.utils.Signature;

/**
 * Base for builders that fill one Request created in the constructor and exposed as a public
 * field.
 */
public abstract class RequestBuilder {

    public Request request;

    public RequestBuilder() {
        request = new Request();
    }
    public void setDeviceId(String deviceId){
        // Optional: null or empty is ignored; longer than 32 characters throws.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (deviceId.length() > 32) {
            throw new IllegalArgumentException("deviceId.length() can not be greater than 32!");
        }
        request.setDeviceId(deviceId);
    }

    public void setRandomNum(String randomNum){
        request.setRandomNum(randomNum);
    }

    public void setAccessToken(String accessToken){
        request.setAccessToken(accessToken);
    }

    public void setOpenId(String openId){
        request.setOpenId(openId);
    }

    /**
     * The validate method that needs to be implemented by the request base class,
     * each data field field must be validated here.
     * request 基类需要实现的validate方法,这里面各data字段字段都必须得到验证
     */
    public abstract boolean validate();

    /**
     * Signs the request data with the given key and stores the result in the request.
     */
    public void sign(String secretKey) {
        String sign = Signature.doSign(request.getRequestData(),secretKey,"UTF-8");
        request.setSign(sign);
    }

    public Request getRequest() {
        return request;
    }
}
