/*
 * Part of the dealer backend stand-in (see DealerBackend): the inventory tab. The dealer's cars by state and the
 * publishing quota, the car lists, the actions on a car (delete, take off sale, sold, re-publish, recommend,
 * activity), the cars' photos and the rental cars of the exclusive QR code.
 * Records under "inventory" in the seed: the cars, the rental cars.
 */
package backend;

import static backend.DealerBackend.LACK_REQUEST_PARAM;
import static backend.DealerBackend.ok;
import static backend.DealerBackend.refuse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

class InventoryArea extends Area {

    /** Refusal codes: the stand-in's own for a car that is not there; the limit and balance codes InventoryCarListFragment.setUpdateCar checks. */
    static final int NO_SUCH_CAR = 401001;
    static final int LIMIT_REACHED = 401024;
    static final int BALANCE_SHORT = 401025;

    List<JsonObject> cars;
    List<JsonObject> rentalCars;

    InventoryArea(DealerBackend backend) {
        super(backend);
        route("/czg/v14/car/getcarcount.ashx", call -> ok(carCounts(call.dealer)));
        route("/tradercloud/v150/dealervm/getdealerpubliccarparams.ashx", call -> ok(publishParams(call.dealer)));
        route("/czg/v155/car/getcarlistbystate.ashx", this::carList);
        route("/czg/v159/car/getcarlistbystate.ashx", this::carList);
        route("/czg/v1/car/deletecar.ashx", this::delete);
        route("/czg/v1/car/updatecarstatus.ashx", this::takeOffSale);
        route("/czg/v148/car/updatecarselledandauth.ashx", this::sold);
        route("/czg/v14/car/getinventoryinfo.ashx", this::inventoryInfo);
        route("/czg/v1/car/updatecar.ashx", this::publishAgain);
        route("/czg/v14/car/updatecar.ashx", this::sendAgain);
        route("/czg/v1/car/getrecommendpackagelefttimes.ashx", call -> ok(new JsonPrimitive(num(call.dealer, "localreccount"))));
        route("/czg/v155/car/additionalrecommendcar.ashx", this::addRecommend);
        route("/czg/v159/car/setcartoactive.ashx", this::setActive);
        route("/tradercloud/v120/rental/getrentalcarlist.ashx", this::rentalCars);
        route("/carpic/*", Check.NONE, this::picture);
        route("/czy/web/v152/car/detail.html", Check.NONE, this::detailPage);
    }

