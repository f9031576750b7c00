/*
 * Sends client data and error records to endpoints under preUrl, and caches them through FileUtil
 * when needPost refuses or a post fails. uploadAllLog reads the whole cache file as one JSON
 * object, stamps it with an upload time and posts it to uploadUrl. Only a successful upload
 * deletes the file and resets EventController's row counter, so event batching starts again from
 * zero.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.common.FileUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.NetworkUitlity;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.objects.ClientDataInfo;
import com.calbedor.ums.objects.ErrorInfo;
import com.calbedor.ums.objects.MyMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ClientController extends BaseController {
	/**
	 * 发送客户端信息
	 *
	 * @param context
	 * @param clientDataInfo
	 */
	public static void postClientDataInfo(Context context, ClientDataInfo clientDataInfo) {

		// A null context, a null record or an invalid record is dropped silently, with nothing
		// posted or cached.
		if (context == null || clientDataInfo == null || !clientDataInfo.isValid())
			return;

		JSONObject jData = clientDataInfo.getJSONObject();
		if (needPost(context)) {
			String url_clientdata = UmsConstants.preUrl + UmsConstants.clientDataUrl;
			MyMessage message = NetworkUitlity.post(url_clientdata, jData.toString());
			/**
			 * 如果post失败, 则保存信息到缓存文件
			 */
			if (!message.isFlag()) {
				// A failed post is cached so that a later uploadAllLog can send it.
				FileUtil.saveInfoToFile(UmsConstants.TYPE_POST_CLIENT_DATA, jData, context);
				LogUtil.printLog("UMS_UmsAgent_postClientDatas", "post fail: " + message.getMsg());
			}
		} else {
			FileUtil.saveInfoToFile(UmsConstants.TYPE_POST_CLIENT_DATA, jData, context);
		}

	}

	/**
	 * 上传日志文件
	 * 
	 * @param context
	 */
	public static void uploadAllLog(Context context) {

		String strFullName = FileUtil.getLogFileNameFull(context);
		File f = new File(strFullName);
		// With no cache file there is nothing to send, and the method returns before touching the
		// network.
		if (!f.exists()) {
			LogUtil.printLog("UMS_ClientController_uploadAllLog", strFullName + " is not exist. no log data to upload.");
			return;
		}

		try {
			// 判断网络是否可用
			if (!PhoneUtil.isNetworkAvailable(context)) {
				LogUtil.printLog("UMS_ClientController_uploadAllLog", "Network, not work");
				return;
			}
			// Read as UTF-8 characters, as FileUtil writes them, so none is split between chunks.
			InputStreamReader input = new InputStreamReader(new FileInputStream(strFullName), "UTF-8");
			StringBuffer buffer = new StringBuffer();

			// Reads up to 4096 characters at a time until read returns -1; for example, a
			// 10000-character file takes three reads of 4096, 4096 and 1808.
			char[] chars = new char[1024 * 4];
			int cnt = -1;
			while ((cnt = input.read(chars)) != -1) {
				buffer.append(chars, 0, cnt);
			}
			input.close();

			// Content of zero or one character is skipped and the file is left in place; anything
			// longer must parse as a single JSON object, or the exception goes to the catch below
			// and the file is kept.
			if (buffer.length() > 1) {
				JSONObject jData = new JSONObject(buffer.toString());
				// The upload-time key follows the current mode, so it is "i" normally and
				// "uploadtime" in debug mode.
				jData.put(UmsConstants.uploadtime, TimeUtil.getPostFormatTime());

				String url_errorinfo = UmsConstants.preUrl + UmsConstants.uploadUrl;
				MyMessage message = NetworkUitlity.post(url_errorinfo, jData.toString());
				// The file is deleted only after a successful post; a failed post keeps it for the
				// next call.
				if (message.isFlag()) {
					EventController.resetIRowSave();
					boolean bFlag = f.delete();

					if (bFlag)
						LogUtil.printLog("UMS_ClientController_uploadAllLog", "delete cache OK");
					else
						LogUtil.printError("UMS_ClientController_uploadAllLog", "delete cache FAIL!");
				} else {
					LogUtil.printLog("UMS_ClientController_uploadAllLog", "uploadLog Fail");
				}
			}
		} catch (Exception e) {
			LogUtil.printError("UMS_ClientController_uploadAllLog", "Exception: " + e.getMessage(), e);
		}

	}

	/**
	 * 收集错误信息
	 * 
	 * @param context
	 * @param errorInfo
	 */
	public static void postErrorInfo(Context context, ErrorInfo errorInfo) {

		// Unlike postClientDataInfo, this method checks neither for null nor for validity before
		// building the JSON.
		JSONObject jData = errorInfo.getJSONObject();
		if (needPost(context)) {

			String url_errorinfo = UmsConstants.preUrl + UmsConstants.errorUrl;
			MyMessage message = NetworkUitlity.post(url_errorinfo, jData.toString());
			if (!message.isFlag()) {
				FileUtil.saveInfoToFile(UmsConstants.TYPE_POST_ERROR_INFO, jData, context);
				LogUtil.printError("UMS_ClientController_postErrorInfo", "post failed: " + message.getMsg());
			}
		} else {
			FileUtil.saveInfoToFile(UmsConstants.TYPE_POST_ERROR_INFO, jData, context);
		}

	}

	/**
	 * 收集错误信息, 进入缓存队列
	 * 
	 * @param context
	 * @param errorInfo
	 */
	public static void saveErrorInfo(Context context, ErrorInfo errorInfo) {

		// Always goes straight to the cache, whatever the network or report policy; a null context
		// drops the record.
		if (context != null) {
			JSONObject jData = errorInfo.getJSONObject();
			FileUtil.saveInfoToFile(UmsConstants.TYPE_POST_ERROR_INFO, jData, context);
		}

	}

}
