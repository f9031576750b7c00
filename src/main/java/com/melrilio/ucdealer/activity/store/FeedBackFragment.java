/*
 * Shows a feedback conversation screen. It lists the replies of the feedback SDK's default
 * conversation, lets the user write a message and set a contact, gender and age, and sends the
 * message. initView wires the views, the contact dialog and the send-button watcher, then syncs.
 * onResume syncs again. The adapter holds no list of its own: every call reads
 * defaultConversation.getReplyList(), so the SyncListener only has to notify it. strContact, age
 * and gender are shared state. The dialogs fill them, and the send branch of onClick stores them
 * on the agent before the reply is added and synced.
 */
package com.melrilio.ucdealer.activity.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 *
 */
public class FeedBackFragment extends BaseFragment implements
        View.OnClickListener {
    private FeedbackAgent agent;
    private Conversation defaultConversation;
    private ListView replyListView;
    private TextView tvContact;
    private EditText etContact;
    private RelativeLayout layoutContact;
    private RelativeLayout layoutSelGender, layoutSelAge;
    private TextView tvGender, tvAge;
    private RelativeLayout header;
    private Button btnSend;
    private ReplyListAdapter adapter;
    private AlertDialog dialog;
    private String[] genderArea, ageArea;
    /**
     * Set by the contact dialog's confirm button or by the send branch, and sent under the "plain"
     * contact key.
     */
    private String strContact = "";
    /**
     * Holds the index picked in ageArea, not a number of years. 0 is both the default and the
     * first list entry.
     */
    private int age = 0;
    /**
     * Replaced by a resource string, "male" or "female" when the user picks from the gender
     * dialog.
     */
    private String gender = "未知";
    private EditText userReplyContentEdit;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feedback, null);
    }

    @Override
    protected void initView() {
        // mRoot, mTvTitle and mContext are used below but not assigned here, so they must be ready
        // once super.initView returns.
        super.initView();
        genderArea = getResources().getStringArray(R.array.feedback_genderList);
        ageArea = getResources().getStringArray(R.array.feedback_ageList);
        mTvTitle.setText(getResources().getString(R.string.title_feedback));
        agent = new FeedbackAgent(mContext);
        // The default conversation is the single reply store the adapter and the send branch both
        // work on.
        defaultConversation = agent.getDefaultConversation();
        defaultConversation.getReplyList();
        adapter = new ReplyListAdapter(mContext);
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        header = (RelativeLayout) mInflater.inflate(R.layout.feedback_list_header, replyListView, false);
        replyListView = (ListView) mRoot.findViewById(R.id.umeng_fb_reply_list);
        // The header takes list position 0, which shifts every reply row down by
        // getHeaderViewsCount(). It is added before setAdapter below, which older ListView
        // versions require.
        replyListView.addHeaderView(header);
        btnSend = (Button) mRoot.findViewById(R.id.umeng_fb_send);
        btnSend.setOnClickListener(this);

        // Send starts gray and unfocusable. The text watcher switches it to blue once the reply
        // field has text.
        btnSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.public_rectangle_gray_d));
        btnSend.setFocusable(false);
        layoutContact = (RelativeLayout) mRoot.findViewById(R.id.umeng_fb_conversation_btn_contact);
        layoutSelGender = (RelativeLayout) mRoot.findViewById(R.id.umeng_fb_conversation_btn_gender);
        layoutSelGender.setOnClickListener(this);
        tvGender = (TextView) mRoot.findViewById(R.id.umeng_fb_conversation_tv_gender);
        layoutSelAge = (RelativeLayout) mRoot.findViewById(R.id.umeng_fb_conversation_btn_age);
        layoutSelAge.setOnClickListener(this);
        tvAge = (TextView) mRoot.findViewById(R.id.umeng_fb_conversation_tv_age);
        tvContact = (TextView) mRoot.findViewById(R.id.umeng_fb_conversation_tv_contact);
        // This layout is inflated once and becomes the contact dialog's content. etContact lives
        // inside it and keeps its text between showings.
        View view = mInflater.inflate(R.layout.feedback_dialog_contact, null);
        etContact = (EditText) view.findViewById(R.id.umeng_fb_dialog_contact);
        Button btnConfirm = (Button) view.findViewById(R.id.umeng_fb_dialog_confirm);
        Button btnCancel = (Button) view.findViewById(R.id.umeng_fb_dialog_cancel);
        sync();
        userReplyContentEdit = (EditText) mRoot.findViewById(R.id.umeng_fb_reply_content);
        userReplyContentEdit.addTextChangedListener(userReplyContentEditTextWatcher);
        btnSend.setOnClickListener(this);
        // Zero spacing lets the custom contact layout fill the dialog without the default padding.
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(view, 0, 0, 0, 0);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    // Empty or whitespace-only input falls back to a resource placeholder. That
                    // placeholder is shown and is also what send stores as the contact.
                    strContact = etContact.getText().toString().trim();
                    if (TextUtils.isEmpty(strContact)) {
                        strContact = getResources().getString(R.string.feedback_contact);
                    }
                    tvContact.setText(strContact);
                    // Clearing the field lets the send branch keep the confirmed strContact.
                    etContact.setText("");
                    dialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        layoutContact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Recreates the dialog around the same contact view if it is ever null, so the
                // contact row always opens a dialog.
                if (dialog == null) {
                    dialog = new AlertDialog.Builder(mContext).create();
                    dialog.setView(view, 0, 0, 0, 0);
                }
                dialog.show();
            }
        });
        // Set after addHeaderView so the header is part of the wrapped adapter.
        replyListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs each time the fragment resumes, so replies that arrived while it was hidden get
        // fetched and shown.
        sync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing before the window goes away avoids a
        // leaked-window error.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void finishActivity() {
        // The host activity always gets RESULT_CANCELED, whether or not feedback was sent.
        mContext.setResult(Activity.RESULT_CANCELED);
        super.finishActivity();
    }

    TextWatcher userReplyContentEditTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check uses the raw length, not trimmed text. Two spaces (length 2) enable the
            // button, but the send branch trims them to "" and adds nothing.
            if (null != userReplyContentEdit && null != userReplyContentEdit.getText() && userReplyContentEdit.getText().toString().length() != 0) {
                btnSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.public_blue_selector));
                btnSend.setClickable(true);
                btnSend.setFocusable(true);
            } else {
                btnSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.public_rectangle_gray_d));
                btnSend.setClickable(false);
                btnSend.setFocusable(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Callbacks for sync(). Both only refresh the adapter, because the adapter reads the
     * conversation directly.
     */
    SyncListener listener = new SyncListener() {
        public void onReceiveDevReply(final List<Reply> list) {
            if (null != list) {
                adapter.notifyDataSetChanged();
                // Scrolls to the newest reply. For example, 3 replies and 1 header give 3 - 1 + 1
                // = 3, the last row. An empty list gives position 0, the header.
                replyListView.setSelection(adapter.getCount() - 1 + replyListView.getHeaderViewsCount());
            }
        }

        public void onSendUserReply(List<Reply> list) {
            if (null != list) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void sync() {
        // Every sync reports back through listener, so list refreshes happen in its callbacks
        // rather than here.
        defaultConversation.sync(listener);
    }

    class ReplyListAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater mInflater;

        public ReplyListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            List<Reply> replyList = defaultConversation.getReplyList();
            // Returns 0 on a null list. getItem and getView index the list without a check,
            // relying on the list view asking only for positions below this count.
            return replyList == null ? 0 : replyList.size();
        }

        @Override
        public Object getItem(int position) {
            return defaultConversation.getReplyList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when replies are inserted.
            return position;
        }

        class ViewHolder {
            TextView replyDate;
            TextView replyContent;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, which skips findViewById on
            // each bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.umeng_fb_list_item, null);
                holder = new ViewHolder();
                holder.replyDate = (TextView) convertView.findViewById(R.id.umeng_fb_reply_date);
                holder.replyContent = (TextView) convertView.findViewById(R.id.umeng_fb_reply_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Reply reply = defaultConversation.getReplyList().get(position);
            // Fresh params on every bind matter because a recycled row may carry the other side's
            // alignment. Adding a rule to the old params would leave both LEFT and RIGHT set.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Developer replies sit on the left with one bubble background. Any other type, the
            // user's own replies, sits on the right with the other.
            if (reply != null && ("dev_reply".equals(reply.type))) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.replyContent.setLayoutParams(layoutParams);
                holder.replyContent.setBackgroundResource(R.drawable.bg_feedback_word_pop1);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.replyContent.setLayoutParams(layoutParams);
                holder.replyContent.setBackgroundResource(R.drawable.bg_feedback_word_pop2);
            }
            // The pattern ends with a space, which appears in the shown date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
            holder.replyDate.setText(sdf.format(reply.created_at));
            holder.replyContent.setText(reply.content);
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.umeng_fb_conversation_btn_gender:
                // The chooser always preselects index 0, not the current choice.
                new AlertDialog.Builder(mContext)
                        .setSingleChoiceItems(genderArea, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                tvGender.setText(genderArea[which]);
                                // Index 0 maps to a resource string, 1 to "male" and 2 to
                                // "female". A higher index changes the label but leaves gender
                                // unchanged.
                                if (which == 0) {
                                    gender = getResources().getString(R.string.feedback_unknow);
                                } else if (which == 1) {
                                    gender = "male";
                                } else if (which == 2) {
                                    gender = "female";
                                }
                            }
                        }).show();
                break;
            case R.id.umeng_fb_conversation_btn_age:
                new AlertDialog.Builder(mContext)
                        .setSingleChoiceItems(ageArea, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                tvAge.setText(ageArea[which]);
                                // Stores the raw index, which setAgeGroup later receives as the
                                // age group.
                                age = which;
                            }
                        }).show();
                break;

            case R.id.umeng_fb_send:
                // Offline, only a failure toast appears. No user info is stored and the typed
                // reply stays in the field.
                if (ConnUtil.isNetworkAvailable(mContext)) {
                    UserInfo userInfo = agent.getUserInfo();
                    if (userInfo == null) {
                        userInfo = new UserInfo();
                    }
                    // Reusing an existing contact map keeps any other keys. Only "plain" is
                    // overwritten.
                    Map<String, String> contact = userInfo.getContact();
                    if (contact == null) {
                        contact = new HashMap<String, String>();
                    }
                    // A non-empty contact dialog field at send time overwrites strContact. An empty
                    // field, as left after confirming, keeps the confirmed contact.
                    if (etContact != null && etContact.getText() != null && etContact.getText().length() > 0) {
                        strContact = etContact.getText().toString();
                        LogUtil.e(FeedBackFragment.class, getResources().getString(R.string.feedback_content) + strContact);
                    }
                    contact.put("plain", strContact);
                    userInfo.setAgeGroup(age);
                    userInfo.setGender(gender);
                    userInfo.setContact(contact);
                    // User info is stored on every online send, even when the content below turns
                    // out empty and no reply is added.
                    agent.setUserInfo(userInfo);

                    String content = userReplyContentEdit.getEditableText().toString().trim();
                    if (!(null == content || "".equals(content))) {
                        // Clearing the field fires the text watcher, which grays the send button
                        // again.
                        userReplyContentEdit.getEditableText().clear();
                        // The reply is added to the local conversation first. sync then sends it,
                        // and onSendUserReply refreshes the list.
                        defaultConversation.addUserReply(content);
                        sync();
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (null != imm) {
                            imm.hideSoftInputFromWindow(userReplyContentEdit.getWindowToken(), 0);
                        }
                        // Redraws right away so the new local reply shows before the sync callback
                        // arrives.
                        adapter.notifyDataSetChanged();
                        adapter.notifyDataSetInvalidated();
                    }
                } else {
                    CustomToast.showToastFail(mContext, getString(R.string.connect_error_toast));
                }
                break;
            default:
                break;
        }
    }
}