    /** CarDetailWebFragment's page: the car, its price and photos; a photo tap hands them to the app's showImage. */
    private JsonObject detailPage(Call call) throws IOException {
        for (JsonObject car : cars) {
            if (str(car, "carid").equals(String.valueOf(call.param("carid")).trim())) {
                JsonObject row = row(call, car);
                String photos = str(row, "imgurls");
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>车辆详情</title></head><body>")
                        .append("<h1>").append(DealerBackend.escape(str(car, "carname"))).append("</h1>")
                        .append("<p>").append(DealerBackend.escape(str(car, "bookprice"))).append("万 / ")
                        .append(DealerBackend.escape(str(car, "drivemileage"))).append("万公里 / ").append(DealerBackend.escape(str(car, "firstregtime"))).append("</p>");
                String[] urls = photos.isEmpty() ? new String[0] : photos.split(",");
                for (int i = 0; i < urls.length; i++) {
                    html.append("<img width=\"100%\" src=\"").append(DealerBackend.escape(urls[i])).append("\" onclick=\"AHJavascriptBridge.invoke('showImage',{imgurls:'")
                            .append(DealerBackend.escape(photos)).append("',selectedindex:").append(i).append("})\">");
                }
                return call.reply("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes("UTF-8"));
            }
        }
        return null;
    }

    @Override
    void load(JsonObject records) {
        cars = records(records, "cars");
        rentalCars = records(records, "rentalcars");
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

    /** InventoryManageModel.getCarlist (CarListBean): one page of the dealer's cars in a state, filtered and sorted. */
    private JsonObject carList(Call call) {
        int state = call.intParam("liststate", 0);
        String keyword = call.param("keyword");
        long salesId = call.intParam("salesid", 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject car : cars) {
            if (ofDealer(car, call.dealer) && num(car, "state") == state
                    && (isEmpty(keyword) || str(car, "carname").contains(keyword.trim()))
                    && (salesId <= 0 || num(car, "salesid") == salesId)
                    && (call.intParam("isactive", 0) != 1 || num(car, "validdays") <= 0)) {
                found.add(car);
            }
        }
        int orderBy = call.intParam("orderby", 0);     // R.array.inventory_sortord: default, newest, cheapest, dearest, least mileage
        if (orderBy == 1) {
            found.sort(Comparator.comparing((JsonObject car) -> str(car, "inputdate")).reversed());
        } else if (orderBy == 2 || orderBy == 3) {
            found.sort(Comparator.comparingDouble((JsonObject car) -> (orderBy == 2 ? 1 : -1) * Double.parseDouble(str(car, "bookprice"))));
        } else if (orderBy == 4) {
            found.sort(Comparator.comparingDouble((JsonObject car) -> Double.parseDouble(str(car, "drivemileage"))));
        }
        int size = Math.max(1, call.intParam("pagesize", 24));
        int index = Math.max(1, call.intParam("pageindex", 1));
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
            list.add(row(call, found.get(i)));
        }
        JsonObject result = new JsonObject();
        result.addProperty("pageindex", index);
        result.addProperty("pagecount", Math.max(1, (found.size() + size - 1) / size));
        result.add("carlist", list);
        return ok(result);
    }

    /** A car as the list's adapter and the car screens read it (CarInfoBean). */
    private JsonObject row(Call call, JsonObject car) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"carid", "dealerid", "views", "validdays", "recommendstatus", "activestatus", "brandid", "seriesid",
                "productid"}) {
            row.addProperty(key, num(car, key));
        }
        for (String key : new String[]{"carname", "bookprice", "drivemileage", "firstregtime", "inputdate", "validdate", "vincode",
                "errortext", "nopassreason", "brandname", "seriesname", "productname", "veticaltaxtime"}) {
            if (car.has(key)) {
                row.addProperty(key, str(car, key));
            }
        }
        List<String> photos = new ArrayList<String>();
        for (int n = 1; n <= num(car, "photos"); n++) {
            photos.add(call.absolute("/carpic/" + num(car, "carid") + "-" + n + ".jpg"));
        }
        row.addProperty("imgurls", String.join(",", photos));
        row.addProperty("thumbimgurls", String.join(",", photos));
        for (JsonObject m : backend.members) {
            if (num(m, "memberid") == num(car, "salesid")) {
                JsonObject sales = new JsonObject();
                sales.addProperty("salesid", num(m, "memberid"));
                sales.addProperty("salesname", str(m, "name"));
                row.add("salesperson", sales);
            }
        }
        return row;
    }

    /** The dealer's car named by the parameter, or null. */
    private JsonObject car(Call call, String param) {
        for (JsonObject car : cars) {
            if (ofDealer(car, call.dealer) && str(car, "carid").equals(String.valueOf(call.param(param)).trim())) {
                return car;
            }
        }
        return null;
    }

    private static JsonObject noSuchCar() {
        return refuse(NO_SUCH_CAR, "车源不存在");
    }

    /** InventoryCarListFragment.deleteCarinfo: a car in review or not passed. */
    private JsonObject delete(Call call) {
        JsonObject car = car(call, "carid");
        if (car == null) {
            return noSuchCar();
        }
        if (num(car, "state") != 3 && num(car, "state") != 4) {
            return refuse(NO_SUCH_CAR, "该车源当前状态不能删除");
        }
        cars.remove(car);
        return ok(new JsonObject());
    }

    /** InventoryManageModel.setCarSoldout: type 10 takes a car on sale off sale. */
    private JsonObject takeOffSale(Call call) {
        JsonObject car = car(call, "carid");
        if (car == null || num(car, "state") != 1 || call.intParam("type", 0) != 10) {
            return car == null ? noSuchCar() : refuse(LACK_REQUEST_PARAM, "该车源不在售");
        }
        car.addProperty("state", 5);
        car.addProperty("validdate", now());
        return ok(new JsonObject());
    }

    /** SoldCarModel.updateCarSaled: price, buyer, VIN and the proof photos; the car moves to sold. */
    private JsonObject sold(Call call) {
        JsonObject car = car(call, "carid");
        if (car == null) {
            return noSuchCar();
        }
        if (isEmpty(call.param("sellprice"))) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数sellprice");
        }
        car.addProperty("state", 2);
        car.addProperty("validdate", now());
        for (String key : new String[]{"sellprice", "sellname", "sellmobile", "tradecardpic"}) {
            car.addProperty(key, String.valueOf(call.param(key)));
        }
        if (!isEmpty(call.param("vincode"))) {
            car.addProperty("vincode", call.param("vincode"));
        }
        return ok(new JsonObject());
    }

    /** AgainSendCarModel.getInventoryInfo: a taken-down car with its VIN on record passes again directly (ispassed 0). */
    private JsonObject inventoryInfo(Call call) {
        JsonObject car = car(call, "carid");
        if (car == null) {
            return noSuchCar();
        }
        JsonObject result = new JsonObject();
        result.addProperty("ispassed", isEmpty(str(car, "vincode")) ? 1 : 0);
        return ok(result);
    }

    /** The on-sale limit and the gold beans a publish costs (the wallet's usable beans); null when the dealer may publish. */
    private JsonObject quotaRefusal(JsonObject dealer) {
        if (carCounts(dealer).get("carsaleing").getAsInt() >= num(dealer, "maxonsellcar")) {
            return refuse(LIMIT_REACHED, "您的累计在售车源数量已达限额" + num(dealer, "maxonsellcar") + "辆，暂时无法发车。");
        }
        double beans = backend.area(WalletArea.class).usableBeans(dealer);
        if (beans < num(dealer, "carvm")) {
            return refuse(BALANCE_SHORT, "您当前剩余可用金豆" + beans + "个，请先充值再发车。");
        }
        return null;
    }

    /** A publish uses the beans it costs from the dealer's wallet. */
    private void spendBeans(JsonObject dealer) {
        JsonObject account = backend.area(WalletArea.class).account(dealer);
        double used = account.has("usedbeans") ? account.get("usedbeans").getAsDouble() : 0;
        account.addProperty("usedbeans", used + num(dealer, "carvm"));
    }

    /** InventoryManageModel.setUpdateCar: a taken-down car goes on sale again, for the beans a publish costs. */
    private JsonObject publishAgain(Call call) {
        JsonObject car = car(call, "carid");
        if (car == null || num(car, "state") != 5) {
            return car == null ? noSuchCar() : refuse(NO_SUCH_CAR, "该车源不是下架车源");
        }
        JsonObject refusal = quotaRefusal(call.dealer);
        if (refusal != null) {
            return refusal;
        }
        spendBeans(call.dealer);
        car.addProperty("state", 1);
        return ok(new JsonObject());
    }

    /** AgainSendCarModel (re-send screen): price, VIN and its photos; the car goes to review. */
    private JsonObject sendAgain(Call call) {
        JsonObject car = car(call, "carid");
        if (car == null || num(car, "state") != 5) {
            return car == null ? noSuchCar() : refuse(NO_SUCH_CAR, "该车源不是下架车源");
        }
        for (String key : new String[]{"price", "vincode", "sourcepic"}) {
            if (isEmpty(call.param(key))) {
                return refuse(LACK_REQUEST_PARAM, "缺少参数" + key);
            }
        }
        JsonObject refusal = quotaRefusal(call.dealer);
        if (refusal != null) {
            return refusal;
        }
        spendBeans(call.dealer);
        car.addProperty("bookprice", call.param("price"));
        car.addProperty("vincode", call.param("vincode"));
        car.addProperty("sourcepic", call.param("sourcepic"));
        car.addProperty("state", 3);
        return ok(new JsonObject());
    }

    /** InventoryManageModel.setAdditionalRecommendCar: a recommended car gets one more local recommendation. */
    private JsonObject addRecommend(Call call) {
        JsonObject car = car(call, "carid");
        if (car == null) {
            return noSuchCar();
        }
        if (num(call.dealer, "localreccount") <= 0) {
            return refuse(LACK_REQUEST_PARAM, "本地推荐次数已用完");
        }
        call.dealer.addProperty("localreccount", num(call.dealer, "localreccount") - 1);
        car.addProperty("recommendstatus", 4);
        return ok(new JsonObject());
    }

    /** InventoryManageModel.setCarToActive: the car is put forward for the activity (review: status 0). */
    private JsonObject setActive(Call call) {
        JsonObject car = car(call, "infoid");
        if (car == null) {
            return noSuchCar();
        }
        if (num(call.dealer, "openjuneactive") != 1) {
            return refuse(LACK_REQUEST_PARAM, "活动未开启");
        }
        car.addProperty("activestatus", 0);
        return ok(new JsonObject());
    }

    /** QXKModel.getQXKListData (QXKListInfoBean): the rental cars, with their pictures on this server. */
    private JsonObject rentalCars(Call call) {
        int size = Math.max(1, call.intParam("pagesize", 20));
        int index = Math.max(1, call.intParam("pageindex", 1));
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(rentalCars.size(), index * size); i++) {
            JsonObject rental = rentalCars.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("carid", num(rental, "carid"));
            row.addProperty("specid", num(rental, "specid"));
            for (String key : new String[]{"brandname", "seriesname", "specname"}) {
                row.addProperty(key, str(rental, key));
            }
            row.addProperty("murl", call.absolute("/carpic/r" + num(rental, "carid") + "-1.jpg"));
            row.addProperty("cpurl", call.absolute("/carpic/r" + num(rental, "carid") + "-2.jpg"));
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("pageindex", index);
        result.addProperty("pagecount", Math.max(1, (rentalCars.size() + size - 1) / size));
        result.add("list", list);
        return ok(result);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A car's photo n (/carpic/CARID-n.jpg, rental cars /carpic/rCARID-n.jpg): a JPEG in a colour of the car and n. */
    private JsonObject picture(Call call) throws IOException {
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("/carpic/(r?)(\\d+)-(\\d+)\\.jpg").matcher(call.path);
        if (!name.matches()) {
            return null;
        }
        boolean known = false;
        for (JsonObject car : name.group(1).isEmpty() ? cars : rentalCars) {
            known |= str(car, "carid").equals(name.group(2));
        }
        if (!known) {
            return null;
        }
        boolean background = !name.group(1).isEmpty() && name.group(3).equals("2");      // a rental car's cpurl, ExclusiveQRActivity's 750x1334
        BufferedImage image = new BufferedImage(background ? 750 : 320, background ? 1334 : 240, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((Long.parseLong(name.group(2)) % 12) / 12f, 0.5f, 0.4f + 0.1f * (Integer.parseInt(name.group(3)) % 6));
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return call.reply("image/jpeg", jpeg.toByteArray());
    }
}
