package com.huawei.ability.mediaplayer;

import java.util.Vector;

/**
 * Receives a vector of tag values and a picture given as a string.
 */
public interface MP3HeadInfoListener {
    /**
     * Get all the common tag info
     */
    void getMP3Data(Vector tagsvec, String pic);

}
