/*
 * Holds one complete filter state: the filter tree, the sort order, config, the chosen
 * brand/series/specs and the city, and converts it between request parameters and display titles.
 * setSelectedItemByMap writes "1"/"0" selection flags into a three-level tree (FilterBean →
 * FilterItemOneBean → FilterItemTwoBean → FilterItemBean) from a key/value map. getFilterMap reads
 * those flags back into a key/value map through the static getSelectedkeyValueMap overloads. The
 * getSelectedTitleMap variants turn the same flags into titles for display. Every walk branches on
 * the level-one item's type string "1" to "5", and each type stores its choice differently.
 */
package com.melrilio.ucdealer.bean;

import android.text.TextUtils;

import com.melrilio.ucdealer.funcmodule.cityselect.CityModel;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;
import com.melrilio.ucdealer.util.StringCheckUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilterPackBean implements java.io.Serializable, Cloneable {
    /**
     * Only read and written through getVersion/setVersion; nothing else here uses it.
     */
    private String version;//版本号
    private MBrandsBean brand;
    private MSeriesBean series;
    /**
     * Several specs may be chosen at once; getBrandMap joins their ids, and getShowBrandTitle
     * shows only the first one's name.
     */
    private List<MSpecBean> specs;
    private ArrayList<FilterBean> filter;
    private FilterOrderBean order;//排序
    private FilterConfigBean config;//配置信息
    /**
     * Converted to request parameters by CityModel.getCityMap; setCityBean also flags the
     * "location" level-one item as selected.
     */
    private SelectCityBean cityBean;

    public FilterPackBean() {
    }

    /**
     * 深度复制
     */
    public Object deepCopy() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();// 将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。
        // 所以利用这个特性可以实现对象的深拷贝
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return ois.readObject();// 返回生成的新对象
    }

    /**
     * @param map 按 key-value 设置各过滤项的选中状态
     */
    public void setSelectedItemByMap(HashMap<String, String> map) {
        // A null or empty map returns at once and changes nothing. The pass only sets flags on
        // matches; selections that were already set are left as they are, except for the type-6
        // "0" case below. filter must be non-null.
        if (map != null && map.size() > 0) {
            for (FilterBean itemFilter : filter) {
                for (FilterItemOneBean item1 : itemFilter.getItems()) {
                    // Type "0" level-one items are never touched by the map.
                    if (!"0".equals(item1.getType())) {
                        if ("1".equals(item1.getType())) {

                            // Type "1" is single-choice: the map value for the level-one key is
                            // compared against each leaf's value.
                            String selectedValue = map.get(item1.getKey());

                            if (!TextUtils.isEmpty(selectedValue)) {
                                for (FilterItemTwoBean item2 : item1.getItems()) {
                                    // The flag is checked on every group. Once a match sets item1
                                    // to "1", the remaining groups of that item are skipped.
                                    if ("0".equals(item1.getSelected())) {
                                        for (FilterItemBean item3 : item2.getItems()) {
                                            // Type "6" leaves take a custom value instead of
                                            // matching a fixed value. Any value other than "0" is
                                            // stored on the leaf, and a unit is chosen by the leaf
                                            // key: value "10" under CustomPrices gives subtitle
                                            // "10万元".
                                            if ("6".equals(item3.getType())) {
                                                if (!"0".equals(selectedValue)) {
                                                    item3.setValue(selectedValue);

                                                    if ("CustomMileages".equals(item3.getKey())) {
                                                        item3.setSubtitle(selectedValue + "万公里");
                                                    } else if ("CustomPrices".equals(item3.getKey())) {
                                                        item3.setSubtitle(selectedValue + "万元");
                                                    } else if ("CustomRegisteageregions".equals(item3.getKey())) {
                                                        item3.setSubtitle(selectedValue + "年");
                                                    }
                                                    item1.setSelected("1");
                                                    item2.setSelected("1");
                                                    item3.setSelected("1");
                                                    break;
                                                } else {
                                                    item3.setSubtitle(null);
                                                    item3.setValue(null);
                                                    item1.setSelected("0");
                                                    item2.setSelected("0");
                                                    item3.setSelected("0");
                                                }
                                            } else if (selectedValue.equals(item3.getValue())) {
                                                item1.setSelected("1");
                                                item2.setSelected("1");
                                                item3.setSelected("1");
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else if ("2".equals(item1.getType())) {
                            // Type "2" is multi-select: the map value is a comma-separated list,
                            // and each leaf whose value equals one of the parts is selected.
                            String selectedValue = map.get(item1.getKey());

                            if (!TextUtils.isEmpty(selectedValue)) {
                                for (FilterItemTwoBean item2 : item1.getItems()) {
                                    for (FilterItemBean item3 : item2.getItems()) {
                                        // The combined leaf value "8,9,10,11,20" would never equal
                                        // a single split part. It is therefore selected when that
                                        // whole text occurs anywhere in the map value, for example
                                        // "1,8,9,10,11,20".
                                        if ("8,9,10,11,20".equals(item3.getValue()) && selectedValue.indexOf("8,9,10,11,20") >= 0) {
                                            // 组合值整体包含时直接选中
                                            item1.setSelected("1");
                                            item2.setSelected("1");
                                            item3.setSelected("1");

                                        } else {
                                            String[] split = selectedValue.split(",");
                                            for (String s : split) {
                                                if (s.equals(item3.getValue())) {
                                                    item1.setSelected("1");
                                                    item2.setSelected("1");
                                                    item3.setSelected("1");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if ("3".equals(item1.getType())) {
                            // Type "3" has no children: the level-one item is selected only when
                            // its own value equals the map value exactly.
                            if (map.containsKey(item1.getKey()) && item1.getValue().equals(map.get(item1.getKey()))) {
                                item1.setSelected("1");
                            }

                        } else if ("4".equals(item1.getType())) {
                            // Type "4" is looked up per leaf key rather than per level-one key.
                            // Each leaf key's map value is comma-split, so key "a" = "1,3" selects
                            // leaves valued "1" and "3" under key "a".
                            for (FilterItemTwoBean item2 : item1.getItems()) {
                                for (FilterItemBean item3 : item2.getItems()) {
                                    if (map.get(item3.getKey()) != null) {
                                        String[] split = map.get(item3.getKey()).split(",");
                                        for (String s : split) {
                                            if (s.equals(item3.getValue())) {
                                                item1.setSelected("1");
                                                item2.setSelected("1");
                                                item3.setSelected("1");
                                            }
                                        }
                                    }
                                }
                            }
                        } else if ("5".equals(item1.getType())) {
                            // Type "5" also uses per-leaf keys, but it needs an exact, unsplit
                            // value match.
                            for (FilterItemTwoBean item2 : item1.getItems()) {
                                for (FilterItemBean item3 : item2.getItems()) {
                                    if (map.containsKey(item3.getKey()) && item3.getValue().equals(map.get(item3.getKey()))) {
                                        item1.setSelected("1");
                                        item2.setSelected("1");
                                        item3.setSelected("1");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Flags only the first level-one item whose key matches, across all groups. key must be
     * non-null.
     */
    private void setItemOneTitleValue(String key) {
        // 只选中第一个匹配 key 的一级过滤项
        outer:
        for (FilterBean item : filter) {
            for (FilterItemOneBean item1 : item.getItems()) {
                if (key.equals(item1.getKey())) {
                    item1.setSelected("1");
                    break outer;
                }
            }
        }
    }

    /**
     * Builds the default filter list from the first FilterBean group only. Items titled "来源" come
     * first, then items keyed brand, priceregion and registeageregion in the order they appear in
     * that group.
     */
    public ArrayList<FilterItemOneBean> getDefaultFilter() {
        ArrayList<FilterItemOneBean> result = new ArrayList<FilterItemOneBean>();

        for (FilterItemOneBean item : getFilter().get(0).getItems()) {
            if ("来源".equals(item.getTitle())) {
                result.add(item);
            }
        }
        for (FilterItemOneBean item : getFilter().get(0).getItems()) {
            if ("brand".equals(item.getKey())) {
                result.add(item);
            } else if ("priceregion".equals(item.getKey())) {
                result.add(item);
            } else if ("registeageregion".equals(item.getKey())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Collects every selected level-one item across all groups. The location item is left out even
     * when it is flagged.
     */
    public ArrayList<FilterItemOneBean> getSelectedList() {
        ArrayList<FilterItemOneBean> result = new ArrayList<FilterItemOneBean>();

        for (FilterBean item : filter) {
            for (FilterItemOneBean item1 : item.getItems()) {
                if ("1".equals(item1.getSelected()) && !"location".equals(item1.getKey())) {
                    result.add(item1);
                }
            }
        }
        return result;
    }

    /**
     * 获取排序方式的标题map
     */
    public static HashMap<String, ArrayList<String>> getSelectedTitleMap(FilterOrderBean order) {
        HashMap<String, ArrayList<String>> resuslt = new HashMap<String, ArrayList<String>>();
        ArrayList<String> smallResult = new ArrayList<String>();


        if (order != null && order.getItems() != null && order.getItems().size() > 0) {
            smallResult.add(order.getItems().get(0).getTitle());
            if ("1".equals(order.getSelected())) {
                for (FilterItemBean item3 : order.getItems()) {
                    if ("1".equals(item3.getSelected())) {
                        smallResult.clear();
                        smallResult.add(item3.getTitle());
                    }
                }
            }
        } else {
            //没有排序方式
            resuslt = null;
            return resuslt;
        }
        resuslt.put(order.getTitle(), smallResult);
        return resuslt;
    }

    /**
     * Maps the level-one title to the titles of its selected leaves. When nothing is selected, or
     * the type is unknown, the list is ["不限"], so the method never returns null.
     */
    public static HashMap<String, ArrayList<String>> getSelectedTitleMap(FilterItemOneBean item1) {
        HashMap<String, ArrayList<String>> resuslt = new HashMap<String, ArrayList<String>>();
        ArrayList<String> smallResult = null;

        if ("1".equals(item1.getSelected())) {
            smallResult = new ArrayList<String>();
            // Within each selected group, only the first selected leaf is taken; each selected
            // group can add one title.
            if ("1".equals(item1.getType())) {/*单选*/
                for (FilterItemTwoBean item2 : item1.getItems()) {
                    if ("1".equals(item2.getSelected())) {
                        for (FilterItemBean item3 : item2.getItems()) {
                            if ("1".equals(item3.getSelected())) {
                                smallResult.add(item3.getTitle());
                                break;/* 跳出此次循环 */
                            }
                        }
                    }
                }
            } else if ("2".equals(item1.getType())) {/*多选*/
                smallResult = new ArrayList<String>();
                // isBack stops the whole walk once a selected leaf with an empty value has been
                // added. Its title then becomes the last entry, and later groups are not read.
                boolean isBack = false;
                for (FilterItemTwoBean item2 : item1.getItems()) {
                    if (isBack) {
                        break;
                    }
                    if ("1".equals(item2.getSelected())) {
                        for (FilterItemBean item3 : item2.getItems()) {
                            if ("1".equals(item3.getSelected())) {
                                if (!TextUtils.isEmpty(item3.getValue())) {
                                    smallResult.add(item3.getTitle());
                                } else {
                                    smallResult.add(item3.getTitle());
                                    isBack = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if ("3".equals(item1.getType())) {/*直接过滤*/
                smallResult = new ArrayList<String>();
                smallResult.add(item1.getTitle());
            } else if ("4".equals(item1.getType())) {/*多key*/
                smallResult = new ArrayList<String>();
                for (FilterItemTwoBean item2 : item1.getItems()) {
                    if ("1".equals(item2.getSelected())) {
                        for (FilterItemBean item3 : item2.getItems()) {
                            if ("1".equals(item3.getSelected())) {
                                smallResult.add(item3.getTitle());
                            }
                        }
                    }
                }
            } else if ("5".equals(item1.getType())) {/*单选多key*/
                smallResult = new ArrayList<String>();
                for (FilterItemTwoBean item2 : item1.getItems()) {
                    if ("1".equals(item2.getSelected())) {
                        for (FilterItemBean item3 : item2.getItems()) {
                            if ("1".equals(item3.getSelected())) {
                                smallResult.add(item3.getTitle());
                                break;/* 跳出此次循环 */
                            }
                        }
                    }
                }
            }
        }
        // Falls back to "不限" for both a null list (item not selected) and an empty one.
        if (smallResult == null || smallResult.size() < 1) {
            smallResult = new ArrayList<String>();
            smallResult.add("不限");
        }
        resuslt.put(item1.getTitle(), smallResult);
        return resuslt;
    }

    /**
     * Same walk as getSelectedTitleMap, with two differences. Type-6 leaves show their subtitle,
     * such as "10万元", instead of their title. The method also returns null rather than a "不限"
     * entry when nothing is selected.
     */
    public static HashMap<String, ArrayList<String>> getSelectedTitleMap2(FilterItemOneBean item1) {
        HashMap<String, ArrayList<String>> resuslt = new HashMap<String, ArrayList<String>>();
        ArrayList<String> smallResult = null;

        if ("1".equals(item1.getSelected())) {
            smallResult = new ArrayList<String>();
            if ("1".equals(item1.getType())) {/*单选*/
                for (FilterItemTwoBean item2 : item1.getItems()) {
                    if ("1".equals(item2.getSelected())) {
                        for (FilterItemBean item3 : item2.getItems()) {
                            if ("1".equals(item3.getSelected())) {
                                if ("6".equals(item3.getType())) {
                                    smallResult.add(item3.getSubtitle());
                                } else {
                                    smallResult.add(item3.getTitle());
                                }
                                break;/* 跳出此次循环 */
                            }
                        }
                    }
                }
            } else if ("2".equals(item1.getType())) {/*多选*/
                smallResult = new ArrayList<String>();
                for (FilterItemTwoBean item2 : item1.getItems()) {
                    if ("1".equals(item2.getSelected())) {
                        for (FilterItemBean item3 : item2.getItems()) {
                            if ("1".equals(item3.getSelected())) {
                                smallResult.add(item3.getTitle());
                            }
                        }
                    }
                }
            } else if ("3".equals(item1.getType())) {/*直接过滤*/
                smallResult = new ArrayList<String>();
                smallResult.add(item1.getTitle());
            } else if ("4".equals(item1.getType())) {/*多key*/
                smallResult = new ArrayList<String>();
                for (FilterItemTwoBean item2 : item1.getItems()) {
                    if ("1".equals(item2.getSelected())) {
                        for (FilterItemBean item3 : item2.getItems()) {
                            if ("1".equals(item3.getSelected())) {
                                smallResult.add(item3.getTitle());
                            }
                        }
                    }
                }
            } else if ("5".equals(item1.getType())) {/*单选多key*/
                smallResult = new ArrayList<String>();
                for (FilterItemTwoBean item2 : item1.getItems()) {
                    if ("1".equals(item2.getSelected())) {
                        for (FilterItemBean item3 : item2.getItems()) {
                            if ("1".equals(item3.getSelected())) {
                                smallResult.add(item3.getTitle());
                                break;/* 跳出此次循环 */
                            }
                        }
                    }
                }
            }
        }

        if (smallResult != null && smallResult.size() > 0) {
            resuslt = new HashMap<String, ArrayList<String>>();
            resuslt.put(item1.getTitle(), smallResult);
            return resuslt;
        } else {
            return null;
        }
    }

    /**
     * Returns the order key mapped to the value of the first selected option. It returns null when
     * the order is not flagged or no option is flagged. order must be non-null.
     */
    public static HashMap<String, String> getSelectedkeyValueMap(FilterOrderBean order) {
        if ("1".equals(order.getSelected())) {
            for (FilterItemBean item3 : order.getItems()) {
                if ("1".equals(item3.getSelected())) {
                    HashMap<String, String> result = new HashMap<String, String>();
                    result.put(order.getKey(), item3.getValue());
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Converts one level-one item's selection into request parameters. Keys and values come either
     * from the level-one item or, for types 4 and 5, from the leaves. The result is null when the
     * item is unselected or nothing usable is found.
     */
    public static HashMap<String, String> getSelectedkeyValueMap(FilterItemOneBean item1) {
        HashMap<String, String> resuslt = null;

        if ("1".equals(item1.getSelected())) {
            if ("1".equals(item1.getType())) {/*单选*/
                String value = null;
                // The break leaves only the inner loop. If more than one group is selected, the
                // first selected leaf of the last such group supplies the value.
                for (FilterItemTwoBean item2 : item1.getItems()) {
                    if ("1".equals(item2.getSelected())) {
                        for (FilterItemBean item3 : item2.getItems()) {
                            if ("1".equals(item3.getSelected())) {
                                value = item3.getValue();
                                break;/* 跳出此次循环 */
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(item1.getKey()) && !TextUtils.isEmpty(value)) {
                    resuslt = new HashMap<String, String>();
                    resuslt.put(item1.getKey(), value);
                }
            } else if ("2".equals(item1.getType())) {/*多选*/
                // Joins the selected leaf values with commas and trims the trailing comma: leaves
                // "8" and "9" give "8,9".
                StringBuffer buffer = new StringBuffer();
                for (FilterItemTwoBean item2 : item1.getItems()) {
                    if ("1".equals(item2.getSelected())) {
                        for (FilterItemBean item3 : item2.getItems()) {
                            if ("1".equals(item3.getSelected())) {
                                buffer.append(item3.getValue()).append(",");

                            }
                        }
                    }
                }
                String value = buffer.toString();
                if (value.endsWith(",")) {
                    value = value.substring(0, value.length() - 1);
                }
                if (!TextUtils.isEmpty(item1.getKey()) && !TextUtils.isEmpty(value)) {
                    resuslt = new HashMap<String, String>();
                    resuslt.put(item1.getKey(), value);
                }
            } else if ("3".equals(item1.getType())) {/*直接过滤*/
                if (!TextUtils.isEmpty(item1.getKey()) && !TextUtils.isEmpty(item1.getValue())) {
                    resuslt = new HashMap<String, String>();
                    resuslt.put(item1.getKey(), item1.getValue());
                }
            } else if ("4".equals(item1.getType())) {/*多key*/
                // Leaves sharing a key are merged: two selected leaves keyed "a" with values "1"
                // and "2" give "a" = "1,2". A null value is appended as the text "null".
                resuslt = new HashMap<String, String>();
                for (FilterItemTwoBean item2 : item1.getItems()) {
                    if ("1".equals(item2.getSelected())) {
                        for (FilterItemBean item3 : item2.getItems()) {
                            if ("1".equals(item3.getSelected())) {
                                String value = item3.getValue();
                                if (resuslt.containsKey(item3.getKey())) {
                                    value = resuslt.get(item3.getKey()) + "," + value;
                                }
                                resuslt.put(item3.getKey(), value);
                            }
                        }
                    }
                }
            } else if ("5".equals(item1.getType())) {/*单选多key*/
                // A new map is made for each usable selected leaf, so only the last one survives.
                for (FilterItemTwoBean item2 : item1.getItems()) {
                    if ("1".equals(item2.getSelected())) {
                        for (FilterItemBean item3 : item2.getItems()) {
                            if ("1".equals(item3.getSelected())) {
                                if (!TextUtils.isEmpty(item3.getKey()) && !TextUtils.isEmpty(item3.getValue())) {
                                    resuslt = new HashMap<String, String>();
                                    resuslt.put(item3.getKey(), item3.getValue());
                                }
                            }
                        }
                    }
                }
            }
            // Drops entries whose key is null or empty (this can happen with types 4 and 5). An
            // empty map is returned as null, so callers can check only for null.
            if (resuslt != null) {
                Iterator<Map.Entry<String, String>> it = resuslt.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> item = it.next();
                    if (item.getKey() == null || item.getKey().equals("")) {
                        it.remove();
                    }
                }

                return resuslt.size() > 0 ? resuslt : null;
            }
        }

        return null;
    }

    /**
     * Merges the parameters of every selected level-one item with the order's parameters. The
     * order entry is added last, so it overwrites any filter entry with the same key.
     */
    public HashMap<String, String> getFilterMap() {
        HashMap<String, String> resuslt = new HashMap<String, String>();

        for (FilterBean item : filter) {
            for (FilterItemOneBean item1 : item.getItems()) {
                if ("1".equals(item1.getSelected())) {
                    if (getSelectedkeyValueMap(item1) != null) {
                        resuslt.putAll(getSelectedkeyValueMap(item1));
                    }
                }
            }
        }
        // 放入排序的过滤信息
        if (getSelectedkeyValueMap(order) != null) {
            resuslt.putAll(getSelectedkeyValueMap(order));
        }

        return resuslt;
    }

    /**
     * Looks up the custom range setup in config for the three custom leaf keys and returns null
     * for any other key. config must be non-null for those three keys.
     */
    public FilterWheelBean getCustom(String key) {
        if ("CustomMileages".equals(key)) {
            return getConfig().getCustomMileages();
        } else if ("CustomPrices".equals(key)) {
            return getConfig().getCustomPrices();
        } else if ("CustomRegisteageregions".equals(key)) {
            return getConfig().getCustomRegisteageregions();
        } else {
            return null;
        }
    }

    public HashMap<String, String> getBrandMap() {
        return getBrandMap(getBrand(), getSeries(), getSpecs());
    }

    /**
     * Always returns all three keys, using "0" where nothing is chosen. Spec ids are joined with
     * commas: specs 12 and 34 give specid "12,34".
     */
    public static HashMap<String, String> getBrandMap(MBrandsBean mBrand, MSeriesBean mSeries, List<MSpecBean> mSpecs) {
        HashMap<String, String> brandMap = new HashMap<String, String>();
        if (mBrand != null) {
            brandMap.put("brandid", String.valueOf(mBrand.getBrandId()));
        } else {
            brandMap.put("brandid", "0");
        }
        if (mSeries != null) {
            brandMap.put("seriesid", String.valueOf(mSeries.getSeriesId()));
        } else {
            brandMap.put("seriesid", "0");
        }
        if (mSpecs != null && mSpecs.size() > 0) {
            StringBuffer specid = new StringBuffer();
            for (int i = 0; i < mSpecs.size(); i++) {
                if (i == 0) {
                    specid.append(mSpecs.get(i).getSpecId());
                } else {
                    specid.append("," + mSpecs.get(i).getSpecId());
                }
            }
            brandMap.put("specid", specid.toString());
        } else {
            brandMap.put("specid", "0");
        }
        return brandMap;
    }

    public HashMap<String, String> getCityMap() {
        return CityModel.getCityMap(cityBean);
    }

    /**
     * Storing a brand always flags the first "brand" level-one item as selected. Passing nulls
     * does not clear that flag.
     */
    public void setBrandSeriesSpec(MBrandsBean mBrand, MSeriesBean mSeries, List<MSpecBean> mSpecs) {
        this.brand = mBrand;
        this.series = mSeries;
        this.specs = mSpecs;
        setItemOneTitleValue("brand");
    }

    /**
     * Picks the most specific name that passes StringCheckUtil.isCityOrBrandNeedValue: the first
     * spec, then the series, then the brand. The result is null when none pass.
     */
    public String getShowBrandTitle() {
        String brandtext = null;
        if (getSpecs() != null && getSpecs().size() > 0 && getSpecs().get(0) != null && StringCheckUtil.isCityOrBrandNeedValue(getSpecs().get(0).getSpecId())) {
            brandtext = getSpecs().get(0).getSpecName();
        } else if (getSeries() != null && getSeries().getSeriesName() != null && StringCheckUtil.isCityOrBrandNeedValue(getSeries().getSeriesId())) {
            brandtext = getSeries().getSeriesName();
        } else if (getBrand() != null && getBrand().getBrandName() != null && StringCheckUtil.isCityOrBrandNeedValue(getBrand().getBrandId())) {
            brandtext = getBrand().getBrandName();
        }
        return brandtext;
    }

    /**
     * Counts all specs, but only when the first spec passes the same check that getShowBrandTitle
     * uses. Otherwise the count is 0.
     */
    public int getShowBrandTitleCount() {
        int count = 0;
        if (getSpecs() != null && getSpecs().size() > 0 && getSpecs().get(0) != null && StringCheckUtil.isCityOrBrandNeedValue(getSpecs().get(0).getSpecId())) {
            count = getSpecs().size();
        }
        return count;
    }

    public MBrandsBean getBrand() {
        return brand;
    }

    public List<MSpecBean> getSpecs() {
        return specs;
    }

    public MSeriesBean getSeries() {
        return series;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<FilterBean> getFilter() {
        return filter;
    }

    public void setFilter(ArrayList<FilterBean> filter) {
        this.filter = filter;
    }

    public FilterOrderBean getOrder() {
        return order;
    }

    public void setOrder(FilterOrderBean order) {
    }

    public FilterConfigBean getConfig() {
        return config;
    }

    public void setConfig(FilterConfigBean config) {
        this.config = config;
    }

    public SelectCityBean getCityBean() {
        return cityBean;
    }

    /**
     * Flags the "location" level-one item; getSelectedList later leaves that item out.
     */
    public void setCityBean(SelectCityBean mCityBean) {
        this.cityBean = mCityBean;
        setItemOneTitleValue("location");
    }

}
