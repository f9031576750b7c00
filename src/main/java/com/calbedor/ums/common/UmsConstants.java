/*
 * Holds the shared, mutable settings that the controllers read when they build a request: the base
 * address in preUrl, the endpoint file names appended to it, and the JSON key names used inside
 * each payload. setDebugMode switches every endpoint and key field between two sets in one call:
 * short keys with the plain endpoints, or readable keys with the _debug endpoints. Controllers
 * read these statics at the moment they build a request, so a switch affects only requests and
 * payloads built after it. The private constants are the source values for both sets, and the
 * public fields start at the non-debug values.
 */
package com.calbedor.ums.common;

public class UmsConstants {

	/**
	 * Starts false, matching the non-debug endpoint and key defaults below, and afterwards mirrors
	 * the last argument passed to setDebugMode.
	 */
	public static boolean DebugMode = false;
	/**
	 * Base address that the controllers put in front of an endpoint name, as in preUrl +
	 * activityUrl. Both branches of setDebugMode replace it with the caller's URL; a null argument
	 * would make that concatenation begin with the text null.
	 */
	public static String preUrl = "https://stats.example/";
	/**
	 * Value in milliseconds: 30000 is 30 seconds.
	 */
	public static long kContinueSessionMillis = 30000;
	/**
	 * A plain Object whose only use can be as a monitor for synchronized blocks. It is public and
	 * not final, so it must not be reassigned, or code holding the old and the new instance would
	 * no longer exclude each other.
	 */
	public static Object saveOnlineConfigMutex = new Object();

	/**
	 * The endpoint names start at their non-debug values, so requests can be built before
	 * setDebugMode is ever called; setDebugMode rewrites each of these five.
	 */
	public static String eventUrl = "pv_event.php";
	public static String clientDataUrl = "pv_clientdata.php";
	public static String activityUrl = "pv_activity.php";
	public static String uploadUrl = "pv_upload.php";
	public static String errorUrl = "pv_error.php";

	/**
	 * setDebugMode never touches these three paths, so they are the same in both modes.
	 */
	public static String updataUrl = "/ums/getApplicationUpdate";
	public static String onlineConfigUrl = "/ums/getOnlineConfiguration";
	public static String tagUser = "/ums/postTag";

	public static final String UMS_VERSION = "2.4.1";
	/**
	 * The TYPE_POST_* tags are passed to FileUtil.saveInfoToFile to mark which kind of record is
	 * being cached; for example, a failed activity post is saved under TYPE_POST_ACTIVITY_INFO.
	 */
	public static final String TYPE_POST_EVENT_INFO = "eventInfo";
	public static final String TYPE_POST_CLIENT_DATA = "clientData";
	public static final String TYPE_POST_ACTIVITY_INFO = "activityInfo";
	public static final String TYPE_POST_ERROR_INFO = "errorInfo";

	/**
	 * Source values for the public endpoint fields; setDebugMode picks either these or the _DEBUG
	 * variants below.
	 */
	private static final String URL_EVENTURL = "pv_event.php";
	private static final String URL_CLIENTDATAURL = "pv_clientdata.php";
	private static final String URL_ACTIVITYURL = "pv_activity.php";
	private static final String URL_UPLOADURL = "pv_upload.php";
	private static final String URL_ERRORURL = "pv_error.php";
	private static final String URL_EVENTURL_DEBUG = "pv_event_debug.php";
	private static final String URL_CLIENTDATAURL_DEBUG = "pv_clientdata_debug.php";
	private static final String URL_ACTIVITYURL_DEBUG = "pv_activity_debug.php";
	private static final String URL_UPLOADURL_DEBUG = "pv_upload_debug.php";
	private static final String URL_ERRORURL_DEBUG = "pv_error_debug.php";

