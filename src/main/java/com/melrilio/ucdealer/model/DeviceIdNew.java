/*
 * Provides one shared device id. It looks in memory first, then in the stored app config, and asks
 * the server through PushModel.regUser only when both hold 0. The value 0 means no id is known,
 * both in mDeviceId and in what the Listener receives. A non-zero id from the server is persisted
 * with save, so later calls are answered without the network.
 */
package com.melrilio.ucdealer.model;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.push.PushModel;
import com.melrilio.ucdealer.util.AppConfigUtil;

import org.json.JSONObject;

public class DeviceIdNew {

    /**
     * Created lazily on the first getInstance call.
     */
    private static DeviceIdNew mInstance = null;
    private Listener mListener;
    /**
     * Static, so the id is shared by the class as a whole; 0 means not yet known.
     */
    private static int mDeviceId;

    private DeviceIdNew() {
    }

    public static DeviceIdNew getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceIdNew();
        }
        return mInstance;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Reads the stored id and overwrites mDeviceId as a side effect, even when the stored value is
     * 0.
     */
    private int getDeviceIdPre() {
        mDeviceId = AppConfigUtil.getDeviceId();
        return mDeviceId;
    }

    /**
     * Persists the id and also stores it in mDeviceId, so getDeviceId returns it on its next call.
     */
    public void save(int deviceId) {
        AppConfigUtil.saveDeviceId(deviceId);
        mDeviceId = deviceId;
    }

    /**
     * Never goes to the network. If neither memory nor storage holds an id, it returns 0.
     */
    public int getDeviceId() {

        if (mDeviceId != 0){
            return mDeviceId;
        }else if (getDeviceIdPre() != 0){
            mDeviceId = getDeviceIdPre();
            return mDeviceId;
        }else {
            return mDeviceId;
        }
    }

    /**
     * Every branch reports through listener.onSuccess, and failures report 0, so callers must
     * treat 0 as no id rather than wait for a separate error callback.
     */
    public void checkDeviceId(final Listener listener) {
        if (mDeviceId != 0) {//如果有统计id，把他传递回去
            if (listener != null) {
                listener.onSuccess(mDeviceId);
            }

        }else if (getDeviceIdPre() != 0){
                mDeviceId = getDeviceIdPre();
                if (listener != null) {
                    listener.onSuccess(mDeviceId);
                }
        }else {
            PushModel.regUser(UCDealerApplication.getContext(), new BaseModel.OnModelRequestCallback() {
                @Override
                public void onSuccess(HttpRequest request, final ResponseBean responseBean) {
                    if (responseBean != null && responseBean.isSuccess() && responseBean.result!=null) {
                        try {
                            // optInt returns 0 when "deviceid" is missing or not numeric, so such
                            // a reply is handled like a failure.
                            int deviceId = new JSONObject(responseBean.result.toString()).optInt("deviceid");
                            if (deviceId != 0){
                                // Only a non-zero id is persisted. A 0 reply leaves storage empty,
                                // and the next checkDeviceId asks the server again.
                                save(deviceId);
                            }
                            if (listener != null) {
                                listener.onSuccess(deviceId);
                            }
                        } catch (Exception e) {
                            // A result that cannot be parsed as a JSON object ends here and
                            // reports 0.
                            if (listener != null) {
                                listener.onSuccess(0);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onSuccess(0);
                        }
                    }
                }

                @Override
                public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                    if (listener != null) {
                        listener.onSuccess(0);
                    }
                }
            });
        }

    }

    /**
     * A single callback serves both outcomes; the argument 0 stands for failure.
     */
    public interface Listener {
        void onSuccess(int deviceId);
    }

}
