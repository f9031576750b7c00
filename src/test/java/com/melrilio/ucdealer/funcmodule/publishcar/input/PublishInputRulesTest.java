/*
 * Drives InputFrameFragment under Robolectric by building each dialog from a JSON field
 * description. show() parses the JSON with Gson into InputInteractiveBean, registers a callback
 * that appends every sent object to the shared sent list, shows the dialog and idles the main
 * looper so its view exists. tapNext clicks the next button and reads the result array of the
 * newest entry in sent, so it depends on that click having sent something. tapNextLater waits out
 * the double-tap window first. The inputtype in each field picks the form the dialog builds: text,
 * option or date wheels, time wheels, city or phone.
 */
package com.melrilio.ucdealer.funcmodule.publishcar.input;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.Gson;
import com.melrilio.ucdealer.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The publish form's input dialog: the field the page describes (InputInteractiveBean, as JSON),
 * prefilled from its saved value, and what the button sends back ({"status": label, "result": [...]}).
 */
@RunWith(RobolectricTestRunner.class)
public class PublishInputRulesTest {

    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time; tapNext
     * always reads its last entry.
     */
    private final List<JSONObject> sent = new ArrayList<JSONObject>();

    @Test
    public void textFieldIsCutToItsLengthAndSentUnderItsKeyOnceForADoubleTap() throws Exception {
        // Gson's fromJson reads leniently, so the single-quoted names and strings here parse like
        // ordinary JSON.
        InputFrameFragment frame = show("{'key':'mileage','title':'表显里程','btn_next':'下一步','inputtype':1,'mode':1,"
                + "'length':5,'unit':'万公里','data':[{'key':'mileage','value':'3.2'}]}");
        // The field has no pre entry, and the test expects that label to be gone.
        assertEquals(View.GONE, frame.getView().findViewById(R.id.sale_car_detail_input_frame_preTv).getVisibility());
        EditText content = (EditText) frame.getView().findViewById(R.id.input_style_text_contentET);
        // The box is prefilled from the data entry whose key matches the field's key.
        assertEquals("3.2", content.getText().toString());
        assertEquals("万公里", ((TextView) frame.getView().findViewById(R.id.input_style_text_unitTV)).getText().toString());
        // Seven characters against a length of 5, so the value sent is expected cut to the first
        // five, 12345.
        content.setText("1234567");

        tapNext(frame);
        tapNext(frame);    // within 300 ms: dropped
        // Only the first tap is recorded, so this count proves the second was dropped.
        assertEquals(1, sent.size());
        // The status is the button's label, taken from btn_next.
        assertEquals("下一步", sent.get(0).getString("status"));
        JSONObject value = sent.get(0).getJSONArray("result").getJSONObject(0);
        assertEquals("mileage", value.getString("key"));
        assertEquals("12345", value.getString("value"));
    }

    @Test
    public void optionWheelsStartAtTheSavedValueAndSendEachShownWheel() throws Exception {
        // Two options build two wheels; only seats has a saved value (7, its second entry), so
        // gear starts at its first entry and seats at index 1.
        InputFrameFragment frame = show("{'key':'gear','btn_next':'确定','inputtype':3,'option':["
                + "{'key':'gear','unit':'','subvalue':[{'title':'手动','value':'1'},{'title':'自动','value':'2'}]},"
                + "{'key':'seats','unit':'座','subvalue':[{'title':'5','value':'5'},{'title':'7','value':'7'}]}],"
                + "'data':[{'key':'seats','value':'7'}]}");
        // With only two options the third wheel stays hidden.
        assertEquals(View.GONE, frame.getView().findViewById(R.id.input_style_radio_button_wheel_curved_3).getVisibility());
        // Index 1 of gear is the subvalue titled 自动 with value 2.
        wheel(frame, R.id.input_style_radio_button_wheel_curved_1).setSelectedItemPosition(1);

        JSONArray result = tapNext(frame);
        // One entry per shown wheel, in option order.
        assertEquals(2, result.length());
        // Compared as a whole string, so the field order key, value, index, title is part of the
        // check.
        assertEquals("{\"key\":\"gear\",\"value\":\"2\",\"index\":1,\"title\":\"自动\"}", result.getJSONObject(0).toString());
        // The seats wheel was never moved and still reports its saved position.
        assertEquals(1, result.getJSONObject(1).getInt("index"));
        assertEquals("7", result.getJSONObject(1).getString("value"));
    }

