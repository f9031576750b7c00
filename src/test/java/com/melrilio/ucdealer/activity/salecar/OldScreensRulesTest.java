package com.melrilio.ucdealer.activity.salecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.melrilio.ucdealer.bean.CarAssistant;
import com.melrilio.ucdealer.bean.EvaluateBean;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.util.DialogUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Rules of the older sale-car and tool screens: lead choices and the answers they read. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensRulesTest {

    private static List<Integer> choices(int listType) {
        final List<Integer> picked = new ArrayList<Integer>();
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Dialog dialog = DialogUtil.createSaleClueDialog(activity, listType, new DialogUtil.SaleClueListener() {
            @Override
            public void onClick(View view, int type) {
                picked.add(type);
            }
        });
        dialog.show();
        // the choices are a list view set as the dialog's content, not the dialog's own item list
        ListView list = (ListView) shadowOf((AlertDialog) dialog).getView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(null, i, i);
        }
        return picked;
    }

    @Test
    public void leadChoicesDependOnTheList() {
        // each list offers the moves out of it: unhandled (2) all, pending (1) no "add to pending",
        // no intention (3) no "no intention"
        assertEquals(java.util.Arrays.asList(0, 1, 2, 3), choices(2));
        assertEquals(java.util.Arrays.asList(0, 1, 2), choices(1));
        assertEquals(java.util.Arrays.asList(0, 2, 3), choices(3));
        // after an unanswered call: no intention only
        assertEquals(java.util.Arrays.asList(1), choices(-1));
    }

    @Test
    public void answersAreReadOnlyWhenTheyHoldTheirPart() throws Exception {
        EvaluateBean bean = ConnUnPackParam.getEvaluateDetail(
                new JSONObject("{\"returncode\":0,\"result\":{\"priceregion\":\"5-6万\",\"newcarprice\":\"12\"}}"));
        assertEquals("5-6万", bean.getPriceregion());
        assertNull(ConnUnPackParam.getEvaluateDetail(new JSONObject("{\"returncode\":0}")));
        assertNull(ConnUnPackParam.stripRecommendmerChantList(new JSONObject("{\"returncode\":0}")));

        List<CarAssistant> sites = ConnUnPackParam.carAssistantInfos(
                new JSONArray("[{\"carSiteId\":\"3\",\"name\":\"58\"},\"bad\"]"));
        assertEquals(1, sites.size());
        assertEquals("3", sites.get(0).getCarSiteId());
    }
}
