/*
 * Holds the logcat tag and four fixed string keys named for playlist id, video id, video path and
 * title.
 */
package com.galnevia.illustrate.data;

public class Constants {

    public static final String LOGCAT_TAG = "GALNEVIA";

    public static final String PLAYLIST_ID_KEY = "com.galnevia.vod.data.playlist_id";
    public static final String VIDEO_ID_KEY = "com.galnevia.vod.data.video_id";
    public static final String VIDEO_PATH_KEY = "com.galnevia.vod.data.videopath";
    public static final String TITLE_KEY = "com.galnevia.vod.data.title";

}
