/*
 * Gives callers a callback API for the update check. The constructor registers the agent with
 * EventBus, startCheck launches UpgradeService, and the UpgradeEvent posted by that service
 * arrives on the main thread. A null bean maps to onFailure and anything else to onSuccess. The
 * agent unregisters itself after handing one event to a listener. Without a listener it stays
 * registered until unregister is called.
 */
package com.melrilio.ucdealer.funcmodule.upgrade;

import android.content.Context;
import android.content.Intent;

import com.calbedor.ahkit.bean.event.BaseEvent;

import de.greenrobot.event.EventBus;

public class UpgradeAgent {

    private Context mContext;
    private UpgradeListener mListener;

    public void setUpgradeListener(UpgradeListener listener) {
        mListener = listener;
    }

    public interface UpgradeListener {

        void onSuccess(UpgradeEvent event);

        void onFailure();
    }

    public UpgradeAgent(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void startCheck() {
        Intent intent = new Intent(mContext, UpgradeService.class);
        mContext.startService(intent);
    }

    public void onEventMainThread(BaseEvent event) {
        // Other BaseEvent types on the bus are ignored.
        if (event != null && event instanceof UpgradeEvent) {
            UpgradeEvent upgradeEvent = (UpgradeEvent) event;
            if (mListener != null) {
                // UpgradeService only posts a null bean when the request itself fails. Empty beans
                // for unsuccessful responses still count as success here.
                if (upgradeEvent.getUpgradeBean() != null) {
                    mListener.onSuccess(upgradeEvent);
                } else {
                    mListener.onFailure();
                }
                EventBus.getDefault().unregister(this);
            }
        }
    }
}
