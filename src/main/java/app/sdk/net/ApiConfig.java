package app.sdk.net;

import android.net.Uri;

public class ApiConfig {

    /**
     * Every endpoint in BaseTask is built from this value when that class loads, so later changes
     * to it do not reach those URLs.
     */
    public static String baseUrl = "https://game-api.example";

    /**
     * The AES key of the requests' signs and the replies (CryptoUtils), shared with the server.
     */
    public static final String signKey = "k7Qp2Vx9Lm4Rt8Wz";

    public static final Uri accountProviderUri = Uri.parse("content://com.bestv.ott.contentprovider.AccountProvider/account");
}
