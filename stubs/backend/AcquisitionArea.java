/*
 * Part of the dealer backend stand-in (see DealerBackend): the acquisition tab (buying cars from other dealers).
 * Records under "acquisition" in the seed: the dealer's car subscriptions, the other dealers' cars for sale
 * (each with its seller and salesperson) and the local market figures by spec and city. Car search and car
 * detail are sent without a user key and answered without one; the car pictures and the car's detail page
 * are served from here too.
 */
package backend;

import static backend.DealerBackend.LACK_REQUEST_PARAM;
import static backend.DealerBackend.ok;
import static backend.DealerBackend.refuse;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

class AcquisitionArea extends Area {

    /** A car or subscription that is not there (the app shows the message). */
    static final int NOT_FOUND = 2049100;
    /** The same conditions are subscribed already (the answer carries that subscription's id). */
    static final int SUBSCRIBED = 2049101;

    List<JsonObject> subscriptions;
    List<JsonObject> cars;
    List<JsonObject> market;
    private long nextId;

    AcquisitionArea(DealerBackend backend) {
        super(backend);
        route("/czg/v1/push/getconcerncount.ashx", call -> ok(subscriptionCount(call.dealer)));
        route("/czg/v1/push/getconcerncars.ashx", call -> ok(subscriptionList(call.dealer)));
        route("/czg/v1/push/setconcerncars.ashx", this::subscribe);
        route("/czg/v1/push/updatecarslastdate.ashx", this::seen);
        route("/czg/v1/push/deleteconcerncars.ashx", this::unsubscribe);
        route("/czg/v1/cars/search.ashx", Check.SIGNED, this::search);
        route("/czg/v14/cars/getcarinfodetail.ashx", Check.SIGNED, this::detail);
        route("/n/czy/v1/dealer/getlocalanalysisdata.ashx", this::marketFigures);
        route("/carpics/*", Check.NONE, this::picture);
        route("/2sc/web/carinfo/*", Check.NONE, this::detailPage);
    }