	/**
	 * Non-debug payload keys are one- or two-character codes; each one has a readable _DEBUG twin
	 * further down that the same public field takes in debug mode.
	 */
	private static final String KEY_APPKEY = "1";
	private static final String KEY_CHANNELID = "2";
	private static final String KEY_DEVICEID = "3";
	private static final String KEY_SESSIONID = "4";
	private static final String KEY_VERSION = "5";
	private static final String KEY_STARTTIME = "6";
	private static final String KEY_ENDTIME = "7";
	private static final String KEY_ACTIVITY = "8";
	private static final String KEY_EVENTID = "9";
	private static final String KEY_CUSTARGV1 = "o";
	private static final String KEY_CUSTARGV2 = "p";
	private static final String KEY_CUSTARGV3 = "q";
	private static final String KEY_CUSTARGV4 = "r";
	private static final String KEY_CUSTARGV5 = "s";
	private static final String KEY_CUSTARGV6 = "t";
	private static final String KEY_CUSTARGV7 = "u";
	private static final String KEY_CUSTARGV8 = "v";
	private static final String KEY_CUSTARGV9 = "w";
	private static final String KEY_CUSTARGV10 = "x";
	private static final String KEY_RESOLUTION = "a";
	private static final String KEY_DEVICENAME = "b";
	private static final String KEY_PLATFORM = "c";
	private static final String KEY_OS_VERSION = "d";
	private static final String KEY_LANGUAGE = "e";
	private static final String KEY_NETWORK = "f";
	private static final String KEY_USERID = "g";
	private static final String KEY_STACKTRACE = "un";

	private static final String KEY_UPLOAD_TIME = "i";
	private static final String KEY_LATITUDE = "j";
	private static final String KEY_LONGITUDE = "k";
	private static final String KEY_MESSAGE_ID = "l";
	private static final String KEY_SUB_DEVICE_ID = "m";
	private static final String KEY_SDK_VERSION = "n";

	/**
	 * Readable twins of the short keys; setDebugMode(true) copies each of them into the public
	 * field of the same name.
	 */
	private static final String KEY_APPKEY_DEBUG = "appkey";
	private static final String KEY_CHANNELID_DEBUG = "channelid";
	private static final String KEY_DEVICEID_DEBUG = "deviceid";
	private static final String KEY_SESSIONID_DEBUG = "sessionid";
	private static final String KEY_VERSION_DEBUG = "version";
	private static final String KEY_STARTTIME_DEBUG = "starttime";
	private static final String KEY_ENDTIME_DEBUG = "endtime";
	private static final String KEY_ACTIVITY_DEBUG = "activity";
	private static final String KEY_EVENTID_DEBUG = "eventid";
	private static final String KEY_CUSTARGV1_DEBUG = "custargv1";
	private static final String KEY_CUSTARGV2_DEBUG = "custargv2";
	private static final String KEY_CUSTARGV3_DEBUG = "custargv3";
	private static final String KEY_CUSTARGV4_DEBUG = "custargv4";
	private static final String KEY_CUSTARGV5_DEBUG = "custargv5";
	private static final String KEY_CUSTARGV6_DEBUG = "custargv6";
	private static final String KEY_CUSTARGV7_DEBUG = "custargv7";
	private static final String KEY_CUSTARGV8_DEBUG = "custargv8";
	private static final String KEY_CUSTARGV9_DEBUG = "custargv9";
	private static final String KEY_CUSTARGV10_DEBUG = "custargv10";
	private static final String KEY_RESOLUTION_DEBUG = "resolution";
	private static final String KEY_DEVICENAME_DEBUG = "devicename";
	private static final String KEY_PLATFORM_DEBUG = "platform";
	private static final String KEY_OS_VERSION_DEBUG = "os_version";
	private static final String KEY_LANGUAGE_DEBUG = "language";
	private static final String KEY_NETWORK_DEBUG = "network";
	private static final String KEY_USERID_DEBUG = "userid";
	private static final String KEY_STACKTRACE_DEBUG = "stacktrace";
	private static final String KEY_UPLOAD_TIME_DEBUG = "uploadtime";
	private static final String KEY_LATITUDE_DEBUG = "latitude";
	private static final String KEY_LONGITUDE_DEBUG = "longitude";
	private static final String KEY_MESSAGE_ID_DEBUG = "messageid";
	private static final String KEY_SUB_DEVICE_ID_DEBUG = "subdeviceid";
	private static final String KEY_SDK_VERSION_DEBUG = "sdk_version";

