/*
 * Static entry point for recording app analytics: each recording call builds a start, page-flow,
 * event or error record, serialises it to JSON and hands it to the LogManager singleton under its
 * log type. onResume and onPause track a session across activities through shared static flags and
 * a set of resumed activities. They emit a start record when the app opens or returns from
 * background, and an end record plus a manager release when it leaves. sIsLogOpen, set by
 * setDebugMode, makes most calls do nothing when false, and the shared listener turns each stored
 * log file into a JSON array for upload.
 */
package com.calbedor.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.calbedor.analytics.bean.BrowseBean;
import com.calbedor.analytics.bean.LogErrorBean;
import com.calbedor.analytics.bean.LogEventBean;
import com.calbedor.analytics.bean.LogStartBean;
import com.calbedor.analytics.utils.CommonUtil;
import com.calbedor.analytics.utils.DateUtil;
import com.calbedor.analytics.utils.HttpUtil;
import com.calbedor.analytics.utils.Log;
import com.calbedor.analytics.utils.LogFile;
import com.calbedor.analytics.utils.LogUtil;
import com.calbedor.analytics.utils.StrategyHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectAgent
{
	public static final String AGENT_ON_OFF = "onStopCollectAgent";
	private final static String TAG = "MobileAgent";
	/**
	 * Activities between onResume and onPause; onPause's delayed check treats an empty set as the
	 * last activity having left.
	 */
	private static Set<Activity> sActivities = new HashSet<Activity>();

	/**
	 * True until the first onResume and again after onExit, so the next resume is counted as an
	 * app start.
	 */
	private static boolean sFirstOpen = true;

	/**
	 * Set by onPause from CommonUtil.isAppOnBackground and cleared by onResume, which then reports
	 * that resume as a return from background.
	 */
	private static boolean sOnBackground = false;

	// session
	private static long sSessionDuration = 30000L;

	private static int sCount = 0;

	private static boolean sFlag = true;

	/**
	 * When set, start records from onResume use type 1 instead of the background or cold-start
	 * type.
	 */
	private static boolean sPushStart = false;

	public static boolean sIsLogOpen = true;

	/**
	 * 开始发送 更新配置
	 * 
	 * @param context
	 */
	public static void updateOnlineConfig(final Context context)
	{
		if (sIsLogOpen)
		{
			// Upload wiring and the start record happen on the caller's thread; only the strategy
			// request runs on the new thread.
			initLogPostlistener(context);
			Log.onAppStart(context);

			new Thread(new Runnable() {
				public void run()
				{
					String result = HttpUtil.postData("https://collection.stats.example/App/strategy.ashx",
							"APP_ID_PLACEHOLDER");
					LogUtil.d("获取策略 response = " + result);
					if (context != null)
					{
						// An empty response saves nothing, but StrategyHelper.start runs either
						// way.
						if (!TextUtils.isEmpty(result))
						{
							StrategyHelper.saveStrategyBean(context, result);
						}
						StrategyHelper.start(context);
					}
				}
			}).start();
		}
	}

	public void setSessionContinueMillis(long millsecond)
	{
		sSessionDuration = millsecond;
	}

	public static void onAppStart(Context context, int startType)
	{
		if (sIsLogOpen)
		{
			if (context != null)
			{
				LogStartBean logStartBean = Log.newStartLogBean(context, startType);
				// Queued under the start log type; LogManager's interval decides whether it goes
				// to file storage or is posted at once.
				LogManager.getManager(context).addLog(LogManager.LOG_CACHE_DIRECTORY_START, logStartBean.toJson());
			}
		}
	}

	public static void onAppEnd(Context context)
	{
		if (sIsLogOpen)
		{
			if (context != null)
			{
				// Type 3 is used for the end record, alongside 0, 1 and 2 chosen in onResume.
				LogStartBean logStartBean = Log.newStartLogBean(context, 3);
				LogManager.getManager(context).addLog(LogManager.LOG_CACHE_DIRECTORY_START, logStartBean.toJson());
			}
		}
	}

	/**
	 * 统计页面(仅有启动时间)
	 * 
	 * @param context
	 * @param page
	 */
	public static void beginFlowPageView(Context context, String page)
	{
		if (sIsLogOpen)
		{
			if (null == context)
			{
				return;
			}

			String starttime = DateUtil.getCurrentTime();

			// Only the start time is filled; endFlowPageView writes a separate record with only
			// the end time, so one page visit becomes two records.
			BrowseBean browseBean = Log.newFlowLogBean(context, page, starttime, "");
			LogManager.getManager(context).addLog(LogManager.LOG_CACHE_DIRECTORY_BROWSE, browseBean.toJson());
		}
	}

	/**
	 * 统计页面(仅有关闭时间)
	 * 
	 * @param context
	 * @param page
	 */
	public static void endFlowPageView(Context context, String page)
	{
		if (sIsLogOpen)
		{
			if (null == context)
			{
				return;
			}

			String endtime = DateUtil.getCurrentTime();

			BrowseBean browseBean = Log.newFlowLogBean(context, page, "", endtime);
			LogManager.getManager(context).addLog(LogManager.LOG_CACHE_DIRECTORY_BROWSE, browseBean.toJson());
		}
	}

	/**
	 * 统计点击事件
	 * 
	 * @param context
	 * @param eventType 事件类型
	 */
	public static void onEvent(Context context, String eventName, int eventType, String eventPage)
	{
		if (sIsLogOpen)
		{
			if (null == context)
			{
				return;
			}

			String startTime = DateUtil.getCurrentTime();

			// An empty parameter map is passed so the bean always gets a non-null map, as the
			// other overloads also ensure.
			HashMap<String, Object> params = new HashMap<String, Object>();

			LogEventBean logEventBean = Log.newEventLogBean(context, eventName, eventType, eventPage, startTime, "", params);
			LogManager.getManager(context).addLog(LogManager.LOG_CACHE_DIRECTORY_EVENT, logEventBean.toJson());
		}
	}

	/**
	 * 统计点击事件
	 * 
	 * @param context
	 * @param eventType 事件类型
	 */
	public static void onEvent(Context context, String eventName, int eventType, String eventPage, Map map)
	{
		if (sIsLogOpen)
		{
			if (null == context)
			{
				return;
			}

			if (null == map)
			{
				map = new HashMap<String, Object>();
			}

			String startTime = DateUtil.getCurrentTime();

			LogEventBean logEventBean = Log.newEventLogBean(context, eventName, eventType, eventPage, startTime, "", map);
			LogManager.getManager(context).addLog(LogManager.LOG_CACHE_DIRECTORY_EVENT, logEventBean.toJson());
		}
	}

	/**
	 * 统计事件
	 * 
	 * @param context
	 * @param eventType 事件类型
	 */
	public static void onEventStart(Context context, String eventName, int eventType, String eventPage, Map<String, Object> map)
	{
		if (sIsLogOpen)
		{
			if (null == context)
			{
				return;
			}

			if (null == map)
			{
				map = new HashMap<String, Object>();
			}

			String starttime = DateUtil.getCurrentTime();
			// Only the start time is filled; onEventEnd fills only the end time, so a timed event
			// is reported as two records with the same name and type.
			LogEventBean logEventBean = Log.newEventLogBean(context, eventName, eventType, eventPage, starttime, "", map);
			LogManager.getManager(context).addLog(LogManager.LOG_CACHE_DIRECTORY_EVENT, logEventBean.toJson());
		}
	}

	/**
	 * 统计事件
	 * 
	 * @param context
	 * @param eventType 事件类型
	 */
	public static void onEventEnd(Context context, String eventName, int eventType, String eventPage, Map<String, Object> map)
	{
		if (sIsLogOpen)
		{

			if (null == context)
			{
				return;
			}

			if (null == map)
			{
				map = new HashMap<String, Object>();
			}

			String endtime = DateUtil.getCurrentTime();
			LogEventBean logEventBean = Log.newEventLogBean(context, eventName, eventType, eventPage, "", endtime, map);
			LogManager.getManager(context).addLog(LogManager.LOG_CACHE_DIRECTORY_EVENT, logEventBean.toJson());
		}
	}

	/**
	 * 统计错误
	 * 
	 * @param context
	 * @param errortype
	 * @param errorinfo
	 * @param activeinfo
	 */
	public static void reportError(Context context, int errortype, String errorinfo, String activeinfo)
	{
		if (sIsLogOpen)
		{
			if (null == context)
			{
				return;
			}

			String errortime = DateUtil.getCurrentTime();
			LogErrorBean logErrorBean = Log.newErrorLogBean(context, errortype, errortime, errorinfo, activeinfo);
			LogManager.getManager(context).addLog(LogManager.LOG_CACHE_DIRECTORY_ERROR, logErrorBean.toJson());
		}
	}

	public static void onResume(Context context)
	{
		LogUtil.d("onResume(Context context) sIsLogOpen = " + sIsLogOpen);
		if (sIsLogOpen)
		{
			if (null == context)
			{
				return;
			}

			// Type 0 is a cold start and 2 a return from background; the push flag is checked
			// last, so with both flags true the type is 1.
			int startType = 0;

			if (sOnBackground)
			{
				startType = 2;
			}
			if (sPushStart)
			{
				startType = 1;
			}

			// A start is recorded only on the first resume of a session; switching between
			// activities of a running app skips this block.
			if (sOnBackground || sFirstOpen)
			{
				sOnBackground = false;
				sFirstOpen = false;

				Log.onAppStart(context);
				// The listener is set before postAll because onExit's release discards the
				// manager, and the one getManager creates next has no listener; pending files are
				// then queued for upload before the new start record is added.
				initLogPostlistener(context);

				LogManager.getManager(context).postAll();

				onAppStart(context, startType);
			}

			if (context instanceof Activity)
			{
				sActivities.add((Activity) context);
			}

			sFlag = false;
			sCount = 0;
		}

	}

	/**
	 * 统计退出事件(如果是最后一个activity的退出，才出发退出事件)
	 * 
	 * @param context
	 */
	public static void onPause(final Context context)
	{
		if (sIsLogOpen)
		{
			if (null == context)
			{
				return;
			}
			// Going to background ends the session at once; otherwise only the delayed check below
			// can end it.
			sOnBackground = CommonUtil.isAppOnBackground(context);
			LogUtil.d("onPause() app进入后台onBackground = " + sOnBackground);

			if (sOnBackground)
			{
				onExit(context);
			}

			Iterator<Activity> iterator = sActivities.iterator();
			while (iterator.hasNext())
			{
				Activity activity = iterator.next();
				// Compared by identity, so only this exact activity instance leaves the set.
				if (activity == context)
				{
					iterator.remove();
				}
			}

			// new Handler() binds to the calling thread's Looper, so onPause must be called on a
			// thread that has one, normally the main thread.
			Handler handler = new Handler();
			// 延时100ms来判断页面是否退出
			handler.postDelayed(new Runnable() {
				public void run()
				{
					if (context instanceof Activity)
					{
						LogUtil.d("onPause() ((Activity) context).isFinishing() = " + ((Activity) context).isFinishing());
						LogUtil.d("onPause() sActivities.size() = " + sActivities.size());
						// The 100 ms delay lets a following activity's onResume add itself first;
						// the session ends only if this activity is finishing and none is resumed
						// by then.
						if (((Activity) context).isFinishing() && sActivities.size() == 0)
						{
							onExit(context);
						}
					}
				}
			}, 100);

			sFlag = true;
			sCount = 0;
		}
	}

	/**
	 * 退出程序
	 * 
	 * @param context
	 */
	private static void onExit(Context context)
	{
		if (sIsLogOpen)
		{
			onAppEnd(context);
			// Releasing clears the LogManager singleton, so later calls create a fresh manager,
			// and sFirstOpen makes the next onResume record a new start.
			LogManager.getManager(context).release();

			sFirstOpen = true;
			sFlag = false;
			sCount = 0;
			LogUtil.d("应用退出");
		}
	}

	public static void setDebugMode(Context context, boolean isOpen)
	{
		// With false, most other methods return without recording; the context is not used.
		sIsLogOpen = isOpen;
	}

	public static void setIsPushStart(boolean flag)
	{
		sPushStart = flag;
	}

	public static void setInterval(Context context, int interval)
	{
		if (sIsLogOpen)
		{
			// The interval is in seconds; see LogManager.setInterval for how 0 or less changes
			// storage and scheduling.
			LogManager.getManager(context).setInterval(interval);
		}
	}

	public static void setLogDir(Context context, String dirName)
	{
		if (sIsLogOpen)
		{
			// Applies only to a manager created after this call, because LogManager reads the
			// directory name in its constructor.
			LogManager.getManager(context).setLogDir(dirName);
		}
	}

	public static void setLogType(Context context, String logType, String postUrl)
	{
		if (sIsLogOpen)
		{
			// Adds or replaces the upload URL for one log type.
			LogManager.getManager(context).addLogType(logType, postUrl);
		}
	}

	public static void setLogUrls(Context context, Map<String, String> logTypes)
	{
		if (sIsLogOpen)
		{
			LogManager.getManager(context).addLogs(logTypes);
		}
	}

	public static void setLogUrls(Context context)
	{
		if (sIsLogOpen)
		{
			Map<String, String> results = new HashMap<String, String>();
			// The same five type-to-endpoint pairs LogManager sets in initLogTypes.
			results.put("log_start", "https://collection.stats.example/App/start_log.ashx");
			results.put("log_flow", "https://collection.stats.example/App/flow_log.ashx");
			results.put("log_event", "https://collection.stats.example/App/event_log.ashx");
			results.put("log_error", "https://collection.stats.example/App/error_log.ashx");
			results.put("strategy", "https://collection.stats.example/App/strategy.ashx");
			LogManager.getManager(context).addLogs(results);
		}
	}

	public static void initLogPostlistener(Context context)
	{
		if (sIsLogOpen)
		{
			// 添加gzip压缩开关
			LogManager.getManager(context).setGzipNeeded(true);
			// LogManager keeps only the first listener it is given, so repeated calls on the same
			// manager change nothing.
			LogManager.getManager(context).setOnPostLogListener(sListener);
		}
	}

	// 把日志文件中的每条日志拼成JSON数组
	private static OnPostLogListener sListener = new OnPostLogListener() {
		@Override
		public byte[] postData(String key, LogFile file)
		{
			// Stays null when the key is empty or the file is missing.
			byte[] data = null;
			if (!TextUtils.isEmpty(key) && file != null)
			{

				StringBuilder builder = new StringBuilder();
				List<byte[]> logs = file.getLogs();
				if (logs != null && logs.size() > 0)
				{
					int length = logs.size();
					for (int i = 0; i < length; i++)
					{
						String result;
						try
						{
							// Falls back to the platform default charset if UTF-8 is unavailable.
							result = new String(logs.get(i), "utf-8");
						}
						catch (UnsupportedEncodingException e)
						{
							result = new String(logs.get(i));
						}

						builder.append(result);
						// A comma follows each non-empty entry except the last, e.g. logs {"a":1}
						// and {"b":2} become {"a":1},{"b":2}.
						if (!TextUtils.isEmpty(result) && i < length - 1)
						{
							builder.append(",");
						}

					}
				}
				String jsonResult = builder.toString();
				if (!TextUtils.isEmpty(jsonResult))
				{
					// An empty last entry leaves a trailing comma, so it is stripped before
					// wrapping; the example becomes [{"a":1},{"b":2}].
					if (jsonResult.lastIndexOf(",") == jsonResult.length() - 1)
					{
						jsonResult = jsonResult.substring(0, jsonResult.length() - 1);
					}
					jsonResult = "[" + jsonResult + "]";
				}

				try
				{
					// With no text the result is an empty byte array, not null.
					data = jsonResult.getBytes("utf-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					data = jsonResult.getBytes();
				}
			}

			return data;
		}
	};

}
