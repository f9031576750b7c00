/*
 * Opens each account screen in FragmentRootActivity and checks the toast shown when a submit is
 * refused. The form's checks run in a fixed order, so each step fixes the field that failed and
 * expects the next message. type() sets text straight on a view, lastToast() reads the text from
 * the toast's own layout, and s() resolves a string resource.
 */
package com.melrilio.ucdealer.funcmodule.user.regist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The account forms refuse what they must before anything is sent: register (missing fields,
 * contact, phone and code lengths), change password and reset password (empty, mismatched, too
 * short). Each refusal is the toast the form shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFormRulesTest {

    private static FragmentRootActivity open(FragmentRootActivity.LoadFragment screen) {
        // The LoadFragment extra picks which form the activity shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentRootActivity.class)
                .putExtra(FragmentRootActivity.fragment, screen);
        FragmentRootActivity activity = Robolectric.buildActivity(FragmentRootActivity.class, intent).setup().get();
        // Idling the main looper runs pending fragment transactions so the form's views exist.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast has a custom view, so its text is read from toast_tv_content.
        return ((TextView) toast.getView().findViewById(R.id.toast_tv_content)).getText().toString();
    }

    private static void type(FragmentRootActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void registerCountsMissingFieldsThenChecksContactPhoneAndCodeLengths() {
        FragmentRootActivity activity = open(FragmentRootActivity.LoadFragment.REGISTERED);
        // The form is the first fragment in the activity's manager.
        MerchantRegisterFragment form = (MerchantRegisterFragment) activity.getSupportFragmentManager().getFragments().get(0);

        // A name of only spaces counts as missing, so with every field blank the message counts
        // all six.
        type(activity, R.id.et_netStore, "  ");
        form.submit();
        assertEquals(s(R.string.merchantregit_pre) + 6 + s(R.string.merchantregit_post), lastToast());

        type(activity, R.id.et_netStore, "诚信车行");
        type(activity, R.id.et_companytype, "4S店");
        type(activity, R.id.tv_city, "北京 北京");
        type(activity, R.id.et_myname, "王");
        type(activity, R.id.et_phone, "13800138000");
        type(activity, R.id.et_code, "123456");
        form.submit();
        // Every other field is valid, but a one-character contact is below the 2-5 limit.
        assertEquals("联系人输入错误，请填写2-5个汉字", lastToast());

        type(activity, R.id.et_myname, "王五");
        // Ten digits, one short of a phone number.
        type(activity, R.id.et_phone, "1380013800");
        form.submit();
        assertEquals(s(R.string.merchant_register_phone_error_tips), lastToast());

        type(activity, R.id.et_phone, "13800138000");
        // Five digits, one short of the code.
        type(activity, R.id.et_code, "12345");
        form.submit();
        assertEquals(s(R.string.merchant_register_code_error_tips), lastToast());
    }

    @Test
    public void changePasswordNeedsTheOldOneAMatchingConfirmationAndSixCharacters() {
        FragmentRootActivity activity = open(FragmentRootActivity.LoadFragment.UPDATE_PASSWORD);
        // Submit is the title bar's second right-hand text.
        TextView done = ((TitleBar) activity.findViewById(R.id.titlebar)).getRight2();

        type(activity, R.id.new_password, "abc12345");
        type(activity, R.id.confirm_password, "abc12345");
        done.performClick();
        // The missing old password is refused first, although the new ones match.
        assertEquals("请填写旧密码", lastToast());

        type(activity, R.id.old_password, "old12345");
        // The confirmation differs from the new password by its last character.
        type(activity, R.id.confirm_password, "abc1234");
        done.performClick();
        assertEquals("两次密码不一致，请重新输入", lastToast());

        type(activity, R.id.new_password, "abc");
        type(activity, R.id.confirm_password, "abc");
        done.performClick();
        // Both match, but 3 characters are below the minimum of 6.
        assertEquals("密码应为6-25个字符", lastToast());
    }

    @Test
    public void resetPasswordNeedsBothFieldsEqualAndSixCharacters() {
        FragmentRootActivity activity = open(FragmentRootActivity.LoadFragment.RESET_PASSWORD);
        // the form hides the keyboard of the focused field first; Robolectric reports focus only as set here
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.et_new_password));
        TextView done = ((TitleBar) activity.findViewById(R.id.titlebar)).getRight2();

        type(activity, R.id.et_new_password, "abc12345");
        done.performClick();
        // With only the new password typed, the form asks for the confirmation.
        assertEquals(s(R.string.refer_sure_password), lastToast());

        type(activity, R.id.et_sure_password, "abc12346");
        done.performClick();
        // The two differ in the last digit.
        assertEquals("两次密码不一致，请重新输入", lastToast());

        type(activity, R.id.et_new_password, "ab1");
        type(activity, R.id.et_sure_password, "ab1");
        done.performClick();
        // Matching but too short.
        assertEquals("密码应为6-25个字符", lastToast());
    }
}
