/*
 * Process-wide singleton that stores analytics records under a per-type key and uploads them to
 * per-type URLs. addLog either hands the record to a WriteTask with the LogFileHandle or, when the
 * interval is not positive, submits it directly as a PostTask; both run on a cached thread pool. A
 * repeating AlarmManager broadcast, caught by an inner receiver, calls postAll every interval
 * seconds, which submits one upload per pending file path and skips paths already queued until
 * remove clears them. release stops the alarm, receiver and pool and drops the singleton.
 */
package com.calbedor.analytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calbedor.analytics.bean.PostLogBean;
import com.calbedor.analytics.bean.WriteLogBean;
import com.calbedor.analytics.task.PostTask;
import com.calbedor.analytics.task.WriteTask;
import com.calbedor.analytics.utils.HttpUtil;
import com.calbedor.analytics.utils.LogFileHandle;
import com.calbedor.analytics.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogManager
{
	private static final String TAG = "LogManager";
	private static final String ACTION = "android.action.log.manager";

	// 日志类型
	public static final String LOG_CACHE_DIRECTORY_START = "log_start";
	public static final String LOG_CACHE_DIRECTORY_BROWSE = "log_flow";
	public static final String LOG_CACHE_DIRECTORY_EVENT = "log_event";
	public static final String LOG_CACHE_DIRECTORY_ERROR = "log_error";
	public static final String LOG_CACHE_DIRECTORY_STRATEGY = "strategy";

	/**
	 * Seconds between scheduled uploads; the alarm period is mInterval * 1000 ms, 90000 ms by
	 * default.
	 */
	private static final int INTERVAL_DEFAULT = 90;

	private int mInterval = INTERVAL_DEFAULT;

	// 上传url
	private volatile HashMap<String, String> mLogTypes = new HashMap<String, String>();

	// 上传列表
	private final Set<String> mLogPaths = new HashSet<String>();

	/**
	 * Read only by the constructor, so setLogDir changes where a manager created afterwards keeps
	 * its logs.
	 */
	private static String sRootKey = "analytic_logs";
	private LogFileHandle mLogFileHandle;

	/**
	 * Cleared by release, so getManager then builds a new instance with its own receiver, alarm
	 * and pool.
	 */
	private static LogManager sManager;

	private Context mContext;

	//线程池
	private ExecutorService mExecutorService;

	private AlarmManager mAlarmManager;

	private PendingIntent mOperation;

	private PostDataReceiver mReceiver;

	private OnPostLogListener mOnPostLogListener;

	private LogManager(Context context)
	{

		// Only the application context is kept, so the singleton holds no reference to an activity
		// passed to getManager.
		mContext = context.getApplicationContext();

		mLogFileHandle = new LogFileHandle(mContext);

		File filesDir = mContext.getFilesDir();

		File logSaveDirectory = new File(filesDir, sRootKey);

		mLogFileHandle.setRootPath(logSaveDirectory.getAbsolutePath());

		mExecutorService = Executors.newCachedThreadPool();

		initLogTypes();

		initAlarmManager();
	}

	/**
	 * 初始化上传地址
	 */
	public synchronized void initLogTypes()
	{
		// A new map is built and swapped in, so a reader holding the old map from getLogTypes
		// never sees it change; keys added earlier under other names are kept.
		HashMap<String, String> logTypes = new HashMap<String, String>(mLogTypes);
		logTypes.put(LOG_CACHE_DIRECTORY_START, "https://collection.stats.example/App/start_log.ashx");
		logTypes.put(LOG_CACHE_DIRECTORY_BROWSE, "https://collection.stats.example/App/flow_log.ashx");
		logTypes.put(LOG_CACHE_DIRECTORY_EVENT, "https://collection.stats.example/App/event_log.ashx");
		logTypes.put(LOG_CACHE_DIRECTORY_ERROR, "https://collection.stats.example/App/error_log.ashx");
		logTypes.put(LOG_CACHE_DIRECTORY_STRATEGY, "https://collection.stats.example/App/strategy.ashx");
		mLogTypes = logTypes;

	}

	/**
	 * 初始化上传方法
	 */
	private void initAlarmManager()
	{
		mReceiver = new PostDataReceiver();

		IntentFilter filter = new IntentFilter(ACTION);
		mContext.registerReceiver(mReceiver, filter);

		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(ACTION);

		mOperation = PendingIntent.getBroadcast(mContext, 0, intent, 0);

		// 时间为0不做上传
		if (mInterval != 0)
		{
			// The first trigger time is now, so postAll runs as soon as the broadcast arrives,
			// then every mInterval seconds.
			mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), mInterval * 1000, mOperation);
		}
	}

	private void resetAlarmManager()
	{
		// Cancelling first keeps a single repeating alarm; an interval of 0 leaves uploads
		// unscheduled until another setInterval.
		mAlarmManager.cancel(mOperation);

		// 时间为0不做上传
		if (mInterval != 0)
		{
			mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), mInterval * 1000, mOperation);
		}
	}

	private class PostDataReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			LogUtil.d("LogManager收到广播，定时上传一次");
			// Runs on the thread that delivers the broadcast; the uploads themselves go to the
			// pool.
			postAll();
		}

	}

	public void release()
	{
		// Afterwards this instance submits no more work, since makeStorage and postData check
		// isShutdown first.
		mAlarmManager.cancel(mOperation);

		mContext.unregisterReceiver(mReceiver);

		mExecutorService.shutdown();

		sManager = null;
	}

	public static LogManager getManager(Context context)
	{
		if (context == null)
		{
			// A null context returns null instead of creating the singleton.
			return null;
		}

		if (sManager == null)
		{
			synchronized (LogManager.class)
			{
				// The second check inside the lock stops two threads that both saw null from
				// building two managers.
				if (sManager == null)
				{
					sManager = new LogManager(context);
				}
			}
		}
		return sManager;
	}

	/**
	 * 添加写入日志
	 * 
	 * @param key
	 * @param content
	 */
	public void addLog(String key, String content)
	{
		// interval不大于0,就立马上传
		if (mInterval <= 0)
		{
			// In immediate mode the content travels in the bean with a null path.
			PostLogBean bean = new PostLogBean(key, null, content);
			postData(bean);
		}
		else
		{
			WriteLogBean logBean = new WriteLogBean(key, content);
			makeStorage(logBean);
		}
	}

	/**
	 * 提交上传任务，同一路径正在上传时跳过
	 * 
	 * @param bean
	 */
	private synchronized void postData(PostLogBean bean)
	{
		// Skips a path already queued or uploading; entries leave the set only through remove.
		// Beans with a null or empty path never match, so immediate posts are never skipped.
		for (String key : mLogPaths)
		{
			if (!TextUtils.isEmpty(key) && key.equals(bean.path))
			{
				return;
			}
		}

		if (!mExecutorService.isShutdown())
			mExecutorService.submit(new PostTask(sManager, bean));
		mLogPaths.add(bean.path);
	}

	/**
	 * 执行所有log上传
	 */
	public synchronized void postAll()
	{
		// Takes each log type's pending file paths from the file handle and submits one upload per
		// path, subject to postData's duplicate check.
		HashMap<String, List<String>> map = mLogFileHandle.postLogs();
		Set<String> keySet = map.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext())
		{
			String key = iterator.next();
			List<String> values = map.get(key);
			if (values != null && values.size() > 0)
			{
			    LogUtil.d("LogManager开始上传日志 key = "+key);
				for (String path : values)
				{
					PostLogBean bean = new PostLogBean(key, path, null);
					postData(bean);
				}
			}
		}
	}

	private void makeStorage(WriteLogBean logBean)
	{
		if (!mExecutorService.isShutdown())
			mExecutorService.submit(new WriteTask(mLogFileHandle, logBean));
	}

	public void setInterval(int interval)
	{
		// Rescheduling happens at once; a positive value keeps addLog writing to files, while 0 or
		// less makes addLog post each record immediately.
		this.mInterval = interval;

		if (this.mInterval > 0 && this.mInterval < 30)
		{
		}

		resetAlarmManager();
	}

	public synchronized void remove(String path)
	{
		// Lets a later postAll submit this path again.
		mLogPaths.remove(path);
	}

	public synchronized void addLogType(String key, String url)
	{
		HashMap<String, String> copy = new HashMap<String, String>(mLogTypes);
		copy.put(key, url);
		mLogTypes = copy;
	}

	public synchronized void addLogs(Map<String, String> logTypes)
	{
		HashMap<String, String> copy = new HashMap<String, String>(mLogTypes);
		copy.putAll(logTypes);
		mLogTypes = copy;
	}

	public HashMap<String, String> getLogTypes()
	{
		// Returns the current map, not a copy; additions replace it with a new map.
		return mLogTypes;
	}

	public LogFileHandle getLogFileHandle()
	{
		return mLogFileHandle;
	}

	public void setGzipNeeded(boolean flag)
	{
		HttpUtil.setGzipNeeded(flag);
	}

	public void setLogDir(String dir)
	{
		sRootKey = dir;
	}

	public void setOnPostLogListener(OnPostLogListener mListener)
	{
		// Only the first listener is kept; a manager created after release starts with none.
		if (mOnPostLogListener == null)
		{
			mOnPostLogListener = mListener;
		}
	}

	public OnPostLogListener getOnPostLogListener()
	{
		return mOnPostLogListener;
	}
}
