/*
 * Holds shared string settings and two enums whose valueOf(int) maps an ordinal to a constant, so
 * reordering constants changes what each number means.
 */
package com.zenrevio;

public class Constants {
	
	public static final String Device = "android";
	
	public static final String BASE_URL = "http://www.service-host.example";
	
public static final String PKG_NAME = "com.ralbera.airport"; 
	
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;
		
		// Converts from an ordinal value to the ResponseCode
		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = ResponseCode.values();
			// Indexes outside 0 to 6, such as -1 or 7, return RESULT_ERROR instead of throwing.
			if (index < 0 || index >= values.length) {
				return RESULT_ERROR;
			}
			return values[index];
		}
	}
	
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED;
		
		// Converts from an ordinal value to the PurchaseState
		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = PurchaseState.values();
			// Any index outside 0 to 2, such as 3, yields CANCELED.
			if (index < 0 || index >= values.length) {
				return CANCELED;
			}
			return values[index];
		}
	}
	
}
