/*
 * Plain holder for one downloadable service: identity, name, version, icon and download URLs,
 * provider, size, description, plus app key, version and product codes. The strings start empty
 * and isSuccess starts true.
 */
package com.huawei.ability.model;

/**
 * 
 * @ClassName: DownloadJSInfo 
 * @Description: 下载对象  <br>
 */
public class DownloadJSInfo {
	public String serviceId = "";
	public String serviceName = "";
	public String version = "";
	public String iconurl = "";
	public String servicetype = "";
	public String spname = "";
	public String size = "";
	public String desc = "";
	public String downloadUrl = "";
	public boolean isSuccess = true;
	
	public String appkey = "";
	public String vcode = "";
	public String contentcode = "";
	public String productId = "";
}