    @Override
    void load(JsonObject records) {
        subscriptions = records(records, "subscriptions");
        cars = records(records, "cars");
        market = records(records, "market");
        nextId = 1;
        for (JsonObject s : subscriptions) {
            nextId = Math.max(nextId, num(s, "id") + 1);
        }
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

    /** SubscriptionFragment (ConnUnPackParam.getSubscriptionListEntity): each subscription with its new cars since "lastdate". */
    private JsonObject subscriptionList(JsonObject dealer) {
        JsonArray list = new JsonArray();
        for (JsonObject s : subscriptions) {
            if (ofDealer(s, dealer)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "brandid", "seriesid", "specid", "pid", "cid", "areaid", "priceregion",
                        "mileageregion", "registeageregion", "lastdate", "haswarranty", "extrepair", "isnewcar", "dealertype", "ispic"}) {
                    row.addProperty(key, str(s, key));
                }
                for (String key : new String[]{"brandId", "seriesId", "specId"}) {
                    row.addProperty(key, str(s, key.toLowerCase()));
                }
                row.addProperty("Name", carName(s));
                row.addProperty("province", placeName(s, "pid", "pname"));
                row.addProperty("city", placeName(s, "cid", "cname"));
                row.addProperty("count", matching(s).size());
                list.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.add("productlist", list);
        return result;
    }

    /** The switches of a subscription (SubscriptionBean shows each label unless it is "0"); one not sent is off. */
    private static final String[] FLAGS = {"haswarranty", "extrepair", "isnewcar", "dealertype", "ispic"};

    /** FilterActivity.addSubscription: keeps the conditions (brand, place, price, mileage, age, switches) under a new id. */
    private JsonObject subscribe(Call call) {
        JsonObject s = new JsonObject();
        for (String key : new String[]{"brandid", "seriesid", "specid", "pid", "cid", "areaid", "priceregion", "mileageregion",
                "registeageregion"}) {
            String value = call.param(key);
            s.addProperty(key, isEmpty(value) || "0".equals(value.trim()) ? "" : value.trim());
        }
        for (String key : FLAGS) {
            String value = call.param(key);
            s.addProperty(key, isEmpty(value) ? "0" : value.trim());
        }
        for (JsonObject old : subscriptions) {
            if (ofDealer(old, call.dealer) && sameConditions(old, s)) {
                JsonObject envelope = refuse(SUBSCRIBED, "已订阅过相同条件的车源");
                JsonObject result = new JsonObject();
                result.addProperty("id", num(old, "id"));
                envelope.add("result", result);
                return envelope;
            }
        }
        s.addProperty("id", nextId++);
        s.addProperty("dealerid", num(call.dealer, "dealerid"));
        s.addProperty("lastdate", now());
        subscriptions.add(s);
        JsonObject result = new JsonObject();
        result.addProperty("id", num(s, "id"));
        return ok(result);
    }

    /** SubscriptionFragment.updateConstantsLastDate: the subscription's new cars are seen from now on. */
    private JsonObject seen(Call call) {
        JsonObject s = subscription(call);
        if (s == null) {
            return refuse(NOT_FOUND, "该订阅不存在");
        }
        s.addProperty("lastdate", now());
        return ok(new JsonObject());
    }

    /** SubscriptionCarListFragment.cancelSubscription. */
    private JsonObject unsubscribe(Call call) {
        JsonObject s = subscription(call);
        if (s == null) {
            return refuse(NOT_FOUND, "该订阅不存在");
        }
        subscriptions.remove(s);
        return ok(new JsonObject());
    }

    private JsonObject subscription(Call call) {
        for (JsonObject s : subscriptions) {
            if (ofDealer(s, call.dealer) && str(s, "id").equals(call.param("id"))) {
                return s;
            }
        }
        return null;
    }

    private static boolean sameConditions(JsonObject a, JsonObject b) {
        for (String key : b.keySet()) {
            if (!str(a, key).equals(str(b, key))) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ cars

    /** CarListView.getBuyCarList (ConnUnPackParam.homeCarSearchList): the cars on sale that match, in the asked order, one page. */
    private JsonObject search(Call call) {
        JsonObject conditions = new JsonObject();
        for (String key : call.params.keySet()) {
            conditions.addProperty(key, call.param(key));
        }
        List<JsonObject> found = matching(conditions);
        int size = Math.max(1, call.intParam("pagesize", 24));
        int page = Math.max(1, call.intParam("pageindex", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject car = found.get(i);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"carid", "price", "mileage", "registrationdate", "specid", "seriesid", "levelid", "sourceid"}) {
                row.add(key, car.get(key));
            }
            row.addProperty("carname", carName(car));
            row.addProperty("BrandName", str(car, "brandname"));
            row.addProperty("SeriesName", str(car, "seriesname"));
            row.addProperty("SpecName", str(car, "specname"));
            row.addProperty("pdate", str(car, "publicdate").split(" ")[0]);
            row.addProperty("image", pictures(call, car, "s").split(",")[0]);
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("rowcount", found.size());
        result.addProperty("pagecount", (found.size() + size - 1) / size);
        result.add("carlist", list);
        return ok(result);
    }

    /**
     * The cars on sale that meet the conditions a search or subscription names (no value, as the app's StringFormat has
     * it: any): place (cid, pid, areaid), brand, series, spec (a comma list), price, mileage and age ranges ("3-5", "50-0"
     * for 50 and up), gearbox, level, seller (sourceid 1 a private person, 2 a dealer), a keyword in its names and, for a
     * subscription's new cars, a publishing time after "lastdate"; newest first, or in the "orderby" of the app's
     * filter data (2 price up, 3 price down, 4 youngest, 5 least mileage).
     */
    List<JsonObject> matching(JsonObject conditions) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (JsonObject car : cars) {
            boolean ok = true;
            for (String key : new String[]{"cid", "pid", "areaid", "brandid", "seriesid", "gearboxid", "levelid", "sourceid"}) {
                String wanted = str(conditions, key).trim();
                ok &= noValue(wanted) || wanted.equals(str(car, key));
            }
            String specs = str(conditions, "specid").trim();
            ok &= noValue(specs) || ("," + specs + ",").contains("," + str(car, "specid") + ",");
            ok &= within(str(conditions, "priceregion"), Double.parseDouble(str(car, "price")));
            ok &= within(str(conditions, "mileageregion"), Double.parseDouble(str(car, "mileage")));
            ok &= within(str(conditions, "registeageregion"), year - Integer.parseInt(str(car, "registrationdate").substring(0, 4)));
            String keyword = str(conditions, "keyword").trim();
            ok &= isEmpty(keyword) || carName(car).contains(keyword);
            String since = str(conditions, "lastdate").trim();
            ok &= isEmpty(since) || str(car, "publicdate").compareTo(since) > 0;
            if (ok) {
                found.add(car);
            }
        }
        found.sort((a, b) -> str(b, "publicdate").compareTo(str(a, "publicdate")));
        String order = str(conditions, "orderby").trim();
        if (order.equals("2") || order.equals("3") || order.equals("5")) {
            String key = order.equals("5") ? "mileage" : "price";
            found.sort((a, b) -> (order.equals("3") ? -1 : 1)
                    * Double.compare(Double.parseDouble(str(a, key)), Double.parseDouble(str(b, key))));
        } else if (order.equals("4")) {
            found.sort((a, b) -> str(b, "registrationdate").compareTo(str(a, "registrationdate")));
        }
        return found;
    }

    /** No value as the app has it (util/StringFormat.isCityOrBrandNeedValue): empty, "0", "-1" or "-1000". */
    private static boolean noValue(String value) {
        return isEmpty(value) || Arrays.asList("0", "-1", "-1000").contains(value.trim());
    }

    private static boolean within(String region, double value) {
        String[] ends = region.trim().split("-");
        if (region.trim().isEmpty() || ends.length != 2) {
            return true;
        }
        double min = Double.parseDouble(ends[0]);
        double max = Double.parseDouble(ends[1]);
        return value >= min && (max == 0 || value <= max);
    }

    /** CarDetailFragement.getCarInfo (ConnUnPackParam.getCarInfo): the car, its pictures, seller and salesperson. */
    private JsonObject detail(Call call) {
        JsonObject car = car(call.param("carid"));
        if (car == null) {
            return refuse(NOT_FOUND, "该车源已下架");
        }
        JsonObject result = new JsonObject();
        for (String key : new String[]{"carid", "brandid", "brandname", "seriesid", "seriesname", "displacement", "gearbox", "levelid"}) {
            result.add(key, car.get(key));
        }
        result.addProperty("carname", carName(car));
        result.add("productid", car.get("specid"));
        result.addProperty("productname", str(car, "specname"));
        result.add("provinceid", car.get("pid"));
        result.add("cityid", car.get("cid"));
        result.add("bookprice", car.get("price"));
        result.add("drivemileage", car.get("mileage"));
        result.add("firstregtime", car.get("registrationdate"));
        result.add("publicdate", car.get("publicdate"));
        result.add("userid", car.get("sellerid"));
        result.addProperty("imgurls", pictures(call, car, "b"));
        result.addProperty("thumbimgurls", pictures(call, car, "s"));
        JsonObject sales = new JsonObject();
        for (String key : new String[]{"salesid", "salesname", "salesphone", "salestype"}) {
            sales.add(key, car.get(key));
        }
        result.add("salesperson", sales);
        JsonObject seller = new JsonObject();
        seller.add("username", car.get("seller"));
        seller.add("phone400", car.get("phone400"));
        result.add("dealer", seller);
        return ok(result);
    }

    /**
     * CarDetailFragement's page (its getDetailUrl): the car's facts with the links the page gives to the store and to
     * the spec's configuration page (config/SPECID.html), which this serves too.
     */
    private JsonObject detailPage(Call call) throws IOException {
        String id = call.path.substring(call.path.lastIndexOf('/') + 1).replace(".html", "");
        for (JsonObject car : call.path.contains("/config/") ? cars : new ArrayList<JsonObject>()) {
            if (str(car, "specid").equals(id)) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>车辆配置</title></head><body><p>"
                        + DealerBackend.escape(str(car, "seriesname") + " " + str(car, "specname")) + "</p><p>排量 "
                        + str(car, "displacement") + "L</p><p>变速箱 " + DealerBackend.escape(str(car, "gearbox")) + "</p></body></html>";
                return call.reply("text/html; charset=utf-8", html.getBytes("UTF-8"));
            }
        }
        JsonObject car = call.path.contains("/config/") ? null : car(id);
        if (car == null) {
            return null;
        }
        String config = call.absolute("/2sc/web/carinfo/config/" + str(car, "specid") + ".html");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + DealerBackend.escape(carName(car))
                + "</title></head><body><p>" + DealerBackend.escape(str(car, "seller")) + "</p>"
                + "<a href=\"shopview?dealerid=" + str(car, "sellerid") + "\">进入店铺</a>"
                + "<a href=\"webview?rd=" + URLEncoder.encode(config, "UTF-8") + "\">车辆配置</a></body></html>";
        return call.reply("text/html; charset=utf-8", html.getBytes("UTF-8"));
    }

    /** The car's pictures on this server, "b" (big) or "s" (small), as a comma list. */
    private static String pictures(Call call, JsonObject car, String size) {
        StringBuilder urls = new StringBuilder();
        for (int i = 1; i <= num(car, "pictures"); i++) {
            urls.append(urls.length() == 0 ? "" : ",").append(call.absolute("/carpics/" + str(car, "carid") + "_" + i + size + ".png"));
        }
        return urls.toString();
    }

    /** A car picture: a PNG in the car's colour, lighter for each next picture. */
    private JsonObject picture(Call call) throws IOException {
        String[] name = call.path.substring("/carpics/".length()).replace(".png", "").split("_");
        JsonObject car = name.length == 2 ? car(name[0]) : null;
        if (car == null || !name[1].matches("\\d+[bs]")) {
            return null;
        }
        boolean big = name[1].endsWith("b");
        BufferedImage image = new BufferedImage(big ? 64 : 16, big ? 48 : 12, BufferedImage.TYPE_INT_RGB);
        Color color = Color.decode(str(car, "color"));
        for (int i = 1; i < Integer.parseInt(name[1].substring(0, name[1].length() - 1)); i++) {
            color = color.brighter();
        }
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return call.reply("image/png", png.toByteArray());
    }

    /** CarDetailFragement.getCarMarketInfo (CollectCarAssistantResult): the spec's figures in the asked city. */
    private JsonObject marketFigures(Call call) {
        if (isEmpty(call.param("specid")) || isEmpty(call.param("cid"))) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数specid或cid");
        }
        JsonObject onSale = new JsonObject();
        onSale.addProperty("specid", call.param("specid"));
        onSale.addProperty("cid", call.param("cid"));
        JsonObject result = new JsonObject();
        result.addProperty("QuotePriceCount", matching(onSale).size());
        result.addProperty("Focus", 0);
        result.addProperty("localselledcount", 0);
        result.addProperty("minpriceselled", 0);
        result.addProperty("maxpriceselled", 0);
        result.addProperty("newcarprice", 0);
        for (JsonObject m : market) {
            if (str(m, "specid").equals(call.param("specid")) && str(m, "cid").equals(call.param("cid"))) {
                double min = Double.MAX_VALUE;
                double max = 0;
                for (JsonElement sold : m.getAsJsonArray("sold")) {
                    min = Math.min(min, sold.getAsDouble());
                    max = Math.max(max, sold.getAsDouble());
                }
                result.addProperty("Focus", num(m, "focus"));
                result.addProperty("localselledcount", m.getAsJsonArray("sold").size());
                result.addProperty("minpriceselled", m.getAsJsonArray("sold").size() == 0 ? 0 : min);
                result.addProperty("maxpriceselled", max);
                result.addProperty("newcarprice", num(m, "newcarprice"));
            }
        }
        return ok(result);
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject car(String carid) {
        for (JsonObject car : cars) {
            if (str(car, "carid").equals(carid == null ? null : carid.trim())) {
                return car;
            }
        }
        return null;
    }

    /** "brand series spec" of a car, or of a subscription from the names of the cars it names. */
    private String carName(JsonObject record) {
        if (record.has("brandname")) {
            return (str(record, "brandname") + " " + str(record, "seriesname") + " " + str(record, "specname")).trim();
        }
        for (JsonObject car : cars) {
            if (!isEmpty(str(record, "seriesid")) && str(car, "seriesid").equals(str(record, "seriesid"))) {
                return str(car, "brandname") + " " + str(car, "seriesname");
            }
        }
        for (JsonObject car : cars) {
            if (str(car, "brandid").equals(str(record, "brandid"))) {
                return str(car, "brandname");
            }
        }
        return "";
    }

    /** The name of a province or city id as the cars in it carry it. */
    private String placeName(JsonObject record, String idKey, String nameKey) {
        for (JsonObject car : cars) {
            if (!isEmpty(str(record, idKey)) && str(car, idKey).equals(str(record, idKey))) {
                return str(car, nameKey);
            }
        }
        return "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
