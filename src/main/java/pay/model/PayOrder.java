package pay.model;

/**
 * A paid order as the pay service reports it; times and fee as the service sends them.
 */
public class PayOrder {

    /**
     * All fields are final and set only in the constructor, so an order never changes once built.
     */
    public final String orderNumber;
    public final String corderNumber;
    public final long payTime;
    public final long createTime;
    public final long payFee;

    public PayOrder(String orderNumber, String corderNumber, long payTime, long createTime, long payFee) {
        this.orderNumber = orderNumber;
        this.corderNumber = corderNumber;
        this.payTime = payTime;
        this.createTime = createTime;
        this.payFee = payFee;
    }
}
