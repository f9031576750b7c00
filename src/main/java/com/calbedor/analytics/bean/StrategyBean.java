/*
 * Holds an upload strategy: an integer interval plus a nested entity of per-event integers, read
 * and set only through plain getters and setters.
 */
package com.calbedor.analytics.bean;

import java.io.Serializable;

/**
 * 上传策略
 */
public class StrategyBean implements Serializable {

    private int Interval;

    private EventsEntity Events;

    public void setInterval(int Interval) {
        this.Interval = Interval;
    }

    public int getInterval() {
        return Interval;
    }

    public void setEvents(EventsEntity Events) {
        this.Events = Events;
    }

    public EventsEntity getEvents() {
        return Events;
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing StrategyBean; building one
     * in code needs an outer instance, as in bean.new EventsEntity().
     */
    public class EventsEntity {
        private int pv_3_1_ranking;
        private int pv_4_1_sellcar_ad;

        public void setPv_3_1_ranking(int pv_3_1_ranking) {
            this.pv_3_1_ranking = pv_3_1_ranking;
        }

        public void setPv_4_1_sellcar_ad(int pv_4_1_sellcar_ad) {
            this.pv_4_1_sellcar_ad = pv_4_1_sellcar_ad;
        }

        public int getPv_3_1_ranking() {
            return pv_3_1_ranking;
        }

        public int getPv_4_1_sellcar_ad() {
            return pv_4_1_sellcar_ad;
        }
    }
}
