/*
 * Wraps the native EPG catalogue calls, one method per call, all in the same shape. Each creates a
 * fresh TransferData, passes the arguments and that holder to NativeApi, and reads the holder only
 * when the returned code is 0. On 0 the result is copied into a new StringBuffer, or null is
 * returned if the holder has no result. Any other code is thrown as an NTException whose retCode
 * is that code, so callers must handle both an exception and a null return.
 */
package tv.newtv.ottsdk.module;

import java.util.Map;

import tv.newtv.ottsdk.common.NTException;
import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.common.TransferData;
import tv.newtv.ottsdk.common.utils;

public class CmsEpg {
    final public static String TAG = "newtvsdk";
    /**
     * id goes to the native call unchanged; a returned code of 5, say, throws NTException with
     * retCode 5 and text "getAlternateList failed with 5".
     */
    public StringBuffer getAlternateList(String id) throws NTException {
        int epgGetResult;
        TransferData epgGetData = new TransferData();
        epgGetResult = NativeApi.epgGetAlternateList(id, epgGetData);
        // Success and content are separate: code 0 with no result still returns null rather than
        // throwing.
        if (epgGetResult == 0) {
            StringBuffer epgData = null;
            if (null != epgGetData.getResult()) {
                epgData = new StringBuffer();
                epgData.append(epgGetData.getResult());
            }
            return epgData;
        }
        throw new NTException(epgGetResult, "getAlternateList failed with " + epgGetResult);
    }

    /**
     * Takes no arguments; the native side receives only the result holder.
     */
    public StringBuffer getAppListBySpeech() throws NTException {
        int epgGetResult;
        TransferData epgGetData = new TransferData();
        epgGetResult = NativeApi.epgGetAppListBySpeech(epgGetData);
        if (epgGetResult == 0) {
            StringBuffer epgData = null;
            if (null != epgGetData.getResult()) {
                epgData = new StringBuffer();
                epgData.append(epgGetData.getResult());
            }
            return epgData;
        }
        throw new NTException(epgGetResult, "getAppListBySpeech failed with " + epgGetResult);
    }

    /**
     * The category id is passed through as given; no check for null or empty is made here.
     */
    public StringBuffer getCategoryContent(String id) throws NTException {
        int epgGetResult;
        TransferData epgGetData = new TransferData();
        epgGetResult = NativeApi.epgGetCategoryContent(id, epgGetData);
        if (epgGetResult == 0) {
            StringBuffer epgData = null;
            if (null != epgGetData.getResult()) {
                epgData = new StringBuffer();
                epgData.append(epgGetData.getResult());
            }
            return epgData;
        }
        throw new NTException(epgGetResult, "getCategoryContent failed with " + epgGetResult);
    }

    /**
     * Same contract as getAlternateList, keyed by a category id.
     */
    public StringBuffer getCategoryTree(String id) throws NTException {
        int epgGetResult;
        TransferData epgGetData = new TransferData();
        epgGetResult = NativeApi.epgGetCategoryTree(id, epgGetData);
        if (epgGetResult == 0) {
            StringBuffer epgData = null;
            if (null != epgGetData.getResult()) {
                epgData = new StringBuffer();
                epgData.append(epgGetData.getResult());
            }
            return epgData;
        }
        throw new NTException(epgGetResult, "getCategoryTree failed with " + epgGetResult);
    }

    /**
     * Detail of one content item; the id is forwarded without validation.
     */
    public StringBuffer getContentDetail(String contentId) throws NTException {
        int epgGetResult;
        TransferData epgGetData = new TransferData();
        epgGetResult = NativeApi.epgGetContentDetail(contentId, epgGetData);
        if (epgGetResult == 0) {
            StringBuffer epgData = null;
            if (null != epgGetData.getResult()) {
                epgData = new StringBuffer();
                epgData.append(epgGetData.getResult());
            }
            return epgData;
        }
        throw new NTException(epgGetResult, "getContentDetail failed with " + epgGetResult);
    }

    /**
     * No-argument call; result handling matches the other methods.
     */
    public StringBuffer getCornerList() throws NTException {
        int epgGetResult;
        TransferData epgGetData = new TransferData();
        epgGetResult = NativeApi.epgGetCornerList(epgGetData);
        if (epgGetResult == 0) {
            StringBuffer epgData = null;
            if (null != epgGetData.getResult()) {
                epgData = new StringBuffer();
                epgData.append(epgGetData.getResult());
            }
            return epgData;
        }
        throw new NTException(epgGetResult, "getCornerList failed with " + epgGetResult);
    }

