/*
 * Wraps the native ad calls. Request maps are flattened to query text with utils.mapToHttpQuery,
 * and text results are copied out of a TransferData that the native call fills.
 */
package tv.newtv.ottsdk.module;

import java.util.Map;

import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.common.TransferData;
import tv.newtv.ottsdk.common.utils;

public class AD {
    public AD() {
    }
    /*
        获取广告内容
     */
    public StringBuffer getAD(Map<String, String> parameter) {
        // Failure is not thrown: a nonzero code and a missing result both return null, so callers
        // cannot tell them apart.
        int adGetResult;
        //参数格式化为 http query 部分。
        StringBuffer query = utils.mapToHttpQuery(parameter);
        TransferData adGetData = new TransferData();
        adGetResult = NativeApi.adGetAD(query.toString(), adGetData);
        if ((adGetResult == 0) && (null != adGetData.getResult())) {
            StringBuffer adData = new StringBuffer();
            adData.append(adGetData.getResult());
            return adData;
        }
        return null;
    }

    /*
        预下载热启动广告。
     */
    public int enablePreloadHotAd(String hotAdUrl) {
        // Returns the native status code unchanged; no result data is read.
        return NativeApi.adEnablePreloadHotAd(hotAdUrl);
    }

    /*
        获取本地广告内容
     */
    public StringBuffer getLocalAd(String adTag){
        // Same contract as getAD: the content is returned only on code 0 with a non-null result,
        // otherwise null.
        TransferData adData = new TransferData();
        int adGetResult = NativeApi.adGetLocalAd(adTag, adData);
        if ((adGetResult == 0) && (null != adData.getResult())) {
            StringBuffer ret = new StringBuffer();
            ret.append(adData.getResult());
            return  ret;
        }
        return null;
    }

    /*
        广告数据上报
     */
    public int report(Map<String, String> parameter)  {
        //將参数转换为 http query。
        StringBuffer query = utils.mapToHttpQuery(parameter);
        // Returns the native status code; a null or empty map sends an empty query.
        return NativeApi.adReport(query.toString());
    }
}
