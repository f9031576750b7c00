/*
 * Adds a person from the phone's contacts as staff. onCreate asks for the contacts permission and
 * loads the list only once it is granted. loadContacts fills mNames, mPhones and the shown rows in
 * step. A tap opens chooseRole, whose choice goes to addStaff, which posts the request and closes
 * the screen with RESULT_OK when the server answers return code 0.
 */
package com.melrilio.ucdealer.activity.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a staff member from the phone's address book (StaffManagementActivity's "from contacts"):
 * lists the contacts that have a number, asks the role of the one tapped (信息员 5, 销售代表 10,
 * 评估师 15, the roles StaffEditActivity offers) and sends him as a new member with the same
 * defaults StaffEditActivity uses for an add (activation 0). RESULT_OK once the server took him.
 */
public class ActivityAddFriends extends BaseActivity {

    /**
     * ROLE_NAMES and ROLE_IDS are parallel: the dialog's index picks the id at the same index, so
     * both must keep the same order and length; tapping 评估师 (index 2) sends 15.
     */
    private static final String[] ROLE_NAMES = {"信息员", "销售代表", "评估师"};
    private static final String[] ROLE_IDS = {"5", "10", "15"};

    /**
     * mNames and mPhones run parallel to the adapter rows: row i is mNames[i] and mPhones[i], so
     * all three must be filled together.
     */
    private final List<String> mNames = new ArrayList<>();
    private final List<String> mPhones = new ArrayList<>();
    private ListView mListView;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        initTitleBar();
        mTitleBar.setTitleText("从通讯录添加");
        mListView = (ListView) findViewById(R.id.add_friends_list);
        mEmptyView = (TextView) findViewById(R.id.add_friends_empty);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same lists that built the rows, so it always maps to
                // the shown name and number.
                chooseRole(mNames.get(position), mPhones.get(position));
            }
        });
        PermissionsCheckerUtil.requestReadContactsPermission(this, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
            @Override
            public void onGranted() {
                // Contacts are read only after the grant; on denial the screen closes without
                // reading them.
                loadContacts();
            }

            @Override
            public void onDenied(String permission) {
                CustomToast.showToastFail(mContext, getString(R.string.permission_refuse));
                finish();
            }
        });
    }

    private void loadContacts() {
        mNames.clear();
        mPhones.clear();
        List<String> rows = new ArrayList<>();
        // One row per phone number, sorted by display name, so a contact with several numbers
        // shows once per number; a null cursor leaves the list empty.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String phone = cursor.getString(1);
                    // A row without a number is skipped, so every shown row has a phone.
                    if (phone == null) {
                        continue;
                    }
                    // 通讯录里的号码常带空格、横线或 +86，登录手机号只要数字
                    phone = phone.replaceAll("[^0-9]", "");
                    // "+86 139 0000 0000" becomes 8613900000000 (13 digits) and loses the 86,
                    // giving 13900000000; a shorter number starting with 86 is kept whole.
                    if (phone.startsWith("86") && phone.length() == 13) {
                        phone = phone.substring(2);
                    }
                    // A number with no digits at all is dropped.
                    if (phone.length() == 0) {
                        continue;
                    }
                    // A null name becomes empty so neither the row nor the dialog title shows
                    // "null".
                    mNames.add(name == null ? "" : name);
                    mPhones.add(phone);
                    rows.add((name == null ? "" : name) + "  " + phone);
                }
            } finally {
                // Closing in finally frees the cursor even if reading a row throws.
                cursor.close();
            }
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_text_layout, rows));
    }

    private void chooseRole(final String name, final String phone) {
        new AlertDialog.Builder(mContext).setTitle(name + " " + phone)
                .setItems(ROLE_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is the tapped index in ROLE_NAMES, used to pick the matching id.
                        addStaff(name, phone, ROLE_IDS[which]);
                    }
                }).show();
    }

    private void addStaff(String name, String phone, String jobs) {
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog1(mContext, "正在操作...");
        HttpRequest request = APIHelper.getInstance().addStaff(mContext, name, phone, jobs, null,
                null, 0, "", "", "", 0, "", "");
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                // Every response goes to the login-expiry check before it is parsed.
                BaseModel.isLoginOverdue(mContext, response);
                BaseBean bean = JsonParser.fromJson(response, BaseBean.class);
                // An answer that does not parse is treated like a network error.
                if (bean == null) {
                    CustomToast.showToastFail(mContext, getString(R.string.connect_error_toast));
                } else if (bean.returncode == 0) {
                    CustomToast.showToastSuccess(mContext, getString(R.string.addstaff_success_refer));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CustomToast.showToastFail(mContext, bean.message);
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                // The progress dialog is dismissed on both paths so it never stays up.
                dialog.dismiss();
                CustomToast.showToastFail(mContext, getString(R.string.connect_error_toast));
            }
        });
        request.start();
    }
}