	/**
	 * Public key fields that the payload builders read when they fill a JSONObject. They start as
	 * the short codes, so uploadtime, for example, is "i" until setDebugMode(true) makes it
	 * "uploadtime", and setDebugMode(false) sets it back to "i".
	 */
	public static String appkey = KEY_APPKEY;
	public static String channelid = KEY_CHANNELID;
	public static String deviceid = KEY_DEVICEID;
	public static String sessionid = KEY_SESSIONID;
	public static String version = KEY_VERSION;
	public static String starttime = KEY_STARTTIME;
	public static String endtime = KEY_ENDTIME;
	public static String activity = KEY_ACTIVITY;
	public static String eventid = KEY_EVENTID;
	public static String custargv1 = KEY_CUSTARGV1;
	public static String custargv2 = KEY_CUSTARGV2;
	public static String custargv3 = KEY_CUSTARGV3;
	public static String custargv4 = KEY_CUSTARGV4;
	public static String custargv5 = KEY_CUSTARGV5;
	public static String custargv6 = KEY_CUSTARGV6;
	public static String custargv7 = KEY_CUSTARGV7;
	public static String custargv8 = KEY_CUSTARGV8;
	public static String custargv9 = KEY_CUSTARGV9;
	public static String custargv10 = KEY_CUSTARGV10;
	public static String resolution = KEY_RESOLUTION;
	public static String devicename = KEY_DEVICENAME;
	public static String platform = KEY_PLATFORM;
	public static String os_version = KEY_OS_VERSION;
	public static String language = KEY_LANGUAGE;
	public static String network = KEY_NETWORK;
	public static String userid = KEY_USERID;
	public static String stacktrace = KEY_STACKTRACE;
	public static String uploadtime = KEY_UPLOAD_TIME;
	public static String latitude = KEY_LATITUDE;
	public static String longitude = KEY_LONGITUDE;
	public static String messageid = KEY_MESSAGE_ID;
	public static String subdeviceid = KEY_SUB_DEVICE_ID;
	public static String sdk_version = KEY_SDK_VERSION;

	/**
	 * Starts false; setDebugMode leaves it unchanged.
	 */
	public static boolean clientLocation = false;
	/**
	 * autoshare
	 */
	public static String autoshareDeviceid = "";
	/**
	 * Like autoshareDeviceid above, this starts empty and is not changed by setDebugMode.
	 */
	public static String autoshareSubDeviceId = "";

