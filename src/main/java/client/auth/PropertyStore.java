/*
 * Loads the key-value file /data/huan/huan.properties once, when the class is first used, and
 * serves its entries through static getters. Each getter reads its key again from the loaded
 * Properties, stores it in the matching static field and returns it, so each field holds whatever
 * was last fetched. A missing or unreadable file is only logged; properties then stays empty and
 * every getter returns null.
 */
package client.auth;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyStore {

    public static Properties properties;
    public static InputStream stream ;
    static {

        try {
            properties = new Properties();
            stream = new FileInputStream("/data/huan/huan.properties");
            Log.e("HuanClientAuth",""+(stream==null));
            properties.load(stream);
        } catch(Exception e){
            Log.e("HuanClientAuth","36  e:"+e);
        }finally {
            try {
                if (stream!=null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            stream=null;
        }


    }

    public static String deviceNum;
    public static String activeKey;

    public static String didToken;
    public static String deviceModel;
    public static String token;
    public static String huanId;

    public static String getActiveKey() {
        activeKey=properties.getProperty("activekey");
        return activeKey;
    }

    public static String getDeviceModel() {
        deviceModel= properties.getProperty("devicemodel");
        return deviceModel;
    }

    public static String getDidToken() {

        didToken=properties.getProperty("didtoken");
        return didToken;
    }

    public static String getDeviceNum() {
        deviceNum=properties.getProperty("dnum");
        return deviceNum;
    }

    public static String getHuanId() {
        huanId= properties.getProperty("huanid");
        return huanId;
    }

    public static String getToken() {
        token= properties.getProperty("token");
        return token;
    }



}
