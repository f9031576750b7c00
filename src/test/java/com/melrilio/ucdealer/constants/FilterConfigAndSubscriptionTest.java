/*
 * Runs the shipped filter config, loaded through the FilterData singleton, the way the search and
 * subscription screens use it. It also parses a subscription list answer through
 * ConnUnPackParam.getSubscriptionListEntity into SubscriptionBean. Tests that change selections
 * work on a deep copy of the singleton's pack, so the pack FilterData holds keeps its shipped
 * state. The subscription-config test reads both the trimmed subscription pack and that full pack
 * from the same FilterData instance.
 */
package com.melrilio.ucdealer.constants;

import android.app.Application;

import com.melrilio.ucdealer.bean.FilterItemOneBean;
import com.melrilio.ucdealer.bean.FilterPackBean;
import com.melrilio.ucdealer.bean.SubscriptionBean;
import com.melrilio.ucdealer.network.ConnUnPackParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The shipped filter config (assets/filter.json through FilterData) as the search and subscription
 * screens use it, and the subscription list the server answers (ConnUnPackParam, SubscriptionBean).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterConfigAndSubscriptionTest {

    /**
     * deepCopy keeps setSelectedItemByMap from writing into the pack FilterData holds, which other
     * tests read as shipped.
     */
    private FilterPackBean shipped() throws Exception {
        return (FilterPackBean) FilterData.getInstance(RuntimeEnvironment.getApplication()).getObj().deepCopy();
    }

    @Test
    public void shippedConfigFeedsTheBarThePersonalListAndTheCustomRanges() throws Exception {
        FilterPackBean pack = shipped();
        // In the shipped config the source key is sourceid, not stype as in FilterPackBeanTest's
        // config.
        assertEquals(Arrays.asList("sourceid", "brand", "priceregion", "registeageregion"), keys(pack.getDefaultFilter()));

        HashMap<String, String> personal = new HashMap<String, String>();
        personal.put("sourceid", "1");
        pack.setSelectedItemByMap(personal);
        assertEquals("1", pack.getFilterMap().get("sourceid"));

        // The stored values are an open-ended price, a mileage range and two level ids joined by a
        // comma. All three must come back unchanged from getFilterMap after restoring.
        HashMap<String, String> stored = new HashMap<String, String>();
        stored.put("priceregion", "50-0");
        stored.put("mileageregion", "2-6");
        stored.put("levelid", "3,9");
        FilterPackBean restored = shipped();
        restored.setSelectedItemByMap(stored);
        assertEquals(stored, restored.getFilterMap());
        // For each custom-range config, the title and value lists must have the same length, since
        // titles and values are paired by index. The config name serves as the failure message.
        for (String custom : new String[]{"CustomPrices", "CustomMileages", "CustomRegisteageregions"}) {
            assertEquals(custom, restored.getCustom(custom).getStartRangeTitle().size(),
                    restored.getCustom(custom).getStartRangeValue().size());
        }
    }

    @Test
    public void subscriptionConfigKeepsOnlyBrandPriceMileageAndAgeAndLeavesTheFullOneWhole() throws Exception {
        FilterData data = FilterData.getInstance(RuntimeEnvironment.getApplication());
        // The subscription pack has a single group with only these four keys, in this order. The
        // full pack still has two groups and fourteen items, so building the subscription pack
        // must not trim the shared one.
        FilterPackBean subscribe = data.getSubscribeBean();
        assertEquals(1, subscribe.getFilter().size());
        assertEquals(Arrays.asList("brand", "priceregion", "mileageregion", "registeageregion"),
                keys(subscribe.getFilter().get(0).getItems()));
        assertEquals(2, data.getObj().getFilter().size());
        assertEquals(14, keys(data.getObj().getFilter().get(0).getItems()).size()
                + keys(data.getObj().getFilter().get(1).getItems()).size());
    }

    @Test
    public void subscriptionListReadsTheServerKeysAndShowsTheChosenCriteria() throws Exception {
        // One product carrying every key the answer may hold. The count field becomes concernNum,
        // sourceid becomes linktype and gearboxid becomes gearbox.
        JSONObject answer = new JSONObject("{\"returncode\":0,\"message\":\"\",\"result\":{\"productlist\":["
                + "{\"id\":\"7\",\"Name\":\"宝马3系\",\"brandId\":\"15\",\"seriesId\":\"66\",\"specId\":\"0\",\"count\":\"12\","
                + "\"sourceid\":\"2\",\"gearboxid\":\"2\",\"priceregion\":\"10-0\",\"mileageregion\":\"0-6\","
                + "\"registeageregion\":\"0-3\",\"levelid\":\"9\",\"color\":\"0\",\"displacement\":\"1.7-2\","
                + "\"countryid\":\"0\",\"countrytype\":\"0\",\"powertrain\":\"0\",\"structure\":\"0\",\"haswarranty\":\"0\","
                + "\"extrepair\":\"0\",\"isnewcar\":\"0\",\"dealertype\":\"0\",\"ispic\":\"1\",\"lastdate\":\"2016-05-01\"}]}}");
        List<SubscriptionBean> list = ConnUnPackParam.getSubscriptionListEntity(answer);
        SubscriptionBean bean = list.get(0);
        assertEquals("2", bean.getLinktype());
        assertEquals("2", bean.getGearbox());
        assertEquals("12", bean.getConcernNum());
        // toViewString puts a space after each shown criterion. Keys whose value is "0" (color,
        // countryid and the others here) add nothing, and ispic 1 adds the picture-only text.
        assertEquals("10万以上 6万公里以下 3年以内、全部SUV 自动挡 1.7L－2.0L 商家 只看有图 ", bean.toViewString());
        // Everything in this product except id and priceregion is missing.
        SubscriptionBean unset = ConnUnPackParam.getSubscriptionListEntity(new JSONObject(   // no flag key: no flag chosen
                "{\"returncode\":0,\"result\":{\"productlist\":[{\"id\":\"8\",\"priceregion\":\"10-0\"}]}}")).get(0);
        // The absent keys show nothing, the same as keys set to "0".
        assertEquals("10万以上 ", unset.toViewString());

        // A null result gives a null list, while an empty productlist gives a non-null list even
        // without a returncode.
        assertNull(ConnUnPackParam.getSubscriptionListEntity(new JSONObject("{\"returncode\":0,\"result\":null}")));
        assertNotNull(ConnUnPackParam.getSubscriptionListEntity(new JSONObject("{\"result\":{\"productlist\":[]}}")));
    }

    private static List<String> keys(List<FilterItemOneBean> items) {
        List<String> keys = new ArrayList<String>();
        for (FilterItemOneBean item : items) {
            keys.add(item.getKey());
        }
        return keys;
    }
}