	/**
	 * Both branches assign the same set of fields, so each call fully replaces the previous mode
	 * instead of layering on top of it. Calling it with false restores exactly the initial values
	 * declared above, apart from preUrl, which always becomes strAgentUrl whichever mode is
	 * chosen.
	 */
	public static void setDebugMode(boolean debugMode, String strAgentUrl) {

		if (debugMode) {

			DebugMode = true;
			// The base address is replaced in debug mode as well, so the caller chooses which
			// server receives the debug endpoints.
			preUrl = strAgentUrl;
			eventUrl = URL_EVENTURL_DEBUG;
			clientDataUrl = URL_CLIENTDATAURL_DEBUG;
			activityUrl = URL_ACTIVITYURL_DEBUG;
			uploadUrl = URL_UPLOADURL_DEBUG;
			errorUrl = URL_ERRORURL_DEBUG;

			// From here on, payloads use the readable names; JSON already built keeps the short
			// keys it was created with.
			appkey = KEY_APPKEY_DEBUG;
			channelid = KEY_CHANNELID_DEBUG;
			deviceid = KEY_DEVICEID_DEBUG;
			sessionid = KEY_SESSIONID_DEBUG;
			version = KEY_VERSION_DEBUG;
			starttime = KEY_STARTTIME_DEBUG;
			endtime = KEY_ENDTIME_DEBUG;
			activity = KEY_ACTIVITY_DEBUG;
			eventid = KEY_EVENTID_DEBUG;
			custargv1 = KEY_CUSTARGV1_DEBUG;
			custargv2 = KEY_CUSTARGV2_DEBUG;
			custargv3 = KEY_CUSTARGV3_DEBUG;
			custargv4 = KEY_CUSTARGV4_DEBUG;
			custargv5 = KEY_CUSTARGV5_DEBUG;
			custargv6 = KEY_CUSTARGV6_DEBUG;
			custargv7 = KEY_CUSTARGV7_DEBUG;
			custargv8 = KEY_CUSTARGV8_DEBUG;
			custargv9 = KEY_CUSTARGV9_DEBUG;
			custargv10 = KEY_CUSTARGV10_DEBUG;
			resolution = KEY_RESOLUTION_DEBUG;
			devicename = KEY_DEVICENAME_DEBUG;
			platform = KEY_PLATFORM_DEBUG;
			os_version = KEY_OS_VERSION_DEBUG;
			language = KEY_LANGUAGE_DEBUG;
			network = KEY_NETWORK_DEBUG;
			userid = KEY_USERID_DEBUG;
			stacktrace = KEY_STACKTRACE_DEBUG;
			uploadtime = KEY_UPLOAD_TIME_DEBUG;
			latitude = KEY_LATITUDE_DEBUG;
			longitude = KEY_LONGITUDE_DEBUG;
			messageid = KEY_MESSAGE_ID_DEBUG;
			subdeviceid = KEY_SUB_DEVICE_ID_DEBUG;
			sdk_version = KEY_SDK_VERSION_DEBUG;

		} else {

			DebugMode = false;
			// The non-debug branch also overwrites preUrl, so switching debug off does not bring
			// back the declared default address.
			preUrl = strAgentUrl;
			eventUrl = URL_EVENTURL;
			clientDataUrl = URL_CLIENTDATAURL;
			activityUrl = URL_ACTIVITYURL;
			uploadUrl = URL_UPLOADURL;
			errorUrl = URL_ERRORURL;

			appkey = KEY_APPKEY;
			channelid = KEY_CHANNELID;
			deviceid = KEY_DEVICEID;
			sessionid = KEY_SESSIONID;
			version = KEY_VERSION;
			starttime = KEY_STARTTIME;
			endtime = KEY_ENDTIME;
			activity = KEY_ACTIVITY;
			eventid = KEY_EVENTID;
			custargv1 = KEY_CUSTARGV1;
			custargv2 = KEY_CUSTARGV2;
			custargv3 = KEY_CUSTARGV3;
			custargv4 = KEY_CUSTARGV4;
			custargv5 = KEY_CUSTARGV5;
			custargv6 = KEY_CUSTARGV6;
			custargv7 = KEY_CUSTARGV7;
			custargv8 = KEY_CUSTARGV8;
			custargv9 = KEY_CUSTARGV9;
			custargv10 = KEY_CUSTARGV10;
			resolution = KEY_RESOLUTION;
			devicename = KEY_DEVICENAME;
			platform = KEY_PLATFORM;
			os_version = KEY_OS_VERSION;
			language = KEY_LANGUAGE;
			network = KEY_NETWORK;
			userid = KEY_USERID;
			stacktrace = KEY_STACKTRACE;
			uploadtime = KEY_UPLOAD_TIME;
			latitude = KEY_LATITUDE;
			longitude = KEY_LONGITUDE;
			messageid = KEY_MESSAGE_ID;
			subdeviceid = KEY_SUB_DEVICE_ID;
			sdk_version = KEY_SDK_VERSION;

		}

	}

}
