/*
 * Checks JsonParser against good and broken JSON. Well-formed text fills a bean or a generic list,
 * and malformed or mismatched text comes back as null rather than throwing.
 */
package com.melrilio.ucdealer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;
import com.melrilio.ucdealer.bean.ShortUrlBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's JSON reader: answers the beans read, and null, not an exception, for broken input. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void goodJsonFillsTheBeanAndGenericTypesKeepTheirElements() {
        ShortUrlBean bean = JsonParser.fromJson("{\"short_url\":\"http://s.example/a\"}", ShortUrlBean.class);
        assertEquals("http://s.example/a", bean.getShort_url());

        // The anonymous TypeToken subclass keeps the List<ShortUrlBean> element type, so the
        // elements are read as beans.
        List<ShortUrlBean> list = JsonParser.fromJson("[{\"short_url\":\"x\"},{\"short_url\":\"y\"}]",
                new TypeToken<List<ShortUrlBean>>() {}.getType());
        assertEquals(2, list.size());
        assertEquals("y", list.get(1).getShort_url());
        // Round trip: the second bean, written by toJson and read back, keeps its short_url.
        assertEquals("y", JsonParser.fromJson(JsonParser.toJson(list.get(1)), ShortUrlBean.class).getShort_url());
    }

    @Test
    public void brokenJsonGivesNull() {
        assertNull(JsonParser.fromJson("{\"short_url\":", ShortUrlBean.class));
        // Valid JSON of the wrong shape, an array where an object is expected, also gives null.
        assertNull(JsonParser.fromJson("[1,2]", ShortUrlBean.class));
        assertNull(JsonParser.fromJson("{not json", new TypeToken<List<ShortUrlBean>>() {}.getType()));
        assertNull(JsonParser.fromJson("", ShortUrlBean.class));
    }
}
