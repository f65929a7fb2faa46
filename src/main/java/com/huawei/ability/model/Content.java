/*
 * Data for one catalog item: its ids, descriptive text, the purchase options kept in
 * buyTypeInfoList and an AttachInfo with lyrics and cover. contentType selects one of three kinds.
 * The two static helpers turn type codes into localized labels for display. Most fields start
 * null; only company and contentType start as empty strings.
 */
package com.huawei.ability.model;

import com.huawei.ability.utils.ConstValue;
import com.huawei.ability.utils.Locale;

import java.util.Vector;

/**
 * 
 * @ClassName: Content 
 * @Description: 歌曲实体对象   <br>
 */
public class Content {
	
	/**
	 * 媒体标识
	 */
	public String contentID;
	
	/**
	 * 目录标识
	 */
	public String catalogID;
	
	/**
	 * 时长
	 */
	public String duration;
	
	/**
	 * 名称
	 */
	public String title;
	
	/**
	 * 歌手
	 */
	public String singer;
	
	/**
	 * 流派
	 */
	public String genre;
	
	/**
	 * 发行日期
	 */
	public String publishTime;
	
	/**
	 * 唱片公司
	 */
	public String company = "";
	
	/**
	 * 含BuyTypeInfo(优先下载方式)的集合
	 */
	public Vector buyTypeInfoList;
	
	/**
	 * 非Music原始下载(手机一般性下载)下载
	 */
	public boolean isSDP;
	
	/**
	 * 该内容包含有预览信息
	 */
	public boolean isPreview;
	
	/**
	 * 内容类型：
	 *<br> 1:歌曲
	 *<br> 2:专辑
	 *<br> 3:排行榜
	 */
	public String contentType = "";
	
	/**
	 * 代言人id
	 */
	public String senderID;
	
	/**
	 * 相关信息
	 */
	public AttachInfo attachInfo;
	
	/**
	 * 描述
	 */
	public String info;
	
	/**
	 * 子媒体标识,[srcType+subcontentID]
	 */
	public String subcontentId;
	
	/**
	 * promoId
	 */
	public String promoId;
	
	/**
	 * productId
	 */
	public String productId;
	
	/**
	 * 是否可以去听首
	 */
	public boolean isFreeListen;
	
	/**
     * 歌词路径
     */
    public String lyricUrl = null;
    

    /**
     * 返回内容类型的文字说明
     *  
     * @param contentType 内容类型
     * @return 文字说明
     */
	public static String contentTypeStr(String contentType) {
		// The constant is compared first, so a null code is allowed. Any code other than the
		// single-song, special and list constants, null included, returns null, so callers must
		// handle a missing label.
		String strType = null;
		if (ConstValue.CONTENT_TYPE_SINGLESONG.equals(contentType)) {
			strType = Locale.getResource("track");
		} else if (ConstValue.CONTENT_TYPE_SPECIAL.equals(contentType)) {
			strType = Locale.getResource("special");
		} else if (ConstValue.CONTENT_TYPE_LIST.equals(contentType)) {
			strType = Locale.getResource("list");
		}
		return strType;
	}
	
	/**
     * 返回子媒体类型的文字说明.
     * @param srcType  子媒体类型
     * @return 文字说明
     */
    public static String srcTypeStr(String srcType) {
        // Same pattern over four SRCTYPE constants, each mapped to a resource key (rbt, track,
        // ring, mv). An unknown or null srcType yields null.
        String strType = null;
        if (ConstValue.SRCTYPE_XUANLING.equals(srcType)) {
            strType = Locale.getResource("rbt");
        } else if (ConstValue.SRCTYPE_ZHENGQU.equals(srcType)) {
            strType = Locale.getResource("track");
        } else if (ConstValue.SRCTYPE_ZHENLING.equals(srcType)) {
            strType = Locale.getResource("ring");
        } else if(ConstValue.SRCTYPE_MV.equals(srcType)){
        	strType = Locale.getResource("mv"); //mv也属于子媒体
        }
        return strType;
    }
}
