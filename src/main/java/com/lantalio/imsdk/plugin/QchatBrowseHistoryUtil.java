/*
 * Looks up browse history by supplier ID; the lookup returns null for any ID.
 */
package com.lantalio.imsdk.plugin;

public class QchatBrowseHistoryUtil {

	public final static String HY_VACATION_ID = "vacation_home";
	
	public static QchatBrowseHistoryResult getQchatHistoryBySupplierID(String supplierID){
		return  null;
	}

}
