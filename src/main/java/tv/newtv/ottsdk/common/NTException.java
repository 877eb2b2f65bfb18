/*
 * Exception holding a numeric return code and description text; CmsEpg, Pay and Upgrade throw it
 * for nonzero native results.
 */
package tv.newtv.ottsdk.common;

public class NTException extends Exception {
    public String msgDes;
    public int    retCode;

    public String getMsgDes() {
        return msgDes;
    }
    public int getRetCode() {
        return retCode;
    }

    public NTException(){

    }
    public NTException(String msg){
        super(msg);
        msgDes = msg;
    }
    /**
     * Text goes only to msgDes, not to Exception's message; retCode stays 0 with the other
     * constructors.
     */
    public NTException (int code, String msg){
        retCode = code;
        msgDes = msg;
    }
}
