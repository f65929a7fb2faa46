/*
 * Plain data holder for one application's fields. Each is a public String set to an empty string,
 * so none is null unless a caller assigns null.
 */
package com.huawei.ability.model;

public class AppInfo {
    
	public String appkey = "";
	public String vCode = "";
	public String vName = "";
	public String mandatoryUpdate = "";
	public String contentCode = "";

	public String commentsCount = "";
	public String price = "";
	public String productID = "";

	public String developer = "";
	public String markCount = "";
	public String avgMark = "";
	public String categoryID = "";
}
