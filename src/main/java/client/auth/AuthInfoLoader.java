/*
 * Collects device authentication values into an AuthInfo from one of four sources: a TCL token
 * reader, a Changhong content provider, the property store, or an XML file parsed by
 * UaInfoHandler. Each constructor call builds a fresh AuthInfo and at once runs the one loader
 * matching its type, so getInfo is meant to be read after construction. resolve tries the sources
 * in turn, each in a new loader, and stops at the first one that yields a non-empty device number.
 */
package client.auth;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xml.sax.SAXException;

import app.tokenprovider.TokenReader;

/**
 * Fills one AuthInfo from the source chosen by type: 1 the TCL token reader, 2 the Changhong
 * content provider, 3 the property file, 4 the uainfo.xml at filePath. Any other type leaves every
 * field null.
 */
public class AuthInfoLoader {
    /**
     * Path of the XML file read by type 4; it is stored for every type, but only loadFromXml uses
     * it.
     */
    public String filePath; // 文件存储路径
    public AuthInfo info = null;
    /**
     * The types are tested with separate ifs, but at most one can match, so a single source fills
     * info; a type outside 1 to 4 leaves every field null.
     */
    public AuthInfoLoader(Context context,int type,String filePath) {
        this.filePath = filePath;
        if (info == null) {
            info = new AuthInfo();
        }
        if(type == 1){
            loadTcl(context);
        }
        if(type == 2){
            loadChanghong(context);
        }
        if(type == 3){//load from property
            loadFromProperties();
        }
        if(type == 4){//load from external file
            loadFromXml();
        }

    }

    public final void loadChanghong(Context context) {
        Uri uri = Uri
                .parse("content://com.changhong.dmt.itv.userloginmanager.userinfo/userinfo");
        ContentResolver cr = context.getContentResolver();
        // Rows are sorted by devid descending, so the only row read is the one with the largest
        // devid.
        Cursor cursor = cr.query(uri, null, null, null, "devid desc");
        if (cursor != null) {
            // With no rows nothing is set, source included, and the cursor is still closed.
            if (cursor.moveToNext()) {
                info.setDeviceNum(cursor.getString(cursor
                        .getColumnIndex("devNum")));// 设备编号
                info.setDeviceToken(cursor.getString(cursor
                        .getColumnIndex("devToken")));// 设备token
                info.setActiveKey(cursor.getString(cursor
                        .getColumnIndex("devKey")));// 激活秘钥
                info.setUserToken(cursor.getString(cursor
                        .getColumnIndex("userToken")));// 用户token
                info.setDeviceModel(cursor.getString(cursor
                        .getColumnIndex("devModel")));// 设备型号
                info.setHuanId(cursor.getString(cursor
                        .getColumnIndex("huanid")));// 用户id
                info.setSource("changhong");
            }
            cursor.close();
        }
    }

    public final void loadTcl(Context context){
        TokenReader tokenReader = new TokenReader();
        ContentResolver resolver = context.getContentResolver();
        // The reads run in a fixed order; if one throws, the catch ends the method, so values read
        // before it stay set, later ones stay null and source is not set to TCL.
        try {
            String device_num = tokenReader.getDum(resolver);
            if (device_num != null) {
                info.setDeviceNum(device_num);// 设备编号
            }
            String activekey = tokenReader.getActiveKey(resolver);
            if (activekey != null) {
                info.setActiveKey(activekey);// 激活秘钥
            }
            String did_token = tokenReader.getDidToken(resolver);
            if (did_token != null) {
                info.setDeviceToken(did_token);// 设备token
            }
            String user_token = tokenReader.getToken(resolver);
            if (user_token != null) {
                info.setUserToken(user_token);// 用户token
            }
            String huanId = tokenReader.getHuanId(resolver);
            if (huanId != null) {
                info.setHuanId(huanId);// 用户id
            }
            String deviceModel = tokenReader.getDeviceModel(resolver);
            if (deviceModel != null) {
                info.setDeviceModel(deviceModel);// 设备型号
            }
            info.setSource("TCL");
        }catch (Exception e){
            // values that could not be read stay unset
        }
    }

    public AuthInfo getInfo() {
        return info;
    }

    /**
     * Copies the six values straight from PropertyStore, so a key absent from the property file
     * passes null through. Source is marked TCL here too, which makes this path look the same as
     * loadTcl.
     */
    public final void loadFromProperties() {
        info.setDeviceNum(PropertyStore.getDeviceNum());// 设备编号

        info.setActiveKey(PropertyStore.getActiveKey());// 激活秘钥

        info.setDeviceToken(PropertyStore.getDidToken());// 设备token

        info.setDeviceModel(PropertyStore.getDeviceModel());

        info.setUserToken(PropertyStore.getToken());// 用户token

        info.setHuanId(PropertyStore.getHuanId()); // 用户id

        info.setSource("TCL");

    }

    /**
     * Parses the uainfo.xml at filePath (the one resolve is given) as UTF-8 into info. A missing
     * file or a parse error leaves info as it was; errors are only printed.
     */
    public final void loadFromXml() {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                // The handler writes into this loader's own info, so the parsed attributes land in
                // the object that getInfo returns.
                FileInputStream fis = new FileInputStream(file);
                UaInfoHandler uainfo = new UaInfoHandler(info);
                Xml.parse(fis, Xml.Encoding.UTF_8, uainfo);
            } else {
                Log.d("HuanClientAuth", "Device is null");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context has no content resolver, so only the property and XML sources are tried, in
     * that order; otherwise the order is TCL, Changhong, properties, XML. A source counts as found
     * when its device number is non-null and not empty. If every source fails, the info from the
     * last XML attempt is returned anyway, never null, and it may hold some fields. Example: TCL
     * yields no device number and Changhong yields 123, so the Changhong info is returned and the
     * properties and XML are never read.
     */
    public static AuthInfo resolve(Context context, String filePath) {
        if (context == null) {
            AuthInfoLoader ail = new AuthInfoLoader(context, 3, filePath);
            if (ail.getInfo().getDeviceNum() != null && !ail.getInfo().getDeviceNum().equalsIgnoreCase("")) {
                return ail.getInfo();
            } else {
                ail = new AuthInfoLoader(context, 4, filePath);
                if (ail.getInfo().getDeviceNum() != null && !ail.getInfo().getDeviceNum().equalsIgnoreCase("")) {
                    return ail.getInfo();
                }
            }
            return ail.getInfo();
        } else {
            AuthInfoLoader ufl = new AuthInfoLoader(context, 1, filePath);
            if (ufl.getInfo().getDeviceNum() != null && !ufl.getInfo().getDeviceNum().equalsIgnoreCase("")) {
                return ufl.getInfo();
            } else {
                ufl = new AuthInfoLoader(context, 2, filePath);
                if (ufl.getInfo().getDeviceNum() != null && !ufl.getInfo().getDeviceNum().equalsIgnoreCase("")) {
                    return ufl.getInfo();
                } else {
                    ufl = new AuthInfoLoader(context, 3, filePath);
                    if (ufl.getInfo().getDeviceNum() != null && !ufl.getInfo().getDeviceNum().equalsIgnoreCase("")) {
                        return ufl.getInfo();
                    } else {
                        ufl = new AuthInfoLoader(context, 4, filePath);
                        if (ufl.getInfo().getDeviceNum() != null && !ufl.getInfo().getDeviceNum().equalsIgnoreCase("")) {
                            return ufl.getInfo();
                        }
                        return ufl.getInfo();
                    }
                }
            }
        }
    }

}
