/*
 * Callback that receives the dialog together with the entered SMS code and the phone number when
 * the user submits.
 */
package com.melrilio.ucdealer.funcmodule.sendsms;

import android.app.Dialog;

public interface ISubmitCodeCallback {

	void callBack(Dialog dialog, String smsCode, String phone);
}
