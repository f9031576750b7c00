/*
 * Part of the dealer backend stand-in (see DealerBackend): the publish flow. The salespeople the
 * details form offers (the dealer's members), the hot brands of the brand drawer, and the brand /
 * series / spec library that the app's update job asks for past its newest local ids.
 * Records under "publish" in the seed: the hot brands and the model library (carbrands, carseries, carspecs).
 */
package backend;

import static backend.DealerBackend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class PublishArea extends Area {

    List<JsonObject> hotBrands;
    List<JsonObject> brands;
    List<JsonObject> series;
    List<JsonObject> specs;

    PublishArea(DealerBackend backend) {
        super(backend);
        route("/czg/v14/dealer/getdealerlinkman.ashx", this::salesPeople);
        route("/phone/v37/offernews/gethotbrand.ashx", Check.SIGNED, this::hotBrands);
        route("/czg/v15/product/getnewcars.ashx", Check.SIGNED, this::newCars);
    }

    @Override
    void load(JsonObject records) {
        hotBrands = records(records, "hotbrands");
        brands = records(records, "carbrands");
        series = records(records, "carseries");
        specs = records(records, "carspecs");
    }

    /** UserModel.requestSalesInfo (SalesPersonBean): the members of the signed-in dealer. */
    private JsonObject salesPeople(Call call) {
        return ok(backend.area(StartArea.class).salesPeople(call.dealer, false));
    }

    /** BrandAdapter.getHotBrand (ConnUnPackParam.getHotBrands): the hot brands of the province "pid" (0: everywhere). */
    private JsonObject hotBrands(Call call) {
        long pid = call.intParam("pid", 0);
        JsonArray list = new JsonArray();
        for (JsonObject b : hotBrands) {
            if (num(b, "pid") == 0 || num(b, "pid") == pid) {
                JsonObject brand = new JsonObject();
                brand.addProperty("id", num(b, "id"));
                brand.addProperty("name", str(b, "name"));
                brand.addProperty("logourl", str(b, "logourl"));
                list.add(brand);
            }
        }
        return ok(list);
    }

    /** BrandModel.requestBrandIncrementUpdate: the rows past "specid" = "maxBrandId,maxSeriesId,maxSpecId". */
    private JsonObject newCars(Call call) {
        String[] max = (call.param("specid") == null ? "" : call.param("specid")).split(",");
        JsonObject result = new JsonObject();
        result.add("CarBrand", newer(brands, "BrandId", max.length > 0 ? max[0] : ""));
        result.add("CarSeries", newer(series, "SeriesId", max.length > 1 ? max[1] : ""));
        result.add("CarSpec", newer(specs, "SpecId", max.length > 2 ? max[2] : ""));
        return ok(result);
    }

    private static JsonArray newer(List<JsonObject> rows, String idKey, String max) {
        long after = max.trim().matches("\\d+") ? Long.parseLong(max.trim()) : 0;
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            if (num(row, idKey) > after) {
                list.add(row);
            }
        }
        return list;
    }
}
