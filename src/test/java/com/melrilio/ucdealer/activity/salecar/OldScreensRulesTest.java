package com.melrilio.ucdealer.activity.salecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melrilio.ucdealer.bean.CarAssistant;
import com.melrilio.ucdealer.bean.EvaluateBean;
import com.melrilio.ucdealer.network.ConnUnPackParam;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Rules of the older sale-car and tool screens: the answers they read (the lead choices are DialogUtilSaleClueTest's). */
@RunWith(RobolectricTestRunner.class)
public class OldScreensRulesTest {

    @Test
    public void answersAreReadOnlyWhenTheyHoldTheirPart() throws Exception {
        EvaluateBean bean = ConnUnPackParam.getEvaluateDetail(
                new JSONObject("{\"returncode\":0,\"result\":{\"priceregion\":\"5-6万\",\"newcarprice\":\"12\"}}"));
        assertEquals("5-6万", bean.getPriceregion());
        assertNull(ConnUnPackParam.getEvaluateDetail(new JSONObject("{\"returncode\":0}")));
        assertNull(ConnUnPackParam.stripRecommendmerChantList(new JSONObject("{\"returncode\":0}")));

        List<CarAssistant> sites = ConnUnPackParam.carAssistantInfos(
                new JSONArray("[{\"carSiteId\":\"3\",\"name\":\"58\"},\"bad\"]"));
        assertEquals(1, sites.size());
        assertEquals("3", sites.get(0).getCarSiteId());
    }
}
