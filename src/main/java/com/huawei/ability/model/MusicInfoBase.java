package com.huawei.ability.model;

/**
 * @ClassName: MusicInfoBase 
 * @Description: 多媒体实体的基类。<br>
 */
public interface MusicInfoBase {
	
	/**
	 * 播放路径
	 * @return
	 */
    String getPlayPath();
}
