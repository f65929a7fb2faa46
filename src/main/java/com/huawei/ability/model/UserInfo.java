/*
 * Plain holder for a logged-in user's result code, description and profile fields (msisdn values,
 * nickname, email, portrait, gender, birthday), all starting as empty strings.
 */
package com.huawei.ability.model;

/**
 * 
 * @ClassName: UserInfo 
 * @Description: 返回登录的用户信息  <br>
 */
public class UserInfo {
	
	public String operResultCode = "";
    /**
     * 接口返回的信息描述
     */
    public String operDesc = "";
	
	public String msisdn = "";
	/**
	 * 自己的msisdn
	 */
	public String msisdn_fr = "";
	public String nickName = "";
	public String email = "";
	public String portrait = "";
	public String gender = "";
	public String birthday = "";
	public String noTrespass = "";

}