    @Test
    public void dateWheelsKeepWithinMinAndMaxDays() throws Exception {
        // The %s is filled with the saved date for each case; the dates sent back have no zero
        // padding (2016-8-5) although the format has it.
        String field = "{'key':'firstregtime','btn_next':'确定','inputtype':3,"
                + "'datepicker':{'format':'yyyy-MM-dd','min':'2016-08-03','max':'2018-02-10'},"
                + "'data':[{'key':'firstregtime','value':'%s'}]}";
        // A saved date inside the range comes back unchanged.
        InputFrameFragment frame = show(String.format(field, "2016-8-5"));
        assertEquals("2016-8-5", tapNext(frame).getJSONObject(0).getString("value"));
        // Moving the day wheel to its first position gives the 3rd, because the range starts on
        // 2016-08-03.
        wheel(frame, R.id.input_style_radio_button_wheel_curved_3).setSelectedItemPosition(0);
        // A second tap on this dialog has to wait out the double-tap window, hence tapNextLater.
        assertEquals("2016-8-3", tapNextLater(frame).getJSONObject(0).getString("value"));

        frame = show(String.format(field, "2018-2-9"));
        // Position 99 is past any day; the test expects the date to land on the max day,
        // 2018-02-10.
        wheel(frame, R.id.input_style_radio_button_wheel_curved_3).setSelectedItemPosition(99);
        assertEquals("2018-2-10", tapNext(frame).getJSONObject(0).getString("value"));
    }

    @Test
    public void timeWheelsStartAtTheFirstWholeIntervalFromTheMinimum() throws Exception {
        // The minimum is 22:50:20 and the interval half an hour: 22:30 lies before it, so 23:00 is first.
        InputFrameFragment frame = show("{'key':'visittime','btn_next':'确定','inputtype':7,"
                + "'datepicker':{'min':'1700002220000','max':'1700300000000','interval':30}}");
        // Expected is the minimum plus 600000 ms, ten minutes later, on the next half-hour mark.
        assertEquals(1700002820000L, tapNext(frame).getJSONObject(0).getLong("value"));
    }

    @Test
    public void cityAndPhoneFieldsShowAndSendTheirSavedValueAndAnUnknownTypeSendsNothing() throws Exception {
        // The saved area is a JSON object written as a string inside the data entry, hence the
        // escaped quotes.
        InputFrameFragment frame = show("{'key':'area','btn_next':'确定','inputtype':6,'data':[{'key':'area',"
                + "'value':'{\"pName\":\"河北\",\"cName\":\"石家庄\",\"countyName\":\"长安区\",\"pid\":130000}'}]}");
        // Province, city and county are shown joined by hyphens.
        assertEquals("河北-石家庄-长安区", ((TextView) frame.getView().findViewById(R.id.input_style_city_cityTV)).getText().toString());
        // The value sent is a JSON object, not the saved string, so pid reads back as a number.
        assertEquals(130000, tapNext(frame).getJSONObject(0).getJSONObject("value").getLong("pid"));

        frame = show("{'key':'area','btn_next':'确定','inputtype':6,'data':[{'key':'area',"
                + "'value':'{\"pName\":\"北京\",\"cName\":\"北京\"}'}]}");
        // With province and city both 北京 and no county, the test expects a single 北京.
        assertEquals("北京", ((TextView) frame.getView().findViewById(R.id.input_style_city_cityTV)).getText().toString());

        frame = show("{'key':'phone','btn_next':'确定','inputtype':8,'data':[{'key':'phone','value':'13800000000'}]}");
        assertEquals("13800000000", tapNext(frame).getJSONObject(0).getString("value"));

        // The count is taken first so this check holds whatever earlier steps sent.
        int before = sent.size();
        frame = show("{'key':'x','btn_next':'确定','inputtype':4}");
        // A plain click rather than tapNext, which would read the previous send's result.
        frame.getView().findViewById(R.id.sale_car_detail_input_frame_nextTv).performClick();
        assertEquals(before, sent.size());
    }

    private InputFrameFragment show(String field) {
        // A new activity for every dialog, so a second show() in one test builds a separate
        // dialog.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InputFrameFragment frame = new InputFrameFragment();
        frame.setData(new Gson().fromJson(field, InputInteractiveBean.class));
        frame.setOnInputResultCallback(new InputFrameFragment.OnInputResultCallback() {
            @Override
            public void onInputResultCallback(JSONObject jsonObject) {
                sent.add(jsonObject);
            }
        });
        // show() commits a fragment transaction; idling the main looper runs it so the dialog's
        // view is created before the test reads it.
        frame.show(activity.getSupportFragmentManager(), "input");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frame.getView() != null);
        return frame;
    }

    private static WheelPicker wheel(InputFrameFragment frame, int id) {
        return (WheelPicker) frame.getView().findViewById(id);
    }

    private JSONArray tapNext(InputFrameFragment frame) throws Exception {
        frame.getView().findViewById(R.id.sale_car_detail_input_frame_nextTv).performClick();
        // If the click sent nothing this returns the previous result, or throws on an empty list.
        return sent.get(sent.size() - 1).getJSONArray("result");
    }

    /** A second tap on the same dialog, past the 300 ms that drop a double tap. */
    private JSONArray tapNextLater(InputFrameFragment frame) throws Exception {
        // Both a real sleep and a 350 ms advance of Robolectric's main-looper clock, so the 300 ms
        // window has passed on either clock.
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        return tapNext(frame);
    }
}
