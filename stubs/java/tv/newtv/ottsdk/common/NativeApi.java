package tv.newtv.ottsdk.common;

import android.net.ConnectivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the OTT SDK's native library (libnewtvsdk, not available). setData/getData keep the
 * values the SDK hands over; every call that would reach the OTT backend (EPG, ads, upgrade,
 * server address) answers UNAVAILABLE, and device login and pay refuse.
 */
public class NativeApi {

    public static final int UNAVAILABLE = -1;
    public static final String LOGIN_REFUSED = "{\"status\":\"-1\",\"msg\":\"device login refused\"}";

    public static final Map<String, String> data = new HashMap<>();

    public static int init(String appId, String appKey, String channelId, String secret) {
        return 0;
    }

    public static void setDebugLevel(int level) {
    }

    public static int initAres(ConnectivityManager connectivityManager) {
        return 0;
    }

    public static synchronized void setData(String id, String value) {
        data.put(id, value);
    }

    public static synchronized int getData(String id, TransferData out) {
        out.setResult(data.get(id));
        return 0;
    }

    public static int getServerAddress(String type, TransferData out) {
        return UNAVAILABLE;
    }

    public static String loginDeviceLogin() {
        return LOGIN_REFUSED;
    }

    public static int epgGetAlternateList(String id, TransferData out) {
        return UNAVAILABLE;
    }

    public static int epgGetAppListBySpeech(TransferData out) {
        return UNAVAILABLE;
    }

    public static int epgGetCategoryContent(String id, TransferData out) {
        return UNAVAILABLE;
    }

    public static int epgGetCategoryTree(String id, TransferData out) {
        return UNAVAILABLE;
    }

    public static int epgGetContentDetail(String contentId, TransferData out) {
        return UNAVAILABLE;
    }

    public static int epgGetCornerList(TransferData out) {
        return UNAVAILABLE;
    }

    public static int epgGetDetailSubContent(String contentId, String subContentId, TransferData out) {
        return UNAVAILABLE;
    }

    public static int epgGetFilterKeywords(String categoryId, TransferData out) {
        return UNAVAILABLE;
    }

    public static int epgGetPageInfo(String pageId, TransferData out) {
        return UNAVAILABLE;
    }

    public static int epgGetPanelList(TransferData out) {
        return UNAVAILABLE;
    }

    public static int epgGetSearch(String query, int page, int count, TransferData out) {
        return UNAVAILABLE;
    }

    public static int epgGetSystemResource(String code, String subCode, TransferData out) {
        return UNAVAILABLE;
    }

    public static int adGetAD(String query, TransferData out) {
        return UNAVAILABLE;
    }

    public static int adEnablePreloadHotAd(String hotAdUrl) {
        return UNAVAILABLE;
    }

    public static int adGetLocalAd(String adTag, TransferData out) {
        return UNAVAILABLE;
    }

    public static int adReport(String query) {
        return UNAVAILABLE;
    }

    public static int upgradeGetInfo(int macType, int upgradeType, int verCode, TransferData out) {
        return UNAVAILABLE;
    }

    public static int payGetOrderFlow(Map<String, String> parameter, TransferData out) {
        return UNAVAILABLE;
    }

    public static int payPaPay(Map<String, String> parameter, TransferData out) {
        return UNAVAILABLE;
    }

    public static int payPaPayActive(Map<String, String> parameter, TransferData out) {
        return UNAVAILABLE;
    }

    public static int payQueryOrder(Map<String, String> parameter, TransferData out) {
        return UNAVAILABLE;
    }

    public static int payQueryPaPayOrder(String url, TransferData out) {
        return UNAVAILABLE;
    }

    public static int payScanPay(int payMethodId, Map<String, String> parameter, TransferData out) {
        return UNAVAILABLE;
    }

    public static int payUnifyRefund(Map<String, String> parameter, TransferData out) {
        return UNAVAILABLE;
    }
}
