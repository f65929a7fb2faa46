/*
 * Holds a song's extra material: lyric lines, a cover image with its URL and type, a lyric URL and
 * a file path. infoHead gets five localized labels per instance and infoBody is sized to match.
 * That sizing works only because infoHead is initialised first, and the label at index i pairs
 * with infoBody[i].
 */
package com.huawei.ability.model;

import com.huawei.ability.utils.Locale;

import javax.microedition.lcdui.Image;

/**
 * 
 * @ClassName: AttachInfo 
 * @Description: 相关信息  <br>
 */
public class AttachInfo {
	/**
     * 歌词
     */
    public String[] lrcArray;
    
    /**
     * 图片路径
     */
    public String picUrl;
    
    public String picType;

    /**
     * 专辑封面
     */
    public Image pic;
    
    /**
     * 彩图的最后操作路径
     */
    public String filePath;
    
    /**
     * 歌词路径
     */
    public String lyricUrl;
    
    /**
     * 歌曲信息头
     */
    public String[] infoHead = {Locale.getResource("songname") + ":", Locale.getResource("singer") + ":",
            Locale.getResource("time"), Locale.getResource("genre") + ":", Locale.getResource("company")};
    
    /**
     * 格式化的歌曲信息内容<br>歌曲信息：歌名、演唱者、发行时间、流派、所属公司
     */
    public String[] infoBody = new String[infoHead.length];

}
