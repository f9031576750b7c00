/*
 * Picks a title and a fixed web page for the inherited web view, based on the Source value stored
 * in the launching activity's intent under SOURCE. The parent's initData runs first. The source
 * then selects one of three pages, and the assistant page also gets the dealer id from
 * SharedPreferencesData. A missing extra, or one that is not a Source, leaves the web view as the
 * parent set it up.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.Intent;

import com.melrilio.ucdealer.activity.WebFragment;
import com.melrilio.ucdealer.cache.SharedPreferencesData;

/**
 * 用于加载通用web内容的fragment
 * 
 */

public class CommonWebFragment extends WebFragment {
    /**
     * Intent extra key; callers put a Source value under it.
     */
    public static final String SOURCE = "source";

    public enum Source {
        SALE_CLUE, STARTING_ASSISTANT, PHOTO_RULES
    };

    private Source mSource;

    @Override
    protected void initData() {
        super.initData();

        // Here mContext is used as an activity, since the intent is read from it.
        Intent intent = mContext.getIntent();
        if (intent != null && intent.getSerializableExtra(SOURCE) != null
                && intent.getSerializableExtra(SOURCE) instanceof Source) {
            mSource = (Source) intent.getSerializableExtra(SOURCE);
        }

        if (mSource != null) {
            switch (mSource) {
                case SALE_CLUE:
                    mWebContent.setTitleText("销售线索");
                    mWebContent.loadUrl("http://m.app.dealersite.example/pages/czg/leads.html");
                    break;
                case STARTING_ASSISTANT:
                    long dealerId = SharedPreferencesData.getDelearId();
                    mWebContent.setTitleText("发车助手");
                    // The stored dealer id is appended as the dealer query parameter.
                    mWebContent.loadUrl("http://m.app.dealersite.example/Pages/czg/sync.html?dealer=" + dealerId);
                    break;
                case PHOTO_RULES:
                    mWebContent.setTitleText("照片规则");
                    mWebContent.loadUrl("http://m.app.dealersite.example/pages/czg/addphotorule.html");
                    break;
                default:
                    break;
            }
        }
    }
}
