/*
 * Part of the dealer backend stand-in (see DealerBackend): the sales-lead tab. The new-lead count and the lead lists by type.
 * Records under "leads" in the seed: the leads.
 */
package backend;

import static backend.DealerBackend.LACK_REQUEST_PARAM;
import static backend.DealerBackend.ok;
import static backend.DealerBackend.refuse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class LeadArea extends Area {

    List<JsonObject> leads;

    LeadArea(DealerBackend backend) {
        super(backend);
        route("/czg/v160/clue/getcluecount.ashx", call -> ok(newLeadCount(call.dealer)));
        route("/czg/v160/clue/newcluelist.ashx", this::leadList);
    }

    @Override
    void load(JsonObject records) {
        leads = records(records, "leads");
    }

    /** SaleClueManageModel.getCuleCount: the dealer's new leads; MainTabActivity reads "cluecount" as a string. */
    JsonObject newLeadCount(JsonObject dealer) {
        int count = 0;
        for (JsonObject lead : leads) {
            if (ofDealer(lead, dealer) && lead.get("isnew").getAsBoolean()) {
                count++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("cluecount", String.valueOf(count));
        return result;
    }

    /**
     * SaleClueManageModel.getCuleList: one page of the dealer's leads of one "cluetype" (1 new
     * offers, 2 missed calls, 3 answered calls, 4 QXK), newest first, with the counts of each type
     * (SaleClueManagerInfoBean).
     */
    private JsonObject leadList(Call call) {
        JsonObject dealer = call.dealer;
        String type = call.param("cluetype");
        if (isEmpty(type)) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数cluetype");
        }
        int pageIndex = Math.max(1, call.intParam("pageindex", 1));
        int pageSize = Math.max(1, call.intParam("pagesize", 20));
        int[] byType = new int[5];
        List<JsonObject> ofType = new ArrayList<JsonObject>();
        for (JsonObject lead : leads) {
            if (!ofDealer(lead, dealer)) {
                continue;
            }
            int t = (int) num(lead, "cluetype");
            if (t > 0 && t < byType.length) {
                byType[t]++;
            }
            if (str(lead, "cluetype").equals(type.trim())) {
                ofType.add(lead);
            }
        }
        Collections.sort(ofType, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "createtime").compareTo(str(a, "createtime"));
            }
        });
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < ofType.size() && i < pageIndex * pageSize; i++) {
            JsonObject lead = ofType.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("cdrid", num(lead, "cdrid"));
            for (String key : new String[]{"customer", "phone", "pname", "cname", "carname", "price", "createtime"}) {
                item.addProperty(key, str(lead, key));
            }
            for (String key : new String[]{"orderid", "ordertype", "flag", "isturn", "sourceFrom"}) {
                item.addProperty(key, num(lead, key));
            }
            page.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("cluecount", ofType.size());
        result.addProperty("pagecount", (ofType.size() + pageSize - 1) / pageSize);
        result.addProperty("cluetype", call.intParam("cluetype", 0));
        result.addProperty("offercount", byType[1]);
        result.addProperty("misscount", byType[2]);
        result.addProperty("answeredcount", byType[3]);
        result.addProperty("firstcount", byType[4]);
        result.add("newcluelist", page);
        return ok(result);
    }
}