    /**
     * Both ids are forwarded in order, contentId first, then subContentId.
     */
    public StringBuffer getDetailSubContent(String contentId, String subContentId) throws NTException {
        int epgGetResult;
        TransferData epgGetData = new TransferData();
        epgGetResult = NativeApi.epgGetDetailSubContent(contentId, subContentId, epgGetData);
        if (epgGetResult == 0) {
            StringBuffer epgData = null;
            if (null != epgGetData.getResult()) {
                epgData = new StringBuffer();
                epgData.append(epgGetData.getResult());
            }
            return epgData;
        }
        throw new NTException(epgGetResult, "getDetailSubContent failed with " + epgGetResult);
    }

    /**
     * Keywords for one category id; a nonzero code throws with that code as retCode.
     */
    public StringBuffer getFilterKeywords(String categoryId) throws NTException {
        int epgGetResult;
        TransferData epgGetData = new TransferData();
        epgGetResult = NativeApi.epgGetFilterKeywords(categoryId, epgGetData);
        if (epgGetResult == 0) {
            StringBuffer epgData = null;
            if (null != epgGetData.getResult()) {
                epgData = new StringBuffer();
                epgData.append(epgGetData.getResult());
            }
            return epgData;
        }
        throw new NTException(epgGetResult, "getFilterKeywords failed with " + epgGetResult);
    }

    /**
     * Result for pageId, returned as text or as null when the holder is empty.
     */
    public StringBuffer getPageInfo(String pageId) throws NTException {
        int epgGetResult;
        TransferData epgGetData = new TransferData();
        epgGetResult = NativeApi.epgGetPageInfo(pageId, epgGetData);
        if (epgGetResult == 0) {
            StringBuffer epgData = null;
            if (null != epgGetData.getResult()) {
                epgData = new StringBuffer();
                epgData.append(epgGetData.getResult());
            }
            return epgData;
        }
        throw new NTException(epgGetResult, "getPageInfo failed with " + epgGetResult);
    }

    /**
     * No-argument call with the same handling as getCornerList.
     */
    public StringBuffer getPanelList() throws NTException {
        int epgGetResult;
        TransferData epgGetData = new TransferData();
        epgGetResult = NativeApi.epgGetPanelList(epgGetData);
        if (epgGetResult == 0) {
            StringBuffer epgData = null;
            if (null != epgGetData.getResult()) {
                epgData = new StringBuffer();
                epgData.append(epgGetData.getResult());
            }
            return epgData;
        }
        throw new NTException(epgGetResult, "getPanelList failed with " + epgGetResult);
    }

    /**
     * The parameter map is flattened first, so {kw=abc} reaches the native side as "&kw=abc"; page
     * and count are passed as given, with no range check here.
     */
    public StringBuffer getSearch(Map<String, String> parameter, int page, int count) throws NTException {
        int epgGetResult;
        //参数格式化为 http query 部分。
        StringBuffer query = utils.mapToHttpQuery(parameter);
        TransferData epgGetData = new TransferData();
        epgGetResult = NativeApi.epgGetSearch(query.toString(), page, count, epgGetData);
        if (epgGetResult == 0) {
            StringBuffer epgData = null;
            if (null != epgGetData.getResult()) {
                epgData = new StringBuffer();
                epgData.append(epgGetData.getResult());
            }
            return epgData;
        }
        throw new NTException(epgGetResult, "getSearch failed with " + epgGetResult);
    }

    /**
     * code and subCode are forwarded in that order; a null result on code 0 returns null.
     */
    public StringBuffer getSystemResource(String code, String subCode) throws NTException {
        int epgGetResult;
        TransferData epgGetData = new TransferData();
        epgGetResult = NativeApi.epgGetSystemResource(code, subCode, epgGetData);
        if (epgGetResult == 0) {
            StringBuffer epgData = null;
            if (null != epgGetData.getResult()) {
                epgData = new StringBuffer();
                epgData.append(epgGetData.getResult());
            }
            return epgData;
        }
        throw new NTException(epgGetResult, "getSystemResource failed with " + epgGetResult);
    }
}
