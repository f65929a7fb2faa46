package com.huawei.ability.model;

/**
 * @ClassName: PromoInfo 
 * @Description:   折扣信息   <br>
 */
public class PromoInfo {
	/**
	 * 折扣标识
	 */
	 public String id;
	 /**
	 * 折扣名称
	 */
	 public String name;
	 /**
	  *描述
	  */ 	
	 public String desc;
}
