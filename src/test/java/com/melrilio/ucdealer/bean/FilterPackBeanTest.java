/*
 * Exercises choosing options in a filter config and what that choice sends. Each test parses
 * CONFIG with Gson into a fresh FilterPackBean, then selects options through updateItemData on
 * items held by that pack. It reads the result back from the same pack: the request map, the title
 * lists, the selected list, the default bar and the restoration from a stored map. getFilterMap is
 * read from the pack after changing an item, so the items are changed in place and the pack sees
 * the change.
 */
package com.melrilio.ucdealer.bean;

import android.app.Application;

import com.google.gson.Gson;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Choosing options in the filter config and what the choice sends: FilterItemOneBean and
 * FilterOrderBean.updateItemData, FilterPackBean's selected list, default bar and request map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterPackBeanTest {

    /**
     * A small copy of the shipped layout. The first group holds brand, location, price (type 1,
     * single choice, with a custom-range sub-list), source, color (type 2, multiple choice) and
     * age. The second group holds the picture-only switch, and the order list and the CustomPrices
     * range config follow. Every unlimited option has an empty value.
     */
    private static final String CONFIG = "{\"version\":\"1\",\"filter\":[{\"items\":["
            + "{\"title\":\"品牌\",\"key\":\"brand\",\"type\":\"0\",\"selected\":\"0\"},"
            + "{\"title\":\"所在地\",\"key\":\"location\",\"type\":\"0\",\"selected\":\"0\"},"
            + "{\"title\":\"价格\",\"key\":\"priceregion\",\"type\":\"1\",\"selected\":\"0\",\"items\":["
            + "{\"selected\":\"0\",\"items\":[" + option("不限", "") + "," + option("3万以下", "0-3") + "," + option("3-5万", "3-5") + "]},"
            + "{\"selected\":\"0\",\"items\":[{\"title\":\"自定义\",\"key\":\"CustomPrices\",\"type\":\"6\",\"selected\":\"0\"}]}]},"
            + "{\"title\":\"来源\",\"key\":\"stype\",\"type\":\"1\",\"selected\":\"0\",\"items\":["
            + "{\"selected\":\"0\",\"items\":[" + option("不限", "") + "," + option("商家", "1") + "]}]},"
            + "{\"title\":\"颜色\",\"key\":\"color\",\"type\":\"2\",\"selected\":\"0\",\"items\":["
            + "{\"selected\":\"0\",\"items\":[" + option("不限", "") + "," + option("黑色", "1") + "," + option("白色", "2") + "]}]},"
            + "{\"title\":\"车龄\",\"key\":\"registeageregion\",\"type\":\"1\",\"selected\":\"0\",\"items\":["
            + "{\"selected\":\"0\",\"items\":[" + option("不限", "") + "," + option("1年内", "0-1") + "]}]}]},"
            + "{\"items\":[{\"title\":\"有图车源\",\"key\":\"ispic\",\"type\":\"3\",\"value\":\"1\",\"selected\":\"0\"}]}],"
            + "\"order\":{\"title\":\"排序\",\"key\":\"orderby\",\"selected\":\"0\",\"items\":["
            + option("默认排序", "") + "," + option("价格最低", "1") + "]},"
            + "\"config\":{\"CustomPrices\":{\"startRangeTitle\":[\"0万\"],\"startRangeValue\":[\"0\"],"
            + "\"endRangeTitle\":[\"10万\"],\"endRangeValue\":[\"10\"],\"unit\":\"万元\"}}}";

    /**
     * Rebuilt by parseConfig before every test, so a selection made in one test cannot leak into
     * the next.
     */
    private FilterPackBean pack;
    private FilterItemOneBean price;
    private FilterItemOneBean color;

    /**
     * Builds one unselected option. The title and value are pasted in without escaping, so they
     * must not contain quotes.
     */
    private static String option(String title, String value) {
        return "{\"title\":\"" + title + "\",\"value\":\"" + value + "\",\"selected\":\"0\"}";
    }

    @Before
    public void parseConfig() {
        pack = new Gson().fromJson(CONFIG, FilterPackBean.class);
        // Indexes into the first group: index 2 is price and index 4 is color, in CONFIG's order.
        // Reordering CONFIG breaks these lookups.
        price = pack.getFilter().get(0).getItems().get(2);
        color = pack.getFilter().get(0).getItems().get(4);
    }

    @Test
    public void singleChoiceKeepsOneOptionAndUnlimitedClearsTheCriterion() {
        // The arguments are updateItemData(group, option). Choosing option 1 and then option 2 in
        // group 0 leaves only option 2 selected, so the map holds "3-5" and option 1 falls back to
        // "0".
        price.updateItemData(0, 1);
        price.updateItemData(0, 2);
        assertEquals("3-5", pack.getFilterMap().get("priceregion"));
        assertEquals("0", price.getItems().get(0).getItems().get(1).getSelected());

        // Option 0 is the unlimited row with an empty value. Choosing it resets the item's own
        // flag to "0" and removes priceregion from the map, yet the title map still lists the
        // unlimited title.
        price.updateItemData(0, 0);
        assertEquals("0", price.getSelected());
        assertFalse(pack.getFilterMap().containsKey("priceregion"));
        assertEquals(Arrays.asList("不限"), FilterPackBean.getSelectedTitleMap(price).get("价格"));
    }

    @Test
    public void multipleChoiceTogglesJoinsValuesAndUnlimitedExcludesTheRest() {
        // Multiple choice joins the selected values with commas in option order, giving "1,2".
        // Choosing option 1 again toggles it off and leaves "2".
        color.updateItemData(0, 1);
        color.updateItemData(0, 2);
        assertEquals("1,2", pack.getFilterMap().get("color"));
        color.updateItemData(0, 1);
        assertEquals("2", pack.getFilterMap().get("color"));

        // Choosing unlimited drops every other choice. Choosing a real option afterwards deselects
        // unlimited again, so the two are never held at once.
        color.updateItemData(0, 0);
        assertFalse(pack.getFilterMap().containsKey("color"));
        color.updateItemData(0, 1);
        assertEquals("0", color.getItems().get(0).getItems().get(0).getSelected());
        assertEquals("1", pack.getFilterMap().get("color"));
    }

    @Test
    public void orderSendsTheChosenValueAndTheDefaultRowSendsNothing() {
        // The order's updateItemData takes only the row index. Row 1 sends its value under orderby
        // and lists its title under the order's title.
        pack.getOrder().updateItemData(1);
        assertEquals("1", pack.getFilterMap().get("orderby"));
        assertEquals(Arrays.asList("价格最低"), FilterPackBean.getSelectedTitleMap(pack.getOrder()).get("排序"));
        // Row 0 has an empty value, so no orderby entry is sent at all.
        pack.getOrder().updateItemData(0);
        assertNull(pack.getFilterMap().get("orderby"));
    }

    @Test
    public void selectedListLeavesTheCityOutAndTheDefaultBarPutsTheSourceFirst() {
        // An empty city bean and a null brand, series and spec still leave a brand entry: brand
        // counts as selected and brandid is sent as "0".
        pack.setCityBean(new SelectCityBean());
        pack.setBrandSeriesSpec(null, null, null);
        price.updateItemData(0, 1);
        // Location is left out of the selected list even though a city bean is set. Brand comes
        // first, then the price chosen above.
        assertEquals(Arrays.asList("brand", "priceregion"), keys(pack.getSelectedList()));
        // The default bar puts stype ahead of brand, although source comes after brand and price
        // in CONFIG.
        assertEquals(Arrays.asList("stype", "brand", "priceregion", "registeageregion"), keys(pack.getDefaultFilter()));
        assertEquals("0", pack.getBrandMap().get("brandid"));
    }

    @Test
    public void aStoredFilterMapRestoresTheSameChoiceAndACustomRangeWithItsUnit() throws Exception {
        // Chooses colors 1 and 2 and the 3-5 price, then switches on the picture item in the
        // second group by setting its flag directly.
        color.updateItemData(0, 1);
        color.updateItemData(0, 2);
        price.updateItemData(0, 2);
        pack.getFilter().get(1).getItems().get(0).setSelected("1");
        HashMap<String, String> sent = pack.getFilterMap();

        // A newly parsed pack restored from the sent map must produce an equal map, so every
        // chosen key round-trips.
        FilterPackBean restored = new Gson().fromJson(CONFIG, FilterPackBean.class);
        restored.setSelectedItemByMap(sent);
        assertEquals(sent, restored.getFilterMap());

        // "5-10" matches none of price's preset options. It is still sent as given, and
        // getSelectedTitleMap2 shows it with the unit from the CustomPrices config appended,
        // giving "5-10万元".
        HashMap<String, String> custom = new HashMap<String, String>();
        custom.put("priceregion", "5-10");
        FilterPackBean ranged = new Gson().fromJson(CONFIG, FilterPackBean.class);
        ranged.setSelectedItemByMap(custom);
        FilterItemOneBean rangedPrice = ranged.getFilter().get(0).getItems().get(2);
        assertEquals("5-10", ranged.getFilterMap().get("priceregion"));
        assertEquals(Arrays.asList("5-10万元"), FilterPackBean.getSelectedTitleMap2(rangedPrice).get("价格"));
        assertEquals("万元", ranged.getCustom("CustomPrices").getUnit());
    }

    /**
     * Collects keys in list order, so the assertions using it also check order.
     */
    private static List<String> keys(List<FilterItemOneBean> items) {
        List<String> keys = new ArrayList<String>();
        for (FilterItemOneBean item : items) {
            keys.add(item.getKey());
        }
        return keys;
    }
}
