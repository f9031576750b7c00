/*
 * Covers three shared rules. APIHelper signs request parameters, UserModel stores and clears the
 * user, and BaseModel handles an overdue login by clearing the user and starting the sign-in
 * screen from the activity passed in. The two user tests share UserModel's stored state, and both
 * end with the user cleared.
 */
package com.melrilio.ucdealer.funcmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBusinessActivity;
import com.melrilio.ucdealer.util.SecurityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

/** The signing every request carries, the stored user, and what an overdue login does. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void signCoversTheSortedParamsBetweenTheSaltAndChangesWithAnyValue() {
        // A TreeMap keeps the keys sorted, and the signature depends on that order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("user", "gangwan");
        params.put("pass", "x");
        params.put("empty", null);
        String sign = APIHelper.toSign(params);
        // The expected signature is the salt, then each key followed by its value in key order (a
        // null value adds only its key), then the salt again, MD5-hashed and upper-cased.
        String expected = SecurityUtil.encodeMD5("SIGN_SALT_PLACEHOLDER" + "empty" + "passxusergangwan"
                + "SIGN_SALT_PLACEHOLDER").toUpperCase();
        assertEquals(expected, sign);
        params.put("pass", "y");
        assertNotEquals(sign, APIHelper.toSign(params));
        // A null map signs to an empty string.
        assertEquals("", APIHelper.toSign(null));

        // toSigndMap adds the app id and device id before signing, so the signature covers them.
        // Removing the sign entry and signing the rest must reproduce it.
        TreeMap<String, String> signed = APIHelper.toSigndMap(RuntimeEnvironment.getApplication(), params);
        String got = signed.remove(APIHelper.PARAM_SIGN);
        assertTrue(signed.containsKey(APIHelper.PARAM_APPID) && signed.containsKey(APIHelper.PARAM_UDID));
        assertEquals(APIHelper.toSign(signed), got);
    }

    @Test
    public void theStoredUserIsReadBackAndClearedOnLogout() {
        UserBean user = new UserBean();
        UserModel.saveUserName("gangwan", "secret");
        UserModel.saveUserBean(user);
        assertTrue(UserModel.getUserBean() != null);
        // Saving a bean alone does not count as logged in.
        assertFalse("no user key yet", UserModel.isLogin());
        assertEquals("gangwan", UserModel.getUserName());

        // Logout clears both the bean and the saved name; the name then reads back as an empty
        // string.
        UserModel.clearLoginInfo();
        assertNull(UserModel.getUserBean());
        assertEquals("", UserModel.getUserName());
        assertFalse(UserModel.isLogin());
    }

    @Test
    public void anOverdueLoginClearsTheUserAndOpensTheSignInScreen() {
        // the screens pass themselves: an activity starts the sign-in screen
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        UserModel.saveUserBean(new UserBean());
        // A returncode of 0 is not overdue, returns false and starts nothing.
        assertFalse(BaseModel.isLoginOverdue(app, "{\"returncode\":0,\"message\":\"\",\"result\":{}}"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With this returncode, the call returns true, starts LoginBusinessActivity with the code
        // under login_state, and drops the stored user.
        assertTrue(BaseModel.isLoginOverdue(app, "{\"returncode\":2049005,\"message\":\"expired\"}"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginBusinessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2049005, next.getIntExtra("login_state", 0));
        assertNull(UserModel.getUserBean());
    }
}
