/*
 * Holds one page of share records: the bean's Result carries paging counters and a ShareInfo list,
 * all as public fields set and read directly with no accessors or checks.
 */
package com.melrilio.ucdealer.bean;

import java.util.List;

/**
 * 分享列表实体
 */
public class ShareHistoryBean extends BaseBean {

    public Result result;

    public class Result {
        public int pagesize;
        public int rowcount;
        public int pageindex;
        public int pagecount;
        public List<ShareInfo> sharelist;

        public class ShareInfo {
            public long shareid;
            public int channeltype;
            public long dealerid;
            public int appid;
            public int type;
            public String content;
            public String thumbnailurls;
            public String createtime;
            /**
             * Stored separately from createtime; nothing here derives one from the other.
             */
            public String createtimeshow;
            public long carcount;
            public String dealername;
            public String dealerlogo;

        }
    }
}
