package com.huawei.ability.model;

/**
 * 
 * @ClassName: OrderResult 
 * @Description: 定购后得到的返回信息   <br>
 */
public class OrderResult {
	
	/**
	 * 描述
	 */
	public String desc;
	
	/**
	 * 下载地址
	 */
	public String url;
	
	/**
	 * 结果
	 */
	public String result;
}
