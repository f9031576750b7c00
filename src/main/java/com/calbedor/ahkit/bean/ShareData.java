package com.calbedor.ahkit.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Share texts for each channel, parsed from JSON. Any field a channel leaves empty is taken from
 * the "default" channel.
 */
public class ShareData {
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String IMAGEURL = "imageurl";
    private static final String URL = "url";

    public static final String DEFAULT = "default";
    public static final String WEIBO = "weibo";
    public static final String WEICHATFRIEND = "weichatfriend";
    public static final String WEICHATTIMELINE = "weichattimeline";
    public static final String QZONE = "qzone";
    public static final String SMS = "sms";
    public static final String EMAIL = "email";

    private HashMap<String, HashMap<String, String>> data;

    public boolean isShowShareButton;

    /** What a share sends: a link page (title, text, thumb, url) or a ready bitmap. */
    public enum ShareMessageType { WEB, IMAGE }

    private ShareMessageType shareType = ShareMessageType.WEB;
    private Bitmap shareImage;
    // platform keys the share dialog offers, in the order added; null while none were added
    private List<String> flatforms;

    public ShareData(JSONObject data) {
        if (data != null) {
            parse(data);
        }
    }

    public String getTitle(String channel) {
        return getValue(channel, TITLE);
    }

    public String getContent(String channel) {
        return getValue(channel, CONTENT);
    }

    public String getImageUrl(String channel) {
        return getValue(channel, IMAGEURL);
    }

    public String getUrl(String channel) {
        return getValue(channel, URL);
    }

    /** Sets one channel's fields (title, content, imageurl, url), replacing what it held. */
    public void put(String channel, HashMap<String, String> values) {
        if (data == null) {
            data = new HashMap<String, HashMap<String, String>>();
        }
        data.put(channel, values);
    }

    /** Adds platform keys for the share dialog. */
    public void addFlatfrom(String... keys) {
        if (flatforms == null) {
            flatforms = new ArrayList<String>();
        }
        flatforms.addAll(Arrays.asList(keys));
    }

    public List<String> getFlatforms() {
        return flatforms;
    }

    public ShareMessageType getShareType() {
        return shareType;
    }

    public void setShareType(ShareMessageType shareType) {
        this.shareType = shareType;
    }

    public Bitmap getShareImage() {
        return shareImage;
    }

    public void setShareImage(Bitmap shareImage) {
        this.shareImage = shareImage;
    }

    /**
     * 检查分享数据是否完整：默认渠道完整，或其余所有渠道都完整
     */
    public boolean checkDataComplate() {
        boolean result = true;
        // getValue falls back to default field by field, so a channel counts as complete here when
        // each field is set either on it or on default.
        if (!checkDataComplate(DEFAULT)) {
            if (!checkDataComplate(WEIBO)) {
                result = false;
            } else if (!checkDataComplate(WEICHATFRIEND)) {
                result = false;
            } else if (!checkDataComplate(WEICHATTIMELINE)) {
                result = false;
            } else if (!checkDataComplate(QZONE)) {
                result = false;
            } else if (!checkDataComplate(SMS)) {
                result = false;
            } else if (!checkDataComplate(EMAIL)) {
                result = false;
            }
        }
        return result;
    }

    private boolean checkDataComplate(String name) {
        return !TextUtils.isEmpty(getTitle(name)) && !TextUtils.isEmpty(getContent(name))
                && !TextUtils.isEmpty(getImageUrl(name)) && !TextUtils.isEmpty(getUrl(name));
    }

    /**
     * Never returns null. A non-empty channel value is used first, otherwise default's value, and
     * default itself yields "" when unset. For example, weibo title "" with default title "T"
     * gives "T". Recursion goes at most one level deep.
     */
    private String getValue(String channel, String type) {
        String value = null;
        HashMap<String, String> hash = data != null ? data.get(channel) : null;
        if (hash != null && !TextUtils.isEmpty(hash.get(type))) {
            value = hash.get(type);
        } else if (DEFAULT.equals(channel)) {
            value = "";
        } else {
            value = getValue(DEFAULT, type);
        }
        return value;
    }

    private void parse(JSONObject root) {
        // Only a value whose string form is "1" turns the button on. Any other value leaves it
        // false.
        if ("1".equals(root.optString("showsharebutton"))) {
            isShowShareButton = true;
        }
        // Channel maps are built only when a non-null "default" entry exists. Without one, data
        // stays null and every getter returns "", even for channels present in the JSON.
        if (!root.isNull(DEFAULT)) {
            data = new HashMap<String, HashMap<String, String>>();
            data.put(DEFAULT, parseNext(root.optJSONObject(DEFAULT)));
            data.put(WEIBO, parseNext(root.optJSONObject(WEIBO)));
            data.put(WEICHATFRIEND, parseNext(root.optJSONObject(WEICHATFRIEND)));
            data.put(WEICHATTIMELINE, parseNext(root.optJSONObject(WEICHATTIMELINE)));
            data.put(QZONE, parseNext(root.optJSONObject(QZONE)));
            data.put(SMS, parseNext(root.optJSONObject(SMS)));
            data.put(EMAIL, parseNext(root.optJSONObject(EMAIL)));
        }
    }

    private HashMap<String, String> parseNext(JSONObject root) {
        // A missing channel object is stored as null, so that channel reads every field from
        // default.
        if (root == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // optString gives "" for absent keys, and getValue treats "" as unset.
        map.put(TITLE, root.optString(TITLE));
        map.put(CONTENT, root.optString(CONTENT));
        map.put(URL, root.optString(URL));
        map.put(IMAGEURL, root.optString(IMAGEURL));
        return map;
    }
}
