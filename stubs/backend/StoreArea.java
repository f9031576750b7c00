/*
 * Part of the dealer backend stand-in (see DealerBackend): the store centre tab. The dealer's points, recommendations left and unread
 * notices. Records under "store" in the seed: the notices.
 */
package backend;

import static backend.DealerBackend.ok;

import com.google.gson.JsonObject;

import java.util.List;

class StoreArea extends Area {

    List<JsonObject> notices;

    StoreArea(DealerBackend backend) {
        super(backend);
        route("/czg/v14/dealer/getnumberinfo.ashx", call -> ok(storeNumbers(call.dealer)));
    }

    @Override
    void load(JsonObject records) {
        notices = records(records, "notices");
    }

    /** StoreCenterModel.getNumInfo: points, recommendations left and unread notices (StoreNumInfoBean). */
    private JsonObject storeNumbers(JsonObject dealer) {
        int unread = 0;
        for (JsonObject n : notices) {
            long to = num(n, "dealerid");
            if ((to == 0 || ofDealer(n, dealer)) && !n.get("read").getAsBoolean()) {
                unread++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("availableintegral", num(dealer, "integral"));
        result.addProperty("localreccount", num(dealer, "localreccount"));
        result.addProperty("remotereccount", num(dealer, "remotereccount"));
        result.addProperty("unreadnoticecount", unread);
        return result;
    }
}
