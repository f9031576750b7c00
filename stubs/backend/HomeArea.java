/*
 * Part of the dealer backend stand-in (see DealerBackend): the home area. The QR sign-in of the dealer
 * web site on a computer, the system notices (StoreArea's records), the data centre's figures, the
 * industry reports and the push registration. Records under "home" in the seed: the QR codes shown on
 * computers, the car views and new leads by day of the week, the industry reports.
 */
package backend;

import static backend.DealerBackend.LACK_REQUEST_PARAM;
import static backend.DealerBackend.ok;
import static backend.DealerBackend.refuse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class HomeArea extends Area {

    /** A QR code that is unknown, expired or used (QRCodeLoginFragment shows the message). */
    static final int QRCODE_INVALID = 2049101;
    /** A notice that does not exist or is not the dealer's. */
    static final int NOTICE_MISSING = 2049102;

    List<JsonObject> qrcodes;
    List<JsonObject> reports;
    /** Figures by day of the week (index 0 Sunday): pc, app, m views; askprice, tel, add, callback leads. */
    JsonObject weekly;
    /** The devices that reported their push registration (regpush). */
    final List<JsonObject> pushes = new ArrayList<JsonObject>();

    HomeArea(DealerBackend backend) {
        super(backend);
        route("/czg/v149/qr/checkqr.ashx", call -> qrCode(call, false));
        route("/czg/v149/qr/qrlogin.ashx", call -> qrCode(call, true));
        route("/czg/v14/notice/getsystemnotice.ashx", this::notices);
        route("/czg/v14/notice/setnoticereadsate.ashx", call -> notice(call, "msgid", true));
        route("/czg/v148/notice/getnoticebyid.ashx", call -> notice(call, "messageid", false));
        route("/czg/v148/car/getcarpv.ashx", call -> figures(call, false));
        route("/czg/v148/clue/getcluestatistics.ashx", call -> figures(call, true));
        route("/tradercloud/v110/industryreport/getindusryreportlist.ashx", this::reportList);
        route("/czg/v149/push/regpush.ashx", Check.SIGNED, this::registerPush);
    }

    @Override
    void load(JsonObject records) {
        qrcodes = records(records, "qrcodes");
        reports = records(records, "reports");
        weekly = records.has("weekly") ? records.getAsJsonObject("weekly") : new JsonObject();
        pushes.clear();
    }

    /** QRCodeLoginModel: checks the code a computer shows ("clid", "c"); on the sign-in, confirms it for the member. */
    private JsonObject qrCode(Call call, boolean signIn) {
        String clid = call.param("clid");
        String code = call.param("c");
        if (isEmpty(clid) || isEmpty(code)) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数clid或c");
        }
        for (JsonObject qr : qrcodes) {
            if (str(qr, "clid").equals(clid) && str(qr, "c").equals(code)) {
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                if (str(qr, "expires").compareTo(now) < 0 || qr.has("memberid")) {
                    return refuse(QRCODE_INVALID, "二维码已失效");
                }
                if (signIn) {
                    qr.addProperty("memberid", num(call.member, "memberid"));
                }
                return ok(new JsonObject());
            }
        }
        return refuse(QRCODE_INVALID, "二维码无效");
    }

    /** The notices the dealer sees: its own and those to all dealers (dealerid 0), newest first. */
    private List<JsonObject> noticesOf(JsonObject dealer) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject n : backend.area(StoreArea.class).notices) {
            if (num(n, "dealerid") == 0 || ofDealer(n, dealer)) {
                list.add(n);
            }
        }
        list.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        return list;
    }

    /** A notice as SysNoticeInfoBean reads it. */
    private static JsonObject noticeBean(JsonObject n) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", str(n, "id"));
        bean.addProperty("categoryid", str(n, "categoryid"));
        bean.addProperty("categoryname", str(n, "category"));
        bean.addProperty("messagetitle", str(n, "title"));
        bean.addProperty("sysmessages", str(n, "text"));
        bean.addProperty("sentdate", str(n, "date"));
        bean.addProperty("state", n.get("read").getAsBoolean() ? 1 : 0);
        return bean;
    }

    /** network.APIHelper.getNoticeList: a page of the dealer's notices ("notices", state 0 unread, 1 read). */
    private JsonObject notices(Call call) {
        int index = Math.max(1, call.intParam("pageindex", 1));
        int size = Math.max(1, call.intParam("pagesize", 24));
        List<JsonObject> all = noticesOf(call.dealer);
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            page.add(noticeBean(all.get(i)));
        }
        JsonObject result = new JsonObject();
        result.addProperty("rowcount", all.size());
        result.add("notices", page);
        return ok(result);
    }

    /** MessageModel.setMessageRead marks the notice read; NotifyModel.getMsgInfo answers it. */
    private JsonObject notice(Call call, String idParam, boolean markRead) {
        String id = call.param(idParam);
        if (isEmpty(id)) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数" + idParam);
        }
        for (JsonObject n : noticesOf(call.dealer)) {
            if (str(n, "id").equals(id.trim())) {
                if (markRead) {
                    n.addProperty("read", true);
                }
                return ok(noticeBean(n));
            }
        }
        return refuse(NOTICE_MISSING, "通知不存在");
    }

    /**
     * DataCenterModel: for each day from "begin" to "end" (yyyyMMdd) the car views (CarPvBean) or the
     * new leads (ClueStatisticsBean) of that day of the week, dated yyyy/MM/dd.
     */
    private JsonObject figures(Call call, boolean clues) throws Exception {
        SimpleDateFormat asked = new SimpleDateFormat("yyyyMMdd");
        asked.setLenient(false);
        Calendar day = Calendar.getInstance();
        Date end;
        try {
            day.setTime(asked.parse(call.param("begin")));
            end = asked.parse(call.param("end"));
        } catch (Exception e) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数begin或end");
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < 31 && !day.getTime().after(end); i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            int w = day.get(Calendar.DAY_OF_WEEK) - 1;
            String date = new SimpleDateFormat("yyyy/MM/dd").format(day.getTime());
            JsonObject bean = new JsonObject();
            if (clues) {
                int ask = weekday("askprice", w), tel = weekday("tel", w), add = weekday("add", w), back = weekday("callback", w);
                int total = ask + tel + add;
                bean.addProperty("statisticsdate", date);
                bean.addProperty("askprice", ask);
                bean.addProperty("tel", tel);
                bean.addProperty("add", add);
                bean.addProperty("total", total);
                bean.addProperty("rate", total == 0 ? 0 : (float) back / total);
                bean.addProperty("askpricerate", total == 0 ? 0 : (float) ask / total);
                bean.addProperty("callbackrate", total == 0 ? 0 : (float) back / total);
            } else {
                int pc = weekday("pc", w), app = weekday("app", w), m = weekday("m", w);
                bean.addProperty("date", date);
                bean.addProperty("pv", pc + app + m);
                bean.addProperty("pcpv", pc);
                bean.addProperty("apppv", app);
                bean.addProperty("mpv", m);
            }
            list.add(bean);
        }
        return ok(list);
    }

    private int weekday(String key, int w) {
        return weekly.has(key) ? weekly.getAsJsonArray(key).get(w).getAsInt() : 0;
    }

    /** IndusryReportModel: a page of the reports, newest first (IndusryReportListBean, always with "list"). */
    private JsonObject reportList(Call call) {
        int index = Math.max(1, call.intParam("pageindex", 1));
        int size = Math.max(1, call.intParam("pagesize", 24));
        List<JsonObject> all = new ArrayList<JsonObject>(reports);
        all.sort((a, b) -> str(b, "createtime").compareTo(str(a, "createtime")));
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            JsonObject r = all.get(i);
            JsonObject bean = new JsonObject();
            for (String key : new String[]{"reportno", "title", "createtime", "tags"}) {
                bean.addProperty(key, str(r, key));
            }
            bean.addProperty("coverimg", call.absolute(str(r, "coverimg")));
            bean.addProperty("isnew", i == 0 ? 1 : 0);
            for (String key : new String[]{"ishot", "isfree"}) {
                bean.addProperty(key, num(r, key));
            }
            bean.addProperty("isread", r.has("readers") && r.getAsJsonArray("readers").toString()
                    .matches(".*\\b" + num(call.dealer, "dealerid") + "\\b.*") ? 1 : 0);
            list.add(bean);
        }
        JsonObject result = new JsonObject();
        result.addProperty("pageindex", index);
        result.addProperty("pagecount", (all.size() + size - 1) / size);
        result.add("list", list);
        return ok(result);
    }

    /** PushModel.regPush: the device (udid) of the member, if signed in, takes pushes now. */
    private JsonObject registerPush(Call call) {
        if (isEmpty(call.param("udid"))) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数udid");
        }
        JsonObject push = new JsonObject();
        push.addProperty("udid", call.param("udid"));
        push.addProperty("memberid", call.member == null ? 0 : num(call.member, "memberid"));
        pushes.add(push);
        return ok(new JsonObject());
    }
}
