package com.huawei.ability.model;

/**
 * 
 * @ClassName: AuthenticateUserInfo 
 * @Description: AuthenticateUser操作的服务器下行接口对象  <br>
 * 必选参数：operResultCode 
 */
public class AuthenticateUserInfo {
	
	/**
     * 接口返回的错误码
     */
    public String operResultCode = "";
    
    /**
     * 接口返回的信息描述
     */
    public String operDesc = "";
    
    /**
     * 登录的用户信息，为空时，则说明匿名登陆，注意不是分享用户
     */
    public UserInfo userInfo = null;
    
    /**
     * 是否升级，为空时，则不需要升级，为0时需要升级
     */
    public AppInfo appInfo = null;
}
