package app.pay;

/**
 * Result of a payment through the pay center, as DalveZoClient hands it to its PayCallback.
 */
public class PayResult {
	public int status;
	public String tradeId;
	public String userLevel;
	public String retMsg;
	public double amount;
	public String purchWay;
	public String globalTradeId;

	/**
	 * Values are taken as the pay center reported them; none is checked or defaulted here.
	 */
	public PayResult(int status, String tradeId, String userLevel, String retMsg, double amount, String purchWay, String globalTradeId) {
		this.status = status;
		this.tradeId = tradeId;
		this.userLevel = userLevel;
		this.retMsg = retMsg;
		this.amount = amount;
		this.purchWay = purchWay;
		this.globalTradeId = globalTradeId;
	}
}
