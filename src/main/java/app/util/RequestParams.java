/*
 * Collects request fields in a Gson JsonObject and serialises them as a UTF-8 JSON body. The
 * Context constructor pre-fills common fields, namely platform, version, package and user id, and
 * adds device id and MAC address only when the context is not null; the empty constructor starts
 * blank for callers that add their own fields.
 */
package app.util;

import android.content.Context;

import com.google.gson.JsonObject;
import com.priterel.edu.two.activity.MyApplication;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestParams {

    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    public JsonObject params = new JsonObject();

    public RequestBody body;

    public RequestParams(Context context) {
        params.addProperty("platid", "8");
        params.addProperty("version", Integer.valueOf(10185));
        params.addProperty("pkgname", "com.priterel.edu.two");
        params.addProperty("regid", MyApplication.getInstance().getCurrentUserId());

        if(context != null) {
            params.addProperty("deviceid", NetworkUtils.getDeviceId(context));
            params.addProperty("mac", NetworkUtils.getMacAddress(context));
        }
    }

    public RequestParams() {

    }

    public JsonObject getParams() {
        return params;
    }

    public RequestBody toRequestBody() {
        // Serialises the current fields on every call, so properties added after an earlier call
        // appear in the next body; body keeps the last one built.
        body = RequestBody.create(JSON_TYPE, params.toString());
        return body;
    }
}
