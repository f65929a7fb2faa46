/*
 * Keeps the client's settings and session state in static fields that every caller shares, along
 * with helpers that build request fragments from them. Handler classes extend it and read
 * serverAddress, the selected language entry and dialogsid to compose request URLs or XML post
 * bodies, so those fields must be set before the add* helpers run. isNeedLogin combines the stored
 * credentials, the login mode, the last authentication result and privateKey into one yes/no
 * answer.
 */
package com.huawei.ability.config;

import com.huawei.ability.download.DownLoadTaskInfo;
import com.huawei.ability.model.AuthenticateUserInfo;
import com.huawei.ability.model.BasicInfo;
import com.huawei.ability.model.UserInfo;

import java.util.Vector;

/**
 * Declares no abstract methods. Subclasses such as the handlers below extend it so they can use
 * its static members without qualifying them.
 */
public abstract class DataHandler {

    /** 默认语言包 */
    public static String langFa = "fa_IR";

    /** 服务器地址 */
    public static String serverAddress = "http://10.164.203.122:8080";

    /** 移动网关 */
    public static String wapAddress = "http://10.0.0.172:80";

    /** CMNET连接方式 */
    public static final int CMNET = 0;

    /** CMWAP连接方式 */
    public static final int CMWAP = 1;

    /**
     * 终端连接互联网使用的连接方式 <br>
     */
    public static int connectType = CMWAP;

    /** 客户端在线或离线状态标志，true在线，false离线 */
    public static boolean isOnline = false;

    /** 是否需要DRM Client支持 */
    public static boolean isNeedDRM = false;

    /** DRM服务器地址 */
    public static String drmServerAddress = "";

    /** 是否加入时延 */
    public static boolean isAddTime = false;

    /** 是否需要在下载完成后播放该音乐 */
    public static boolean isNeedPlay = false;

    /** 保存需要播放的音乐信息 */
    public static DownLoadTaskInfo playInfo = null;

    /** 下载临时文件前缀 */
    public static String tempPrefix = "music307";

    /** 下载开始时间 */
    public static long downloadStartTime = 0;

    /** 下载结束时间 */
    public static long downloadOverTime = 2359;

    /** portalId */
    public static String portalId = "";

    /** ismpId */
    public static String ismpId = "";

    /** 版本 */
    public static String version = "";

    /** 升级Url */
    public static String updataUrl = "";

    /** 工作目录 read */
    public static String workDirRead = "file:///";

    /** 工作目录write */
    public static String workDirWrite = "file:///";

    /** 路径前缀read */
    public static String pathPrefixRead = "file:///";

    /** 路径前缀write */
    public static String pathPrefixWrite = "file:///";

    /** 休眠时间 */
    public static int sleepTime = 100;

    /** 服务器与终端的时间差 */
    public static long timeDiff = 0;

    /** 下载任务延时 */
    public static int delay = 0;

    /** 下载失败后重新延时 */
    public static int downloadDelay = 30000;
    
    /** 自定义下载路径*/
    public static String downloadPath = "";

    /** user agent */
    public static String userAgent;

    /** 是否第一次 */
    public static boolean isFirstSetup = false;

    /** 滚动文字区类型 */
    public static int scrollStringType;

    /** 滚动文字区行数 */
    public static int scrollStringRunNum;

    /** 滚动文字区滚动速度 */
    public static int scrollStringRunSpeed;

    /** 语言标识 */
    public static String language = langFa;

    /** 语言index */
    public static int languageID = 0;

    /** 串语言支持名称：eg:zh,en;以逗号分隔，和languageResourece中语言对应 */
    public static String languageName = "zh,en";

    /** 支持的语言资源列表 */
    public static Vector languageResourece;

    /**
     * Created at class load, like authenticateUserInfo and userInfo, so code that reads their
     * fields does not begin with a null reference unless one is assigned later.
     */
    public static BasicInfo basicInfo = new BasicInfo();

    /** Force update */
    public static boolean isForceUpdate = false;

    /** Need update */
    public static boolean isNeedUpdate = false;

    /** 认证用户信息 */
    public static AuthenticateUserInfo authenticateUserInfo = new AuthenticateUserInfo();

    /** 用户校验密钥 */
    public static String privateKey = "";

    /** 客户端升级地址 */
    public static String clientUpdateUrl = "";

    /** engineId */
    public static String engineId = "J2ME_SE_MTN_240320";

    /** 时差 */
    public static double timeZoneOffset = 0;
    
    /** 认证密码 */
    public static String vCode = "";
    
    /** 是否支持账号密码登陆 */
    public static boolean isSupportDisplayLogIn = true;
    
    /** 是否支持免登陆 */
    public static boolean isSupportImplicitLogin = true;
    
    /** 是否支持openkey登陆 */
    public static boolean isSupportGetKey = true;
    
	/**
	 * When the value is 1, isNeedLogin requires a non-empty stored userId and passWord. Any other
	 * value skips that credential check and goes straight to the authentication checks.
	 */
	public static int loginMode = 1;
    
    /** 是否处于自动登录过程*/
    public static boolean isAutoLogin = false;
    
    /** 保存用户接入信息信息 */
    public static UserInfo userInfo = new UserInfo();
    
