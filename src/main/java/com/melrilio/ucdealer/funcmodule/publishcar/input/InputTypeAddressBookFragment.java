/*
 * A contact-picker input. Tapping the select row requests contacts-read permission and then opens
 * the system contact picker. onActivityResult looks up the picked contact's name and first phone
 * number and shows that number. initData prefills the number from the bean's data entry whose key
 * matches the bean's own key. getInputData returns a one-element array that holds the key and
 * either "phone,name" or the phone alone.
 */
package com.melrilio.ucdealer.funcmodule.publishcar.input;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputTypeAddressBookFragment extends BaseInputTypeFragment {

    private TextView mPhoneTv;
    private RelativeLayout mSelectRL;
    private String mName, mPhone;
    /**
     * Identifies the picker's result in onActivityResult. Any other request code is ignored there.
     */
    private final int REQUEST_CODE_ADDRESS_BOOK = 8737;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.input_style_address_book, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mSelectRL = findView(R.id.input_style_address_book_selectRL);
        mPhoneTv = findView(R.id.input_style_address_book_cityTV);

        mSelectRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionsCheckerUtil.requestReadContactsPermission(mContext, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent();//获取联系人
                        intent.setAction(Intent.ACTION_PICK);//设置动作是获取联系人
                        intent.setData(ContactsContract.Contacts.CONTENT_URI);//设置获取联系人的路径
                        // The picker opens only if some activity can handle the pick. Otherwise
                        // the tap does nothing after permission is granted.
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {//是否有联系人获取界面
                            startActivityForResult(intent, REQUEST_CODE_ADDRESS_BOOK);//开启联系人获取界面
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        showToast(mContext.getString(R.string.permission_refuse));
                    }
                });

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Each matching entry overwrites mPhone, even with an empty value, so the last match wins.
        // The text view changes only for non-empty values.
        List<InputInteractiveBean.SaleCarInteractiveDataBean> dataBeens = mInteractiveBean.getData();
        if (dataBeens != null) {
            for (int i = 0; i < dataBeens.size(); i++) {
                InputInteractiveBean.SaleCarInteractiveDataBean dataBean = dataBeens.get(i);
                if (dataBean != null && mInteractiveBean.getKey().equals(dataBean.getKey())) {
                    mPhone = dataBean.getValue();
                    if (!TextUtils.isEmpty(mPhone)) {
                        mPhoneTv.setText(mPhone);
                    }
                }
            }
        }
        // The subtitle serves as the hint shown while no number has been set.
        mPhoneTv.setHint(mInteractiveBean.getSubtitle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADDRESS_BOOK && data != null) {
            Uri uri = data.getData();
            String[] contacts = null;
            ContentResolver cr = mContext.getContentResolver();
            // A null projection asks the provider for every column of the picked contact.
            Cursor cursor = cr.query(uri, contacts, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The name is kept only with the phone number found below, so a contact without
                // one leaves the earlier pick whole.
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                cursor.close();
                // Phone rows are matched by the contact's id, and moveToFirst means only the first
                // number is used when a contact has several.
                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                if (phones != null && phones.moveToFirst()) {
                    String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (!TextUtils.isEmpty(phone)) {
                        /** 规避电话号码带空格的BUG */
                        mPhone = phone.replace(" ", "");
                        mPhoneTv.setText(mPhone);
                        mName = name;
                    }
                    phones.close();
                } else if (phones != null) {
                    phones.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public JSONArray getInputData() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", mInteractiveBean.getKey());
            if (!TextUtils.isEmpty(mName)) {
                // For example, mPhone "5551234" and mName "Ann" give "5551234,Ann". With no
                // prefill and no pick, mPhone is null, and put with a null value leaves out
                // "value", so the object holds only "key".
                jsonObject.put("value", mPhone + "," + mName);
            } else {
                jsonObject.put("value", mPhone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        return jsonArray;
    }
}
