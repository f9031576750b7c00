/*
 * Part of the dealer backend stand-in (see DealerBackend): the inventory tab. The dealer's cars by state and the publishing quota.
 * Records under "inventory" in the seed: the cars.
 */
package backend;

import static backend.DealerBackend.ok;

import com.google.gson.JsonObject;

import java.util.List;

class InventoryArea extends Area {

    List<JsonObject> cars;

    InventoryArea(DealerBackend backend) {
        super(backend);
        route("/czg/v14/car/getcarcount.ashx", call -> ok(carCounts(call.dealer)));
        route("/tradercloud/v150/dealervm/getdealerpubliccarparams.ashx", call -> ok(publishParams(call.dealer)));
    }

    @Override
    void load(JsonObject records) {
        cars = records(records, "cars");
    }

    /** InventoryManageModel.getInventoryCount: the dealer's cars by state (1 on sale, 2 sold, 3 in review, 4 not passed, 5 taken down). */
    JsonObject carCounts(JsonObject dealer) {
        int[] byState = new int[6];
        for (JsonObject car : cars) {
            int state = (int) num(car, "state");
            if (ofDealer(car, dealer) && state > 0 && state < byState.length) {
                byState[state]++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("carsaleing", byState[1]);
        result.addProperty("carsaled", byState[2]);
        result.addProperty("carchecking", byState[3]);
        result.addProperty("carnotpassed", byState[4]);
        result.addProperty("carinvalid", byState[5]);
        return result;
    }

    /** InventoryManageModel.getDealerPublicCarParams (PublicCarParamsBean). */
    private JsonObject publishParams(JsonObject dealer) {
        int onSale = carCounts(dealer).get("carsaleing").getAsInt();
        int max = (int) num(dealer, "maxonsellcar");
        JsonObject result = new JsonObject();
        result.addProperty("maxonsellcar", max);
        result.addProperty("onsellcar", onSale);
        result.addProperty("canpubliccount", Math.max(0, max - onSale));
        result.addProperty("avgcars", num(dealer, "avgcars"));
        result.addProperty("publiccarvm", num(dealer, "carvm"));
        result.addProperty("canfrebalance", backend.area(WalletArea.class).usableBeans(dealer));
        return result;
    }
}
