/*
 * Checks rules behind the car detail and dealer screens without starting any activity, using a
 * plain Application. It covers the picture strip adapter's count and index wrapping, and Gson
 * mapping of the market assistant answer. It also covers ConnUnPackParam.stripMerchant on a dealer
 * answer and its null cases, and carInfoDetail keeping the product name and the province in
 * separate fields.
 */
package com.melrilio.ucdealer.activity.buycar;

import android.app.Application;

import com.google.gson.Gson;
import com.melrilio.ucdealer.activity.buycar.cardetailold.CarDetailSingleImageAdapter;
import com.melrilio.ucdealer.activity.buycar.cardetailold.CollectCarAssistantEntity;
import com.melrilio.ucdealer.bean.MerchantInfo;
import com.melrilio.ucdealer.network.ConnUnPackParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Rules behind the car detail and dealer screens: the endless picture strip, the market
 * assistant's answer and the dealer answer (the calendar's first weekday is SpecialCalendarTest's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarDetailRulesTest {

    @Test
    public void pictureStripLoopsOverSeveralPicturesAndHoldsASingleOneStill() {
        List<String> small = Arrays.asList("s1.jpg", "s2.jpg", "s3.jpg");
        CarDetailSingleImageAdapter strip = new CarDetailSingleImageAdapter(null, small, small, null, 4);
        // With three pictures the count is Integer.MAX_VALUE so the pager can keep scrolling.
        // getImageIndex maps a page back by remainder: 3 % 3 = 0 and 5 % 3 = 2.
        assertEquals(Integer.MAX_VALUE, strip.getCount());
        assertEquals(0, strip.getImageIndex(3));
        assertEquals(2, strip.getImageIndex(5));

        List<String> one = Collections.singletonList("s1.jpg");
        // A single picture gives a count of 1, so the strip does not loop.
        assertEquals(1, new CarDetailSingleImageAdapter(null, one, one, null, 4).getCount());
    }

    @Test
    public void marketAssistantAnswerCarriesCodeMessageAndTheSummary() {
        CollectCarAssistantEntity ok = new Gson().fromJson("{\"returncode\":0,\"message\":\"\",\"result\":"
                + "{\"QuotePriceCount\":12,\"Focus\":30,\"localselledcount\":4,\"minpriceselled\":8.5,"
                + "\"maxpriceselled\":11.2,\"newcarprice\":125800}}", CollectCarAssistantEntity.class);
        // newcarprice 125800 must read as a long and maxpriceselled 11.2 as a double, compared
        // within 0.001.
        assertEquals(0, ok.getReturncode());
        assertEquals(12, ok.getResult().getQuotePriceCount());
        assertEquals(125800L, ok.getResult().getNewcarprice());
        assertEquals(11.2, ok.getResult().getMaxpriceselled(), 0.001);

        CollectCarAssistantEntity refused = new Gson().fromJson("{\"returncode\":2010,\"message\":\"暂无数据\"}",
                CollectCarAssistantEntity.class);
        assertEquals("暂无数据", refused.getMessage());
        // An error answer without a result object leaves getResult null, and its message carries
        // the text.
        assertNull(refused.getResult());
    }

    @Test
    public void dealerAnswerFillsTheDealerAndAMissingResultGivesNone() throws Exception {
        MerchantInfo dealer = ConnUnPackParam.stripMerchant(new JSONObject("{\"returncode\":0,\"result\":{"
                + "\"userName\":\"顺达二手车\",\"pName\":\"河北\",\"cName\":\"石家庄\",\"managetype\":\"综合\","
                + "\"phone\":\"0311-5550100\",\"address\":\"中华大街1号\",\"latitude\":38.04,\"longtitude\":114.51}}"), 2);
        assertEquals("顺达二手车", dealer.getUserName());
        assertEquals("石家庄", dealer.getcName());
        // The coordinate key is spelled longtitude in both the JSON and the getter, and 114.51
        // must come through as a double.
        assertEquals(114.51, dealer.getLongtitude(), 0.0001);

        // Both a null result and an answer with no result key give null rather than an empty
        // MerchantInfo; the second also has a non-zero returncode.
        assertNull(ConnUnPackParam.stripMerchant(new JSONObject("{\"returncode\":0,\"result\":null}"), 2));
        assertNull(ConnUnPackParam.stripMerchant(new JSONObject("{\"returncode\":2049005}"), 2));
    }

    @Test
    public void carDetailKeepsTheSpecNameAndTheProvinceApart() throws Exception {
        com.melrilio.ucdealer.bean.CarInfoBean car = ConnUnPackParam.carInfoDetail(new JSONObject("{\"returncode\":0,"
                + "\"result\":{\"carid\":7,\"productname\":\"2016款 1.6L 自动\",\"provinceName\":\"河北\",\"cityName\":\"石家庄\"}}"));
        // productname and provinceName come from different JSON keys and must land in different
        // getters.
        assertEquals("2016款 1.6L 自动", car.getProductName());
        assertEquals("河北", car.getProvinceName());
    }
}
