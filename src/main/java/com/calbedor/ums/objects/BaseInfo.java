/*
 * Abstract base for every uploadable record. Its constructor runs first inside each subclass
 * constructor and fixes a per-record message id and the sub-device id; subclasses supply the
 * validity check and the JSON form.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;

import java.util.UUID;

import org.json.JSONObject;

public abstract class BaseInfo {

	/**
	 * Fixed SDK version string, copied into every record's JSON.
	 */
	private final String mSdkVersion = "2.4.1";
	private final String mInfoId;
	private final String mSubDeviceId;

	protected final Context mContext;

	protected BaseInfo(Context context) {
		mContext = context;
		mInfoId = generateInfoId();
		mSubDeviceId = CommonUtil.getSubDeviceId(context);
	}

	/**
	 * Builds "<uuid>_<millis>_<nanos>", then turns every hyphen into an underscore, including a
	 * negative nanoTime's minus sign; if any step throws, the id falls back to the fixed "UUID".
	 */
	private String generateInfoId() {
		String infoId = "";
		try {
			UUID uuid = UUID.randomUUID();
			infoId = uuid.toString();
			infoId += "_" + String.valueOf(System.currentTimeMillis());
			try {
				infoId += "_" + String.valueOf(System.nanoTime());
			} catch (Exception e) {
				infoId += "_" + "nano";
			}
			infoId = infoId.replace("-", "_");
		} catch (Exception e) {
			infoId = "UUID";
		}
		return infoId;
	}

	public String getInfoId() {
		return mInfoId;
	}

	public String getSubDeviceId() {
		return mSubDeviceId;
	}

	public String getSdkVersion() {
		return mSdkVersion;
	}

	// 所有继承了类必须实现两个方法
	public abstract boolean isValid();

	public abstract JSONObject getJSONObject();
}
