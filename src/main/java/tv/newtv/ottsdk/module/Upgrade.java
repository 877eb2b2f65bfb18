/*
 * Asks the native layer for upgrade information given a MAC type, an upgrade type and the current
 * version code, returning the response text or throwing NTException on a nonzero code.
 */
package tv.newtv.ottsdk.module;

import tv.newtv.ottsdk.common.NTException;
import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.common.TransferData;

public class Upgrade {
    final public static String TAG = "newtvsdk";

    /**
     * Values for upgradeType in getUpgradeInfo.
     */
    final static public int APP_UPGRADE = 0;
    final static public int ROM_UPGRADE = 1;

    /**
     * Values for macType in getUpgradeInfo, each naming a network interface kind.
     */
    final static public int MAC_TYPE_WLAN       = 1;  //WLAN
    final static public int MAC_TYPE_ETH        = 2;  //Ethernet
    final static public int MAC_TYPE_BLUETOOTH  = 3;  //BlueTooth

    /**
     * Arguments are not checked against these constants before the native call; code 0 with no
     * result returns null.
     */
    public StringBuffer getUpgradeInfo(int macType, int upgradeType, int verCode) throws NTException {
        int upgradeResult;
        TransferData upgradeData = new TransferData();
        //获取升级信息，结果在upgradeData中
        upgradeResult = NativeApi.upgradeGetInfo(macType, upgradeType, verCode, upgradeData);
        if (upgradeResult == 0) {
            StringBuffer upgradeResponse = null;
            if (null != upgradeData.getResult()) {
                upgradeResponse = new StringBuffer();
                upgradeResponse.append(upgradeData.getResult());
            }
            return upgradeResponse;
        }
        throw new NTException(upgradeResult, "getAppUpgradeInfo failed with " + upgradeResult);
    }
}
