/*
 * Part of the dealer backend stand-in (see DealerBackend): the acquisition tab (buying cars from other dealers). The dealer's car
 * subscriptions. Records under "acquisition" in the seed: the subscriptions.
 */
package backend;

import static backend.DealerBackend.ok;

import com.google.gson.JsonObject;

import java.util.List;

class AcquisitionArea extends Area {

    List<JsonObject> subscriptions;

    AcquisitionArea(DealerBackend backend) {
        super(backend);
        route("/czg/v1/push/getconcerncount.ashx", call -> ok(subscriptionCount(call.dealer)));
    }

    @Override
    void load(JsonObject records) {
        subscriptions = records(records, "subscriptions");
    }

    /** network.APIHelper.getConcernCount: how many car subscriptions the dealer keeps ("allcount" in the result). */
    private JsonObject subscriptionCount(JsonObject dealer) {
        int count = 0;
        for (JsonObject s : subscriptions) {
            if (ofDealer(s, dealer)) {
                count++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("allcount", count);
        return result;
    }
}
