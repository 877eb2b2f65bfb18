/*
 * Reads single device fields from the device-token content provider, returning an empty string
 * when nothing is found. Each getter runs the same independent query against
 * DeviceTokenContract.deviceTokenUri with the same ten-column projection and no selection or sort
 * order. It walks every returned row, keeps the value from the last one, and closes the cursor. It
 * then turns a null value into "". The methods share no state, so each call is a separate provider
 * query.
 */
package app.tokenprovider;

import android.content.ContentResolver;
import android.database.Cursor;

public class TokenReader {


    /**
     * Returns the "huanid" column from the device-token URI. HuanIdContract.huanIdUri is not used
     * here. If rows hold "a" then "b", the loop overwrites and "b" is returned.
     */
    public String getHuanId(ContentResolver resolver) {

        String[] projectionOfDevice = new String[] {
                "activeflag",
                "deviceid",
                "dum",
                "devicemodel",
                "activekey",
                "didtoken",
                "token",
                "huanid",
                "license_type",
                "license_data"
        };
        // No selection or sort order is given, so every row the provider exposes is returned in
        // the provider's own order.
        Cursor cur = resolver.query(DeviceTokenContract.deviceTokenUri,projectionOfDevice, null,null, null);

        // Starting from "" means a null cursor or an empty result yields "" rather than null.
        String huanid = "";

        if(cur != null) {
            // moveToFirst returns false on an empty cursor, which skips the do-while that would
            // otherwise read a row that does not exist.
            if(cur.moveToFirst()){
                do{
                    huanid = cur.getString(cur.getColumnIndex("huanid"));
                } while (cur.moveToNext());
            }
            // The cursor is closed only on the non-null path, after all rows have been read.
            cur.close();
        }

        // getString can return null for a SQL NULL cell, so this check keeps the non-null return
        // rule.
        if(huanid != null) {
            return  huanid;

        }else {

            return "";
        }
    }

    /**
     * Returns the "token" column of the last row, or "" when there is no cursor, no row, or a null
     * cell.
     */
    public String getToken(ContentResolver resolver) {
        String[] projectionOfDevice = new String[] {
                "activeflag",
                "deviceid",
                "dum",
                "devicemodel",
                "activekey",
                "didtoken",
                "token",
                "huanid",
                "license_type",
                "license_data"
        };
        Cursor cur = resolver.query(DeviceTokenContract.deviceTokenUri,projectionOfDevice, null,null, null);
        String token = "";

        if(cur != null) {
            if(cur.moveToFirst()){
                do{
                    token = cur.getString(cur.getColumnIndex("token"));
                } while (cur.moveToNext());
            }
            cur.close();
        }
        if(token != null) {
            return  token;

        }else {

            return "";
        }
    }

    /**
     * Returns the "activekey" column of the last row, or "" when it is absent or null.
     */
    public String getActiveKey(ContentResolver resolver) {

        String[] projectionOfDevice = new String[] {
                "activeflag",
                "deviceid",
                "dum",
                "devicemodel",
                "activekey",
                "didtoken",
                "token",
                "huanid",
                "license_type",
                "license_data"
        };
        Cursor cur = resolver.query(DeviceTokenContract.deviceTokenUri,projectionOfDevice, null,null, null);
        String activekey = "";

        if(cur != null) {
            if(cur.moveToFirst()){
                do{
                    activekey = cur.getString(cur.getColumnIndex("activekey"));

                } while (cur.moveToNext());
            }

            cur.close();
        }
        if(activekey != null) {

            return  activekey;

        }else {

            return "";
        }
    }

    /**
     * Returns the "didtoken" column of the last row, or "" when it is absent or null.
     */
    public String getDidToken(ContentResolver resolver) {
        String[] projectionOfDevice = new String[] {
                "activeflag",
                "deviceid",
                "dum",
                "devicemodel",
                "activekey",
                "didtoken",
                "token",
                "huanid",
                "license_type",
                "license_data"
        };
        Cursor cur = resolver.query(DeviceTokenContract.deviceTokenUri,projectionOfDevice, null,null, null);
        String didtoken = "";

        if(cur != null) {
            if(cur.moveToFirst()){
                do{
                    didtoken = cur.getString(cur.getColumnIndex("didtoken"));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        if(didtoken != null) {


            return  didtoken;
        }else {

            return "";
        }
        
    }

    /**
     * Returns the "dum" column of the last row, or "" when it is absent or null.
     */
    public String getDum(ContentResolver resolver) {
        String[] projectionOfDevice = new String[] {
                "activeflag",
                "deviceid",
                "dum",
                "devicemodel",
                "activekey",
                "didtoken",
                "token",
                "huanid",
                "license_type",
                "license_data"
        };
        Cursor cur = resolver.query(DeviceTokenContract.deviceTokenUri,projectionOfDevice, null,null, null);
        String dum = "";

        if(cur != null) {
            if(cur.moveToFirst()){
                do{
                    dum = cur.getString(cur.getColumnIndex("dum"));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        if(dum != null) {

            return  dum;
        }else {


            return "";
        }
    }

    /**
     * Returns the "devicemodel" column of the last row, or "" when it is absent or null.
     */
    public String getDeviceModel(ContentResolver resolver)
    {
        String[] projectionOfDevice = new String[] {
                "activeflag",
                "deviceid",
                "dum",
                "devicemodel",
                "activekey",
                "didtoken",
                "token",
                "huanid",
                "license_type",
                "license_data"
        };
        Cursor cur = resolver.query(DeviceTokenContract.deviceTokenUri,projectionOfDevice, null,null, null);
        String devicemodel = "";

        if(cur != null) {
            if(cur.moveToFirst()){
                do{
                    devicemodel = cur.getString(cur.getColumnIndex("devicemodel"));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        if(devicemodel != null) {

            return  devicemodel;
        }else {

            return "";
        }
    }

}
