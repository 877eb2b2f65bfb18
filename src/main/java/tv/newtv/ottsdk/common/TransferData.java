package tv.newtv.ottsdk.common;

/**
 * Carries the result string that a native call fills in.
 */
public class TransferData {
    /**
     * Null until the native call or setResult fills it in.
     */
    public String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
