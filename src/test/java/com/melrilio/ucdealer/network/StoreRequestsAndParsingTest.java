/*
 * Feeds hand-built JSON answers to ConnUnPackParam and builds request maps with ConnPackParam,
 * then checks the resulting beans, lists and signed parameters. Each test builds its own input, so
 * the tests share nothing.
 */
package com.melrilio.ucdealer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrilio.ucdealer.bean.DepositBean;
import com.melrilio.ucdealer.bean.FlowInfoBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The store screens' requests (deposit, claims, flow, push time) and the parsing of their answers. */
@RunWith(RobolectricTestRunner.class)
public class StoreRequestsAndParsingTest {

    @Test
    public void commonResultFoldsSuccessAndGivesEachKnownCodeItsOwnMessage() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // A returncode of 1 is folded into 0, and the server's message is kept.
        com.melrilio.ucdealer.bean.ResultBean ok = ConnUnPackParam.stripCommonResult(
                new JSONObject("{\"returncode\":1,\"message\":\"done\",\"result\":{\"a\":1}}"), context);
        assertEquals(0, ok.getReturncode());
        assertEquals("done", ok.getMessage());
        // codes and texts are matched by index: each known code must get its own string resource
        // in place of the server's message.
        int[] codes = {104, 106, 107, 111, 2049005, 2049021};
        int[] texts = {com.melrilio.ucdealer.R.string.status_code_104, com.melrilio.ucdealer.R.string.status_code_106,
                com.melrilio.ucdealer.R.string.status_code_107, com.melrilio.ucdealer.R.string.status_code_111,
                com.melrilio.ucdealer.R.string.status_code_2049005, com.melrilio.ucdealer.R.string.status_code_2049021};
        for (int i = 0; i < codes.length; i++) {
            com.melrilio.ucdealer.bean.ResultBean res = ConnUnPackParam.stripCommonResult(
                    new JSONObject("{\"returncode\":" + codes[i] + ",\"message\":\"server\"}"), context);
            assertEquals(codes[i], res.getReturncode());
            assertEquals(context.getString(texts[i]), res.getMessage());
        }
        // A code outside the known set, such as 999, keeps the server's message text.
        assertEquals("server", ConnUnPackParam.stripCommonResult(
                new JSONObject("{\"returncode\":999,\"message\":\"server\"}"), context).getMessage());
    }

    @Test
    public void depositDetailKeepsServerOrderAndGivesEachRecordItsGroupTime() throws Exception {
        // There are three time groups: 2016-05 with two records, 2016-04 with no List at all, and
        // 2016-03 with one record. They flatten to three records in server order.
        List<DepositBean> list = ConnUnPackParam.getDeposit(new JSONObject("{\"returncode\":0,\"result\":["
                + "{\"Time\":\"2016-05\",\"List\":[{\"State\":1,\"Money\":\"500\",\"Overage\":\"1500\",\"StateName\":\"扣除\",\"Reason\":\"投诉\"},"
                + "{\"State\":2,\"Money\":\"2000\"}]},"
                + "{\"Time\":\"2016-04\"},"
                + "{\"Time\":\"2016-03\",\"List\":[{\"State\":2,\"Money\":\"2000\",\"Overage\":\"2000\"}]}]}"));
        assertEquals(3, list.size());
        assertEquals("2016-05", list.get(0).getTime());
        assertEquals("扣除", list.get(0).getStyleName());
        assertEquals("1500", list.get(0).getCashLeftNum());
        // The second record carries its group's Time although it has none of its own.
        assertEquals("2016-05", list.get(1).getTime());
        // A record without Reason reads as an empty string, not null.
        assertEquals("", list.get(1).getReason());
        assertEquals("2016-03", list.get(2).getTime());

        // An absent result key gives an empty list, not null.
        assertTrue(ConnUnPackParam.getDeposit(new JSONObject("{\"returncode\":0}")).isEmpty());
    }

    @Test
    public void flowListReadsEachDayAndIsNullWithoutAResultArray() throws Exception {
        List<FlowInfoBean> days = ConnUnPackParam.flowInfoList(new JSONObject("{\"result\":["
                + "{\"datetimes\":\"2016-05-01\",\"pv\":12,\"uv\":5},{\"datetimes\":\"2016-05-02\",\"pv\":3,\"uv\":1}]}"));
        assertEquals(2, days.size());
        assertEquals("2016-05-02", days.get(1).getDatetimes());
        assertEquals(12, days.get(0).getPv());
        assertEquals(1, days.get(1).getUv());

        // A result holding an object instead of an array gives null, unlike getDeposit's empty
        // list.
        assertNull(ConnUnPackParam.flowInfoList(new JSONObject("{\"result\":{}}")));
    }

    @Test
    public void dealerRequestsCarryOnlyTheIdsTheyHaveAndAreSignedOverTheirParameters() {
        // After the context, dealer id and user key, the extra parameters follow as key, value
        // pairs.
        Map<String, String> withUser = ConnPackParam.dealerRequestMap(RuntimeEnvironment.getApplication(), 42, "key-1",
                "claimstate", "1", "pageindex", "2");
        assertEquals("42", withUser.get("dealerid"));
        assertEquals("key-1", withUser.get("userkey"));
        assertEquals("1", withUser.get("claimstate"));
        assertEquals("2", withUser.get("pageindex"));
        // The sign is checked by recomputing it: a sorted copy without _sign is passed to toSign
        // and must match the stored value.
        Map<String, String> unsigned = new TreeMap<>(withUser);
        unsigned.remove("_sign");
        assertEquals(ConnPackParam.toSign(unsigned), withUser.get("_sign"));

        // Dealer id 0 and an empty key leave both ids out, yet the map is still signed.
        Map<String, String> anonymous = ConnPackParam.dealerRequestMap(RuntimeEnvironment.getApplication(), 0, "");
        assertFalse(anonymous.containsKey("dealerid"));
        assertFalse(anonymous.containsKey("userkey"));
        assertTrue(anonymous.containsKey("_sign"));
    }
}
