/*
 * Builds rows from SaleClueManagerAdapter.getView with no recycled view and no parent, one fresh
 * row per call, and reads their views. Whether a row shows the day header depends on its lead's
 * createtime compared with the lead before it. The car block and the transfer mark depend on the
 * lead's own fields.
 */
package com.melrilio.ucdealer.funcmodule.saleclue;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.network.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Lead rows: a day header over the first lead of each day, car and transfer lines only when the lead has them. */
@RunWith(RobolectricTestRunner.class)
public class SaleClueManagerAdapterTest {

    @Test
    public void dayHeaderOnlyWhereTheDayChanges() {
        List<SaleClueInfoBean> leads = JsonParser.fromJson("["
                + "{\"cdrid\":1,\"ordertype\":1,\"isturn\":1,\"carname\":\"Audi A4L\",\"price\":\"25.8\",\"createtime\":\"2017-03-01 10:00:00\"},"
                + "{\"cdrid\":2,\"ordertype\":20,\"isturn\":1,\"createtime\":\"2017-03-01 09:00:00\"},"
                + "{\"cdrid\":3,\"ordertype\":1,\"isturn\":0,\"createtime\":\"2017-02-28 18:30:00\"}]",
                new TypeToken<List<SaleClueInfoBean>>() {}.getType());
        SaleClueManagerAdapter adapter = new SaleClueManagerAdapter(RuntimeEnvironment.getApplication());
        adapter.setDataList(leads);

        // The first row shows the header, written as yyyy年MM月dd日 from createtime.
        View first = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, first.findViewById(R.id.saleclue_tv_date).getVisibility());
        assertEquals("2017年03月01日", ((TextView) first.findViewById(R.id.saleclue_tv_date)).getText().toString());
        // The price 25.8 is shown with 万 appended.
        assertEquals("25.8万", ((TextView) first.findViewById(R.id.saleclue_tv_price)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.saleclue_tv_isturn).getVisibility());

        // Same day as row 0 (2017-03-01), so the header is gone and the divider shows in its
        // place.
        View sameDay = adapter.getView(1, null, null);
        assertEquals(View.GONE, sameDay.findViewById(R.id.saleclue_tv_date).getVisibility());
        assertEquals(View.VISIBLE, sameDay.findViewById(R.id.saleclue_divide).getVisibility());
        // This lead has no carname or price, so the car block is gone.
        assertEquals(View.GONE, sameDay.findViewById(R.id.saleclue_layout_carinfo).getVisibility());
        // Only an inquiry (type 1) shows the transfer mark.
        assertEquals(View.INVISIBLE, sameDay.findViewById(R.id.saleclue_tv_isturn).getVisibility());

        // The day changes to 2017-02-28, so the header comes back; the time line shows hour and
        // minute of createtime.
        View nextDay = adapter.getView(2, null, null);
        assertEquals(View.VISIBLE, nextDay.findViewById(R.id.saleclue_tv_date).getVisibility());
        assertEquals("18:30", ((TextView) nextDay.findViewById(R.id.saleclue_tv_time)).getText().toString());
        // An inquiry, but isturn is 0, so the mark is invisible while its space is kept.
        assertEquals(View.INVISIBLE, nextDay.findViewById(R.id.saleclue_tv_isturn).getVisibility());
    }
}
