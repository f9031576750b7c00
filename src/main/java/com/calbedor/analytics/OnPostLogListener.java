package com.calbedor.analytics;

import com.calbedor.analytics.utils.LogFile;

/**
 * Implementations may return null, as CollectAgent's does for an empty key or missing file.
 */
public interface OnPostLogListener
{
	/**
	 * 需要重写此方法来提供log文件上传的内容
	 * 
	 * @param key
	 *            日志类型
	 * @param logFile
	 *            要上传的logFile
	 * @return 返回要上传的byte[] data
	 */
	public byte[] postData(String key,LogFile logFile);

}
