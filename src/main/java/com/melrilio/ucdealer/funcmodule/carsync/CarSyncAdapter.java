/*
 * Backs a list of sync rows, one per CarSyncBean, each showing a titled icon, a state text, a
 * message and a retry button. getView reuses recycled row views through a ViewHolder stored in the
 * view's tag. bidData first resets each row and then sets its icon and the visibility of its parts
 * from the bean's state. Retry taps are passed, with the row position and bean, to the
 * CarSyncAdapterInterface given at construction.
 */
package com.melrilio.ucdealer.funcmodule.carsync;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;

import java.util.ArrayList;
import java.util.List;

public class CarSyncAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter owns this list. setCarSyncBeans replaces its contents rather than the reference,
     * so later changes to the caller's list do not show here.
     */
    private List<CarSyncBean> carSyncBeans = new ArrayList<>();
    private CarSyncAdapterInterface carSyncAdapterInterface;

    public CarSyncAdapter(Context context, CarSyncAdapterInterface carSyncAdapterInterface) {
        mContext = context;
        this.carSyncAdapterInterface = carSyncAdapterInterface;
    }

    @Override
    public int getCount() {
        return carSyncBeans.size();
    }

    @Override
    public CarSyncBean getItem(int i) {
        return carSyncBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across calls to setCarSyncBeans.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflating with a null parent means the layout_* attributes on the row layout's root
            // are not applied against the list.
            view = LayoutInflater.from(mContext).inflate(R.layout.car_sync_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.bidData(position, getItem(position));
        return view;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do that for the list to redraw. A
     * null list makes addAll throw after the old rows have already been cleared.
     */
    public void setCarSyncBeans(List<CarSyncBean> list) {
        carSyncBeans.clear();
        carSyncBeans.addAll(list);
    }

    class ViewHolder {
        TextView title;
        TextView state;
        TextView message;
        ImageView stateIcon;
        Button retry;
        RelativeLayout retryLayout;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.car_sync_item_title);
            state = (TextView) view.findViewById(R.id.car_sync_item_state);
            message = (TextView) view.findViewById(R.id.car_sync_item_message);
            stateIcon = (ImageView) view.findViewById(R.id.car_sync_item_state_icon);
            retry = (Button) view.findViewById(R.id.car_sync_item_retry_btn);
            retryLayout = (RelativeLayout) view.findViewById(R.id.car_sync_item_retry_layout);
        }

        public void bidData(final int position, final CarSyncBean bean) {

            title.setText(bean.getTitle());
            title.setCompoundDrawablesWithIntrinsicBounds(bean.getIconId(), 0, 0, 0);
            state.setText(bean.getStateStr());
            message.setText(bean.getMessage());
            // A new listener is set on every bind, so a recycled row's button reports the position
            // and bean it currently shows.
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (carSyncAdapterInterface != null) {
                        carSyncAdapterInterface.retryClick(position, bean);
                    }
                }
            });


            // Resetting first is needed because a recycled view may still carry the spinner
            // animation or visible message and retry views from its previous bean.
            stateIcon.clearAnimation();
            retryLayout.setVisibility(View.GONE);
            message.setVisibility(View.GONE);

            // SYNC_SUCCESS, SYNC_AUDIT and SYNC_ONGOING keep the message and retry hidden.
            // SYNC_MAINTENANCE shows only the message. Any other state shows both the message and
            // the retry row next to the error icon.
            if (bean.getState() == CarSyncFragment.SYNC_SUCCESS) {
                stateIcon.setBackgroundResource(R.drawable.radio);
            } else if (bean.getState() == CarSyncFragment.SYNC_AUDIT) {
                stateIcon.setBackgroundResource(R.drawable.sync_check);
            } else if (bean.getState() == CarSyncFragment.SYNC_ONGOING) {
                stateIcon.setBackgroundResource(R.drawable.sync_wait);
                // Only the ongoing state spins its icon; the clearAnimation call above stops the
                // spin when the row is rebound to another state.
                stateIcon.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.home_refresh_rotate));
            } else if (bean.getState() == CarSyncFragment.SYNC_MAINTENANCE) {
                message.setVisibility(View.VISIBLE);
                stateIcon.setBackgroundResource(R.drawable.sync_error);
            } else {
                message.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.VISIBLE);
                stateIcon.setBackgroundResource(R.drawable.sync_error);
            }

        }
    }

    /**
     * Receives retry taps. The adapter may be built with null here, in which case taps do nothing.
     */
    public interface CarSyncAdapterInterface {
        public void retryClick(int position, CarSyncBean bean);
    }
}
