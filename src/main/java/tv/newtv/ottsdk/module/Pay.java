/*
 * Wraps the native payment calls with the same contract as the EPG wrappers. A fresh TransferData
 * is filled by NativeApi, code 0 yields the copied result text or null when there is none, and any
 * other code is thrown as NTException carrying that code. Unlike the ad and search calls, the
 * request maps are handed to the native layer as maps rather than flattened to query text.
 */
package tv.newtv.ottsdk.module;

import java.util.Map;

import tv.newtv.ottsdk.common.NTException;
import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.common.TransferData;

public class Pay {

    public Pay() {
    }

    /*
        获取订单结果
     */
    public StringBuffer getOrderFlow(Map<String, String> parameter) throws NTException {

        // The map is passed through as given; a nonzero code, for instance 3, throws NTException
        // with retCode 3.
        int payResult;
        TransferData payData = new TransferData();
        payResult = NativeApi.payGetOrderFlow(parameter, payData);
        if (payResult == 0) {
            StringBuffer payReponse = null;
            if (null != payData.getResult()) {
                payReponse = new StringBuffer();
                payReponse.append(payData.getResult());
            }
            return payReponse;
        }
        throw new NTException(payResult, "getOrderFlow failed with " + payResult);
    }

    /*
        创建一个 paPay 支付订单。
     */
    public StringBuffer paPay(Map<String, String> parameter) throws NTException {
        // Code 0 without result data returns null rather than throwing.
        int payResult;
        TransferData payData = new TransferData();
        payResult = NativeApi.payPaPay(parameter, payData);
        if (payResult == 0) {
            StringBuffer payResponse = null;
            if (null != payData.getResult()) {
                payResponse = new StringBuffer();
                payResponse.append(payData.getResult());
            }
            return payResponse;
        }
        throw new NTException(payResult, "paPay failed with " + payResult);
    }

    /*
        激活一个 paPay 支付订单。
     */
    public StringBuffer paPayActive(Map<String, String> parameter) throws NTException {

        // Same contract as paPay, using the native activation call.
        int payResult;
        TransferData payData = new TransferData();
        payResult = NativeApi.payPaPayActive(parameter, payData);
        if (payResult == 0) {
            StringBuffer payResponse = null;
            if (null != payData.getResult()) {
                payResponse = new StringBuffer();
                payResponse.append(payData.getResult());
            }
            return payResponse;
        }
        throw new NTException(payResult, "paPayActive failed with " + payResult);
    }

    /*
        查询支付订单
     */
    public StringBuffer queryOrder(Map<String, String> parameter) throws NTException {
        // Query parameters are forwarded as a map without checks here.
        int payResult;
        TransferData payData = new TransferData();
        payResult = NativeApi.payQueryOrder(parameter, payData);
        if (payResult == 0) {
            StringBuffer payResponse = null;
            if (null != payData.getResult()) {
                payResponse = new StringBuffer();
                payResponse.append(payData.getResult());
            }
            return payResponse;
        }
        throw new NTException(payResult, "queryOrder failed with " + payResult);
    }

    /*
        查询 paPay 支付订单
     */
    public StringBuffer queryPaPayOrder(String url) throws NTException {

        // Takes a URL string instead of a map and forwards it unchanged.
        int payResult;
        TransferData payData = new TransferData();
        payResult = NativeApi.payQueryPaPayOrder(url, payData);
        if (payResult == 0) {
            StringBuffer payResponse = null;
            if (null != payData.getResult()) {
                payResponse = new StringBuffer();
                payResponse.append(payData.getResult());
            }
            return payResponse;
        }
        throw new NTException(payResult, "queryPaPayOrder failed with " + payResult);
    }

    /*
        创建一个扫描支付订单。
     */
    public StringBuffer scanPay(int payMethodId, Map<String, String> parameter) throws NTException {
        // payMethodId is passed to the native call ahead of the map; no range check on it is made
        // here.
        int payResult;
        TransferData payData = new TransferData();
        payResult = NativeApi.payScanPay(payMethodId, parameter, payData);
        if (payResult == 0) {
            StringBuffer payResponse = null;
            if (null != payData.getResult()) {
                payResponse = new StringBuffer();
                payResponse.append(payData.getResult());
            }
            return payResponse;
        }
        throw new NTException(payResult, "scanPay failed with " + payResult);
    }

    /*
        订单退款。
     */
    public StringBuffer unifyRefund(Map<String, String> parameter) throws NTException {
        // As elsewhere, success with no response text returns null.
        int payResult;
        TransferData payData = new TransferData();
        payResult = NativeApi.payUnifyRefund(parameter, payData);
        if (payResult == 0) {
            StringBuffer payResponse = null;
            if (null != payData.getResult()) {
                payResponse = new StringBuffer();
                payResponse.append(payData.getResult());
            }
            return payResponse;
        }
        throw new NTException(payResult, "unifyRefund failed with " + payResult);
    }
}
