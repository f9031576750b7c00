package com.calbedor.ahkit.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Share data built in code (ShareUtil, the QR screen): channels set one by one, platforms, what is sent. */
@RunWith(RobolectricTestRunner.class)
public class ShareDataTest {

    private static HashMap<String, String> fields(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void channelsPutInCodeAreReadBackAndFallBackToDefault() {
        ShareData data = new ShareData(null);
        data.put("weichatfriend", fields("title", "T", "content", "C", "imageurl", "I", "url", "U"));
        data.put("friendNine", fields("imageurl", "a.jpg,b.jpg"));

        assertEquals("U", data.getUrl("weichatfriend"));
        assertEquals("a.jpg,b.jpg", data.getImageUrl("friendNine"));
        // no default channel yet: a field the channel lacks reads as ""
        assertEquals("", data.getTitle("friendNine"));

        data.put("default", fields("title", "D"));
        assertEquals("D", data.getTitle("friendNine"));
        // a channel put again is replaced as a whole
        data.put("weichatfriend", fields("content", "C2"));
        assertEquals("D", data.getTitle("weichatfriend"));
        assertEquals("C2", data.getContent("weichatfriend"));
    }

    @Test
    public void platformsKeepTheirOrderAndTheShareIsAWebPageUnlessSetOtherwise() {
        ShareData data = new ShareData(null);
        // none added: ShareDialog then offers its fallback (WeChat friend and timeline)
        assertTrue(data.getFlatforms().isEmpty());
        assertEquals(ShareData.ShareMessageType.WEB, data.getShareType());

        data.addFlatfrom("weichatfriend", "weichattimeline");
        data.addFlatfrom("friendNine");
        assertEquals(Arrays.asList("weichatfriend", "weichattimeline", "friendNine"), data.getFlatforms());
    }
}
