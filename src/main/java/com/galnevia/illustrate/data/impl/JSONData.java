/*
 * Builds request URL prefixes from the server_url resource and holds the action names and other
 * string keys used with that server. All three URL fields are set once, when the class is first
 * loaded. They take the app version, the OS release and whatever Utils.getUserID() returns at that
 * moment. Loading the class therefore needs Galnevia's static context and may itself start the
 * user id flow.
 */
package com.galnevia.illustrate.data.impl;

import com.galnevia.illustrate.R;
import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.common.Utils;

public class JSONData {

	public static final String SERVER = Galnevia.getStaticContext().getString(R.string.server_url);

	/**
	 * Because this is computed once, a user id saved later is not picked up. If the class loads
	 * before the id is saved, the prefix keeps "1" for the life of the process.
	 */
	public static final String ParentUrl = SERVER
			+ "&os=android" + Utils.androidOS + "&" + "appVersion=" + Utils.appVersion()
			+"&user_id="+ Utils.getUserID() + "&";
	
	/**
	 * Same as ParentUrl but without the os parameter. getUserID runs again here, so on a fresh
	 * install the ParentUrl call stores the uuid and this call then starts UserAsync.
	 */
	public static final String ViewTitle = SERVER
			 + "&appVersion=" + Utils.appVersion()+"&user_id="+ Utils.getUserID() +"&";

	public static final String ACTION_GET_FACT_OF_THE_DAY = "get_fod";
	public static final String ACTION_GET_VIDEO_OF_THE_DAY = "get_vod";
	public static final String ACTION_GET_QUESTION_OF_THE_DAY = "get_qod";
	public static final String ACTION_GET_TRENDING_TITLES = "get_trending_titles";
	public static final String ACTION_GET_POPULAR_TITLES = "get_popular_titles";
	public static final String ACTION_GET_PLAYLIST = "get_playlist";
	public static final String ACTION_GET_VIDEO_URL = "get_video_url";
	public static final String ACTION_GET_TITLE = "get_title";
	public static final String ACTION_FIND_VIDEO_BY_TITLE = "find_video_by_title";
	public static final String ACTION_ADD_RATING = "add_rating";
	public static final String ACTION_MARK_AS_FAVORITE_TITLE = "mark_as_favorite_title";
	public static final String ACTION_UNMARK_FAVORITE_TITLE = "unmark_favorite_title";
	public static final String ACTION_UNMARK_ALL_FAVORITE_TITLES = "unmark_all_favorite_titles";
	/**
	 * Key under which the ACTION_ values are sent, as in the action=get_user_id request built in
	 * Utils.
	 */
	public static final String ACTION = "action";

	public static final String LISTNAME = "list_name";
	public static final String LISTNAME_VIDEO_OF_THE_DAY = "video_of_the_day";
	public static final String LISTNAME_TRENDING = "trending_titles";
	public static final String LISTNAME_PLAYLIST = "playlist";
	public static final String LISTNAME_POPULAR = "popular_titles";
	public static final String LISTNAME_TITLE = "title";

	public static final String CODE = "code";
	public static final String STATUS_OK = "OK";
	public static final String STATUS_NOT_OK = "NOK";
	public static final String ERROR = "error";
	public static final String EXCEPTION = "exception";
	public static final String DESCRIPTION = "description";

	public static final String THUMBNAIL_URL = "thumbnail_url";
	public static final String WIDE_THUMBNAIL_URL = "wide_thumbnail_url";
	public static final String VIDEO_URL = "video_url";

	public static final String PLAYLIST_ID = "playlist_id";

	public static final String ENTRIES = "entries";

	public static final String VIDEO_ID = "video_id";
	public static final String TITLE = "title";
	public static final String SUBSCRIBED = "subscribed";
	public static final String PREMIUM = "premium";
	public static final String SEEALSO = "seealso";
	public static final String RELATED = "related";
	public static final String RECOMMENDED = "recommended";

	public static final String FILE_TYPE_IMAGE = "image";
	public static final String FILE_TYPE_VIDEO = "video";
	public static final String MEANING ="meaning";
}
