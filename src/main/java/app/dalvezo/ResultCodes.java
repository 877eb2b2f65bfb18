/*
 * Status codes; statusNeedLogin and statusDefault share the value 1.
 */
package app.dalvezo;

public class ResultCodes {
	public static int statusOk = 0;
	
	public static int statusNeedLogin = 1;
	public static int statusCancelled = 2;
	public static int statusDefault = 1;
	
}
