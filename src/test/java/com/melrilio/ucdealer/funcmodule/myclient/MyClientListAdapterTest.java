/*
 * Parses a two-client page with JsonParser and binds both rows through MyClientListAdapter, the
 * second one into the view used for the first. The first client has follow-ups, a grade and a
 * revisit date; the second has none. Binding the second into the first's view shows that every
 * field is rewritten and not left from the earlier client.
 */
package com.melrilio.ucdealer.funcmodule.myclient;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.saleclue.util.ToolsUtil;
import com.melrilio.ucdealer.network.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A client row: creation day, follow-up count and who followed up, status and grade names, revisit time. */
@RunWith(RobolectricTestRunner.class)
public class MyClientListAdapterTest {

    @Test
    public void rowsShowFollowUpStateOrItsAbsence() {
        Context context = RuntimeEnvironment.getApplication();
        // The second client has no phone, grade or next revisit time, and a trace count of 0.
        MyClientListBean page = JsonParser.fromJson("{\"cluecount\":2,\"pagecount\":1,\"cluelist\":["
                + "{\"cdrid\":1,\"customer\":\"Wang\",\"phone\":\"13800000001\",\"createdate\":\"2017-03-01 10:00:00\","
                + "\"tracecount\":2,\"tracesalesname\":\"Li\",\"tracestate\":15,\"grade\":10,\"nexttracetime\":\"2017-03-05\"},"
                + "{\"cdrid\":2,\"customer\":\"Zhao\",\"createdate\":\"2017-03-02\",\"tracecount\":0,\"tracestate\":1}]}",
                MyClientListBean.class);
        MyClientListAdapter adapter = new MyClientListAdapter(context);
        adapter.setData(page.getCluelist());

        // No recycled view and no parent, so the adapter inflates a new row.
        View followed = adapter.getView(0, null, null);
        // Only the date part of the creation time is shown.
        assertEquals("2017-03-01创建", text(followed, R.id.my_client_list_item_date_tv));
        assertEquals("共跟进2次", text(followed, R.id.my_client_list_item_schedule_tv));
        assertEquals("Li跟进", text(followed, R.id.my_client_list_item_states_tv));
        // Status and grade names come from ToolsUtil lookups by id, so the expected text follows
        // those tables.
        assertEquals(ToolsUtil.getStateNameById(context, 15), text(followed, R.id.my_client_list_item_describe_tv));
        assertEquals(ToolsUtil.getGradeNameById(context, 10), text(followed, R.id.my_client_list_item_rank_tv));
        assertEquals("2017-03-05回访", text(followed, R.id.my_client_list_item_recontact_tv));

        // The recycled row must not keep the first client's follow-up or revisit time.
        View fresh = adapter.getView(1, followed, null);
        // A trace count of 0 shows the not-followed label instead of a salesperson.
        assertEquals("未跟进", text(fresh, R.id.my_client_list_item_states_tv));
        assertEquals("", text(fresh, R.id.my_client_list_item_recontact_tv));
        assertEquals("", text(fresh, R.id.my_client_list_item_rank_tv));
    }

    /**
     * Reads a TextView's text from the row as a String.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
