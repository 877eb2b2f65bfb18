/*
 * Mutable order data that pay() sends as intent extras. Setters cover only six fields; imageUrl,
 * productSubName, count and spec are assigned directly and are sent only on the order-screen
 * branch.
 */
package app.dalvezo;

public class OrderInfo {
	public String tradeId;
	public String appCode;
	public String productName;
	public String specialType;
	public String productType;
	public String imageUrl;
	public String productSubName;
	public int count;
	public String spec;
	
	/**
	 * Sent as a double extra under the key "amount".
	 */
	public double amount;
	
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	
	public void setProductType(String productType) {
		this.productType = productType;
	}
	
	public void setSpecialType(String specialType) {
		this.specialType = specialType;
	}
	
	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}
	
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	
	public void setAmount(double amount) {
		this.amount = amount;
	}
}
