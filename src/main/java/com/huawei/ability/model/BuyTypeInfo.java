/*
 * Plain holder for one purchase or download option of a content item: type, source type, preview
 * and promotion texts, sale type and ids.
 */
package com.huawei.ability.model;

/**
 * 
 * @ClassName: BuyTypeInfo 
 * @Description: 下载信息对象  <br>
 */
public class BuyTypeInfo {

	public String pType = "", srcType, description, title;

	public String preview = "", demo = "";

	public String promoid = "", promo = "", promodesc = "", drmdesc = "";
	
	/**
	 * saleType
	 */
	public String saleType;
	
	/**
	 * 子媒体ID
	 */
	public String subcontentID;
	
	/**
	 * 彩图的产品标识
	 */
	public String productID;

}
