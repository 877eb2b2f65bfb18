package pay.model;

/**
 * Outcome of a payment: code 0 with its data (the service's bundle, then the parsed PayOrder), or
 * an error code and message.
 */
public class PayResult {

    public final int code;
    public final String message;
    /**
     * Declared as Object, so callers cast it; null from the two-argument constructor.
     */
    public final Object data;

    public PayResult(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public PayResult(int code, String message) {
        // Error results carry no data.
        this(code, message, null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
