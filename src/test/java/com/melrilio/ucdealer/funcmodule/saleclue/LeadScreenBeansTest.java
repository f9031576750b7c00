/*
 * Reads server JSON through JsonParser.fromJson, either with a plain class or with a Gson
 * TypeToken type for the generic ResponseBean wrapper, then checks the bean getters. ToolsUtil
 * turns grade and state codes into resource strings and returns an empty string for a code it does
 * not know or a null context.
 */
package com.melrilio.ucdealer.funcmodule.saleclue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.datacenter.CarPvBean;
import com.melrilio.ucdealer.funcmodule.notify.SysNoticeInfoBean;
import com.melrilio.ucdealer.funcmodule.saleclue.util.ToolsUtil;
import com.melrilio.ucdealer.network.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The beans of the lead, notice and data-centre screens as read from the server's JSON, and the names of codes. */
@RunWith(RobolectricTestRunner.class)
public class LeadScreenBeansTest {

    @Test
    public void leadPageCarriesCountsAndLeads() {
        // A returncode of 0 is what isSuccess is expected to accept.
        String json = "{\"returncode\":0,\"message\":\"\",\"result\":{\"pagecount\":3,\"offercount\":2,\"misscount\":1,"
                + "\"answeredcount\":4,\"firstcount\":5,\"newcluelist\":[{\"cdrid\":71,\"orderid\":9001,\"ordertype\":1,"
                + "\"isturn\":1,\"phone\":\"13800000001\",\"createtime\":\"2017-03-01 10:00:00\"},{\"cdrid\":72,\"isturn\":0}]}}";
        // The anonymous TypeToken subclass keeps the generic argument, so result is read as a
        // SaleClueManagerInfoBean.
        ResponseBean<SaleClueManagerInfoBean> response = JsonParser.fromJson(json,
                new TypeToken<ResponseBean<SaleClueManagerInfoBean>>() {}.getType());

        assertTrue(response.isSuccess());
        SaleClueManagerInfoBean page = response.result;
        assertEquals(3, page.getPagecount());
        assertEquals(5, page.getFirstcount());
        SaleClueInfoBean lead = page.getNewcluelist().get(0);
        assertEquals(71, lead.getCdrid());
        assertEquals(9001, lead.getOrderid());
        // isturn arrives as 1 or 0 and the getter reads it as a boolean; the second lead, with 0,
        // reads false.
        assertTrue(lead.getIsturn());
        assertFalse(page.getNewcluelist().get(1).getIsturn());
    }

    @Test
    public void noticeStateTellsReadFromUnread() {
        // The id is given as a string and the state as a number, 1 for read and 0 for unread.
        SysNoticeInfoBean read = JsonParser.fromJson("{\"id\":\"5\",\"state\":1}", SysNoticeInfoBean.class);
        SysNoticeInfoBean unread = JsonParser.fromJson("{\"id\":\"6\",\"state\":0}", SysNoticeInfoBean.class);

        assertEquals(SysNoticeInfoBean.State.Read.getValue(), read.getState());
        assertEquals(SysNoticeInfoBean.State.Unread.getValue(), unread.getState());
    }

    @Test
    public void chartLabelDropsTheYear() {
        CarPvBean pv = JsonParser.fromJson("{\"pv\":12,\"date\":\"2017/03/15\"}", CarPvBean.class);
        // From 2017/03/15 the year is dropped and the slash becomes a dot, giving 03.15.
        assertEquals("03.15", pv.getFormatDate());
        // A bean with no date gives an empty label.
        assertEquals("", new CarPvBean().getFormatDate());
    }

    @Test
    public void gradeAndStateCodesHaveNamesAndUnknownCodesNone() {
        Context context = RuntimeEnvironment.getApplication();
        // Every one of the five grade ids must have both a name and a description.
        assertEquals(5, ToolsUtil.getRankIds().size());
        for (int rank : ToolsUtil.getRankIds()) {
            assertFalse(ToolsUtil.getGradeNameById(context, rank).isEmpty());
            assertFalse(ToolsUtil.getGradeNameDesById(context, rank).isEmpty());
        }
        assertEquals(context.getString(com.melrilio.ucdealer.R.string.saleclue_state_30),
                ToolsUtil.getStateNameById(context, ToolsUtil.STATE_30));
        // 12 is not a grade id, and 0 is not a state id, so both give an empty string.
        assertEquals("", ToolsUtil.getGradeNameById(context, 12));
        assertEquals("", ToolsUtil.getStateNameById(context, 0));
        // A null context gives an empty string even for a known state code.
        assertEquals("", ToolsUtil.getStateNameById(null, ToolsUtil.STATE_1));
    }
}
