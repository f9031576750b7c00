/*
 * Part of the dealer backend stand-in (see DealerBackend): the sales-lead tab. The new-lead count, the lead lists by
 * type, the follow-up of a lead, my clients and a client's page.
 * Records under "leads" in the seed: the leads, the clients (my clients, by the cdrid of their lead) and the
 * follow-up records ("traces", newest last).
 */
package backend;

import static backend.DealerBackend.LACK_REQUEST_PARAM;
import static backend.DealerBackend.ok;
import static backend.DealerBackend.refuse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class LeadArea extends Area {

    List<JsonObject> leads;
    List<JsonObject> clients;
    List<JsonObject> traces;

    LeadArea(DealerBackend backend) {
        super(backend);
        route("/czg/v160/clue/getcluecount.ashx", call -> ok(newLeadCount(call.dealer)));
        route("/czg/v160/clue/newcluelist.ashx", this::leadList);
        route("/czg/v146/clue/savetracerecord.ashx", this::saveTrace);
        route("/czg/v14/clue/mycluelist.ashx", this::clientList);
        route("/czy/web/v152/clue/trailuser.html", Check.NONE, this::clientPage);
    }

    @Override
    void load(JsonObject records) {
        leads = records(records, "leads");
        clients = records(records, "clients");
        traces = records(records, "traces");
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

    /**
     * CustomerEditModel.saveCustomerInfo: a follow-up record of one of the dealer's leads or clients ("statue" 5..25
     * as CustomerEditModel names them, "grade", "nextdate" and "nexttimetype", the intended cars' "bid" and "sid").
     * A lead's customer becomes one of my clients if it was not yet; the app reads only returncode and message.
     */
    private JsonObject saveTrace(Call call) {
        long cdrid = call.intParam("cdrid", 0);
        JsonObject lead = client(cdrid);
        for (JsonObject l : leads) {
            lead = num(l, "cdrid") == cdrid ? l : lead;
        }
        if (lead == null || !ofDealer(lead, call.dealer)) {
            return refuse(LACK_REQUEST_PARAM, "线索不存在");
        }
        int state = call.intParam("statue", 0);
        if (state < 5 || state > 25 || state % 5 != 0) {
            return refuse(LACK_REQUEST_PARAM, "请选择客户状态");
        }
        if (client(cdrid) == null) {
            JsonObject client = new JsonObject();
            client.addProperty("cdrid", num(lead, "cdrid"));
            client.addProperty("dealerid", num(lead, "dealerid"));
            client.addProperty("customer", str(lead, "customer"));
            client.addProperty("phone", str(lead, "phone"));
            client.addProperty("createdate", now());
            clients.add(client);
        }
        JsonObject trace = new JsonObject();
        trace.addProperty("cdrid", num(lead, "cdrid"));
        trace.addProperty("statue", state);
        trace.addProperty("grade", call.intParam("grade", 0));
        trace.addProperty("nextdate", str(call.params, "nextdate"));
        trace.addProperty("nexttimetype", call.intParam("nexttimetype", 0));
        trace.addProperty("bid", str(call.params, "bid"));
        trace.addProperty("sid", str(call.params, "sid"));
        String name = str(call.params, "linkmanname");
        trace.addProperty("linkmanname", isEmpty(name) ? str(call.member, "name") : name);
        trace.addProperty("createtime", now());
        // The follow-up, and any new client added above, go only into the in-memory lists that
        // load fills from the seed, whereas the real service keeps them in its own store.
        traces.add(trace);
        return ok(new JsonObject());
    }

    /**
     * MyClientListModel.getClientList: one page of the dealer's clients in "state" (-1 all; a client not yet
     * followed up is 1, 待跟进) whose name or phone holds "keyword"; "order" 1 newest first, 2 oldest first.
     */
    private JsonObject clientList(Call call) {
        int state = call.intParam("state", -1);
        String keyword = str(call.params, "keyword").trim();
        int pageIndex = Math.max(1, call.intParam("pageindex", 1));
        int pageSize = Math.max(1, call.intParam("pagesize", 20));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject client : clients) {
            JsonObject row = clientRow(client);
            if (ofDealer(client, call.dealer) && (state == -1 || num(row, "tracestate") == state)
                    && (str(client, "customer").contains(keyword) || str(client, "phone").contains(keyword))) {
                found.add(row);
            }
        }
        final int order = call.intParam("order", 1) == 2 ? 1 : -1;
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return order * str(a, "createdate").compareTo(str(b, "createdate"));
            }
        });
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < found.size() && i < pageIndex * pageSize; i++) {
            page.add(found.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("cluecount", found.size());
        result.addProperty("pagecount", (found.size() + pageSize - 1) / pageSize);
        result.add("cluelist", page);
        return ok(result);
    }

    /** A client as MyClientListBean.MyClientBean reads it: its latest follow-up gives state, grade and next visit. */
    private JsonObject clientRow(JsonObject client) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"cdrid", "customer", "phone", "createdate"}) {
            row.add(key, client.get(key));
        }
        JsonObject last = null;
        int count = 0;
        for (JsonObject trace : traces) {
            if (num(trace, "cdrid") == num(client, "cdrid")) {
                last = trace;
                count++;
            }
        }
        row.addProperty("tracecount", count);
        row.addProperty("tracesalesname", last == null ? "" : str(last, "linkmanname"));
        row.addProperty("tracestate", last == null ? 1 : num(last, "statue"));
        row.addProperty("grade", last == null ? 0 : num(last, "grade"));
        String period = last == null ? "" : new String[]{"", " 上午", " 下午", " 晚上"}[(int) Math.min(3, Math.max(0, num(last, "nexttimetype")))];
        row.addProperty("nexttracetime", last == null ? "" : str(last, "nextdate") + period);
        return row;
    }

    /**
     * MyClientDetailFragment's page (the userkey in its cookie): it asks the app for the client (clueCustomerInfo),
     * shows that client's follow-ups from the dealer's records and hands "跟进" to the app (clueFollowUp).
     */
    private JsonObject clientPage(Call call) throws IOException {
        JsonObject member = backend.signedIn(cookie(call, "userkey"));
        JsonObject rows = new JsonObject();
        if (member != null) {
            for (JsonObject client : clients) {
                if (ofDealer(client, backend.dealerOf(member))) {
                    JsonArray history = new JsonArray();
                    for (JsonObject trace : traces) {
                        if (num(trace, "cdrid") == num(client, "cdrid")) {
                            history.add(trace.get("createtime").getAsString() + " " + trace.get("linkmanname").getAsString());
                        }
                    }
                    JsonObject row = clientRow(client);
                    row.add("history", history);
                    rows.add(str(client, "cdrid"), row);
                }
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>客户详情</title></head><body>"
                + (member == null ? "<p>请先登录</p>" : "<h1 id=\"name\"></h1><p id=\"mobile\"></p><ul id=\"history\"></ul>"
                + "<button id=\"follow\">跟进</button><script>var clients=" + rows + ";var client=null;"
                + "function start(){AHJavascriptBridge.invoke('clueCustomerInfo',null,function(c){client=clients[c.cdrid]||c;"
                + "document.getElementById('name').textContent=c.customer;document.getElementById('mobile').textContent=c.mobile;"
                + "(client.history||[]).forEach(function(h){var li=document.createElement('li');li.textContent=h;"
                + "document.getElementById('history').appendChild(li);});});}"
                + "document.getElementById('follow').onclick=function(){AHJavascriptBridge.invoke('clueFollowUp',"
                + "{cdrid:client.cdrid,customer:client.customer,phone:client.phone||client.mobile,tracestate:client.tracestate});};"
                + "var wait=setInterval(function(){if(window.AHJavascriptBridge){clearInterval(wait);start();}},100);</script>")
                + "</body></html>";
        return call.reply("text/html; charset=utf-8", html.getBytes("UTF-8"));
    }

    private JsonObject client(long cdrid) {
        for (JsonObject client : clients) {
            if (num(client, "cdrid") == cdrid) {
                return client;
            }
        }
        return null;
    }

    private static String cookie(Call call, String name) {
        String cookie = call.exchange.getRequestHeaders().getFirst("Cookie");
        for (String part : cookie == null ? new String[0] : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1];
            }
        }
        return null;
    }

    private static String str(Map<String, String> params, String key) {
        return params.get(key) == null ? "" : params.get(key);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
