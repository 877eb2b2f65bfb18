/*
 * Builds a device license string according to a device type, stores it in the native layer under
 * DEVICE_LICENSE, and then runs the native device login. init must be called first so the context
 * exists for the license reader and robot id lookups. The license is cached in mLicense: for the
 * licensed types a non-empty cached value is reused instead of read again, while TYPE_COMMON and
 * unknown types clear it. Any lookup failure returns GET_LICENSE_ERROR in place of the native
 * login result.
 */
package tv.newtv.ottsdk.module;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import localserver.LicenseReader;
import robot.RobotIdProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import tv.newtv.ottsdk.common.MD5;
import tv.newtv.ottsdk.common.NativeApi;

public class OttLogin {
    final public static String LOG_TAG = "newtvsdk";

    final static public int TYPE_COMMON = 0;
    final static public int TYPE_SELNOLIX = 1;
    final static public int TYPE_ROBOT = 2;
    final static public int TYPE_SELNOLIX_MIGU = 3;
    final static public int TYPE_SONY = 4;

    /**
     * Shell commands run through startRunTime on TYPE_SONY devices below Android P to read system
     * properties.
     */
    final static public String SONY_MODELNAME = "getprop ro.svp.modelname";
    final static public String SONY_SERIALNO = "getprop ro.serialno";
    final static public String SONY_SN_SUFFIX = "-999";
    /**
     * Number of trailing characters kept from the MD5-plus-serial string before the suffix is
     * added.
     */
    final static public int    SONY_SN_LENGTH = 12;

    public Context mContext = null;
    public String  mLicense = null;
    /**
     * Returned by deviceLogin in place of the native login response whenever no license could be
     * obtained.
     */
    final static public String GET_LICENSE_ERROR = "{\"status\":\"-1\"}";

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Runs a command and returns only the first line of its standard output, or null if there is
     * none, after waiting for the process to exit; later output lines are not read.
     */
    private String startRunTime(String cmd) throws IOException, InterruptedException {
        Log.d(LOG_TAG, "startRunTime cmd: " + cmd);
        Process process = Runtime.getRuntime().exec(cmd);
        InputStream is = process.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String cmdResult = reader.readLine();
        if (cmdResult != null) {
            Log.d(LOG_TAG, "startRunTime result: " + cmdResult);
        } else {
            cmdResult = null;
        }
        process.waitFor();
        is.close();
        reader.close();
        process.destroy();
        return cmdResult;
    }

    public String deviceLogin(int oem) {
        // With TYPE_COMMON no license is set, so the native login runs without calling setData.
        if (oem == TYPE_COMMON) {
            mLicense = null;
        } else if (oem == TYPE_SELNOLIX) {
            // mLicense is not keyed by type: a value cached under one type is reused if a later
            // call passes another licensed type.
            if (mLicense == null || mLicense.length() == 0) {
                LicenseReader license = new LicenseReader(mContext);
                mLicense = license.getCntv4License();
                license.release();

                if (mLicense == null || mLicense.length() == 0) {
                    Log.e(LOG_TAG, "loginSDK sdkInit getCNTV4License failed");
                    return GET_LICENSE_ERROR;
                }
            }
        } else if (oem == TYPE_ROBOT) {
            if (mLicense == null || mLicense.length() == 0) {
                mLicense = RobotIdProvider.getRobotId(mContext);

                if (mLicense == null || mLicense.length() == 0) {
                    Log.e(LOG_TAG, "loginSDK sdkInit getRobotId failed");
                    return GET_LICENSE_ERROR;
                }
            }
        } else if (oem == TYPE_SELNOLIX_MIGU) {
            if (mLicense == null || mLicense.length() == 0) {
                LicenseReader license = new LicenseReader(mContext);
                mLicense = license.getCntv5License();
                license.release();

                if (mLicense == null || mLicense.length() == 0) {
                    Log.e(LOG_TAG, "loginSDK sdkInit getCNTV5License failed");
                    return GET_LICENSE_ERROR;
                }
            }
        } else if (oem == TYPE_SONY) {
            if (mLicense == null || mLicense.length() == 0) {
                try {
                    String modelnameUsed;
                    String modelnameTmp;
                    String serialnoUsed;
                    String serialno;

                    // Get modelname and serialno depending on the API level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        modelnameTmp = Build.MODEL;
                        if (modelnameTmp == null || modelnameTmp.length() == 0) {
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get modelname failed");
                            return GET_LICENSE_ERROR;
                        }

                        serialno = Build.getSerial();
                        if (serialno == null || serialno.length() == 0) {
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get serialno failed");
                            return GET_LICENSE_ERROR;
                        }
                        // Remove space and Upcase
                        mLicense = (modelnameTmp + serialno).replaceAll(" ", "").toUpperCase();
                    } else {
                        modelnameTmp = startRunTime(SONY_MODELNAME);
                        if (modelnameTmp == null || modelnameTmp.length() == 0) {
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get modelname failed");
                            return GET_LICENSE_ERROR;
                        }
                        // Below P the serial comes from Build.getSerial on O and from getprop on
                        // older versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            serialno = Build.getSerial();
                        } else {
                            serialno = startRunTime(SONY_SERIALNO);
                        }

                        if (serialno == null || serialno.length() == 0) {
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get serialno failed");
                            return GET_LICENSE_ERROR;
                        }
                        // Last 12 chars of MD5(modelname(upcase)) + last 7 chars of serialno, plus suffix
                        modelnameUsed = modelnameTmp.toUpperCase();
                        // A serial shorter than 7 characters makes substring throw, which the
                        // catch turns into GET_LICENSE_ERROR; serial "A1B2C3D4E5" keeps "2C3D4E5".
                        serialnoUsed = serialno.substring(serialno.length() - 7, serialno.length());
                        Log.d(LOG_TAG, "modelnameUsed: " + modelnameUsed + ", serialnoUsed: " + serialnoUsed);
                        String sn = MD5.encrypt(modelnameUsed) + serialnoUsed;
                        Log.d(LOG_TAG, "sn: " + sn);
                        // Keeps the last 12 characters, so with serial part "2C3D4E5" the license
                        // is the last 5 characters of the MD5 text, then "2C3D4E5", then "-999"; a
                        // combined string shorter than 12 throws and is caught.
                        mLicense = sn.substring(sn.length() - SONY_SN_LENGTH, sn.length());
                        mLicense = mLicense + SONY_SN_SUFFIX;
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "loginSDK sdkInit sony get sn failed");
                    e.printStackTrace();
                    mLicense = null;
                    return GET_LICENSE_ERROR;
                }
            }
        } else {
            // Unknown type: clear the license.
            mLicense = null;
        }

        // Only a non-empty license is pushed to the native layer before login.
        if (mLicense != null && mLicense.length() > 0) {
            NativeApi.setData("DEVICE_LICENSE", mLicense);
        }

        return NativeApi.loginDeviceLogin();
    }
}