    /** 每页大小 */
    public static int pageSize = 5;
    
    /** 记住密码和用户名 */ 
    public static boolean isRemNum = false;
    
    /** 保存用户标识 */
    public static String userId = "";
    
    /** 保存密码 */
    public static String passWord = "";

    public static String ua;

    /**
     * Treats null and a vector with no elements the same, so callers need only one test.
     */
    public static boolean isEmptyVector(Vector vc) {
        if (vc == null || vc.isEmpty()) {
            return true;
        } else  {
            return false;
        }
    }

    /**
     * 判断用户是否需要登陆
     */
    public static boolean isNeedLogin() {
        // Three checks run in order, and the first one that fails returns true. Blank credentials
        // count only when loginMode is 1. For example, userId "u", passWord "" and loginMode 1
        // return true here, but the same values with loginMode 2 fall through to the next check.
        if (((DataHandler.userId == null) || "".equals(DataHandler.userId)
                || (DataHandler.passWord == null)
                        || "".equals(DataHandler.passWord))
                && (DataHandler.loginMode == 1)) {
            return true;
        } else if ((DataHandler.authenticateUserInfo == null)
                || (DataHandler.authenticateUserInfo.userInfo == null)
                || !DataHandler.authenticateUserInfo.operResultCode.equals("0")
                || (DataHandler.authenticateUserInfo.userInfo.email == null)
                || "".equals(DataHandler.authenticateUserInfo.userInfo.email)) {
            // Reached when there is no authentication result, it holds no user, its operResultCode
            // is not "0", or its user has no email.
            return true;
        } else if ((DataHandler.privateKey == null) || "".equals(
                    DataHandler.privateKey)) {
            // A complete authentication still needs a non-empty privateKey before login can be
            // skipped.
            return true;
        } else {
            return false;
        }

    }
    
    /**
     * Appends to the caller's buffer with "&", so the buffer must already contain a query string.
     * addDemoNumberPost uses "?" instead and must come first.
     */
    public static void addDemoNumber(StringBuffer sb) {
        sb.append("&demoAccount=").append(demoNumber);
    }

    public static void addDemoNumberPost(StringBuffer sb) {
        sb.append("?demoAccount=").append(demoNumber);
    }

    /**
     * 0 表示作为首个参数，其他表示追加参数
     */
    public static String addLang(int begin) {
        // The value is taken by position, so languageResourece must be non-null and hold more than
        // languageID entries. Otherwise elementAt throws.
        StringBuffer sb = new StringBuffer();
        // With begin 0 and the entry "en", this returns "?lang=en". Any nonzero begin returns
        // "&lang=en".
        String lang = (String) DataHandler.languageResourece.elementAt(
                DataHandler.languageID);
        if (begin == 0) {
            sb.append("?lang=").append(lang);
        } else {
            sb.append("&lang=").append(lang);
        }
        return sb.toString();
    }

    /**
     * Same lookup as addLang, but wrapped as an XML element for post bodies. For example, "en"
     * becomes "<lang>en</lang>".
     */
    public static String addLangPost() {
        StringBuffer sb = new StringBuffer();
        String lang = (String) DataHandler.languageResourece.elementAt(
                DataHandler.languageID);
        sb.append("<lang>").append(lang).append("</lang>");
        return sb.toString();
    }

    /**
     * 0 表示作为首个参数，其他表示追加参数
     */
    public static String addSid(int begin) {
        // dialogsid is appended without URL encoding. Begin 0 starts the query with "?", and any
        // other value continues it with "&".
        StringBuffer sb = new StringBuffer();
        if (begin == 0) {
            sb.append("?x-hw-sid=").append(DataHandler.dialogsid);
        } else {
            sb.append("&x-hw-sid=").append(DataHandler.dialogsid);
        }
        return sb.toString();
    }

    /**
     * XML form of the session id for post bodies, taking its value from the same dialogsid field.
     */
    public static String addSidPost() {
        StringBuffer sb = new StringBuffer();
        sb.append("<x-hw-sid>").append(DataHandler.dialogsid).append(
                "</x-hw-sid>");
        return sb.toString();
    }

    /** 是否弹出升级窗口 */
    public static boolean hasShowUpdate = true;
    
    /** 礼品卡余额查询结果 */
    public static String giftCardBalance = null;

    /** 是否处于WIMAX认证过程中 */
    public static boolean isWimaxLogin = false;
    
    /** 是否成功获取公告栏信息 */
    public static boolean isSucessGetBulletin=false;
    
    /** 公告栏展示条数 */
    public static int showBulletinNum=5;
    
    /** 是否需要首页界面刷新 */
    public static boolean isNeedRefreshView=false;
    
    /** 会话ID */
    public static String dialogsid="";
    
    /** 后台下载存储需要播放任务ID，-1，代表没有要播放的任务 */
    public static int downAndPlayTaskID=-1;
    
    /** 免费试用号码 */
    public static String demoNumber="";
    
    /** 播放音量 */
    public static int volume=5;
    
    /** SDPC06下载列表多次下载判断条件 */
    public static boolean isSDPC06 = false;

    /** 用来存储播放的音乐名 */
    public static String playMusicName;

}
