/*
 * Checks, one literal bean at a time, the parsing and display rules of three beans. UserBean is
 * read from a deposit answer and from Gson, along with its trial and bail flags. SelectCityBean
 * builds a name and a title from province, city and county. PayResult takes a payment result
 * string apart. Each test builds its own beans and asserts on their getters, so no state is shared
 * between tests.
 */
package com.melrilio.ucdealer.bean;

import android.app.Application;

import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The beans' own rules: what they read from their JSON or strings and what they show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeanRulesTest {

    @Test
    public void depositUserIsReadFromTheResultAndMissingValuesAreEmpty() throws Exception {
        // The deposit fields are read from under "result". A field that is absent there, such as
        // depositLeftMoney, reads back as an empty string and not null.
        UserBean user = UserBean.parseDepositUser(new JSONObject(
                "{\"returncode\":0,\"result\":{\"depositMoney\":\"1500.00\",\"bailCar\":1,\"remainday\":\"12\"}}"));
        assertEquals("1500.00", user.getDepositMoney());
        assertEquals(1, user.getBailCar());
        assertEquals("12", user.getRemainday());
        assertEquals("", user.getDepositLeftMoney());

        // With no "result" object at all, every getter asked here still gives an empty string, so
        // the bean can be shown without null checks.
        UserBean none = UserBean.parseDepositUser(new JSONObject("{\"returncode\":0}"));
        assertEquals("", none.getDepositMoney());
        assertEquals("", none.getEndDate());
    }

    @Test
    public void freeTrialAndDepositFlags() throws Exception {
        // Gson fills isfreetrial directly. The value 51 counts as a free trial and 1 does not;
        // isBail accepts 1 and rejects 2.
        assertTrue(new com.google.gson.Gson().fromJson("{\"isfreetrial\":51}", UserBean.class).isFreeTrial());
        assertFalse(new com.google.gson.Gson().fromJson("{\"isfreetrial\":1}", UserBean.class).isFreeTrial());
        assertTrue(UserBean.isBail(1));
        assertFalse(UserBean.isBail(2));
    }

    @Test
    public void selectedAreaNameAndTitle() {
        SelectCityBean bean = new SelectCityBean();
        bean.setPI(130000);
        bean.setPN("河北");
        bean.setCI(130100);
        bean.setCN("石家庄");
        assertEquals("河北 石家庄", bean.getName());
        assertEquals("石家庄", bean.getTitle());
        bean.setCountyId(130102);
        bean.setCountyName("长安区");
        assertEquals("河北 石家庄 长安区", bean.getName());
        assertEquals("长安区", bean.getTitle());

        // When the province and city names are the same, the name shows that name once, so a
        // municipality with a county gives two parts, not three.
        SelectCityBean municipality = new SelectCityBean();
        municipality.setPN("北京");
        municipality.setCN("北京");
        municipality.setCountyName("朝阳区");
        assertEquals("北京 朝阳区", municipality.getName());

        // After clear, the name is empty and the title falls back to the nationwide label.
        bean.clear();
        assertEquals("", bean.getName());
        assertEquals("全国", bean.getTitle());
    }

    @Test
    public void alipayResultIsTakenApart() {
        // The status and the result are each taken from inside the braces of their key={...}
        // segment; the empty memo is not asserted.
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"1\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("out_trade_no=\"1\"&success=\"true\"", paid.getResult());

        // An empty string leaves both fields null rather than empty, unlike UserBean's getters.
        PayResult empty = new PayResult("");
        assertNull(empty.getResultStatus());
        assertNull(empty.getResult());
    }
}
