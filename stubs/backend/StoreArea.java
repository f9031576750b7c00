/*
 * Part of the dealer backend stand-in (see DealerBackend): the store centre tab and the account screens.
 * The dealer's points, recommendations left and unread notices; the shop's basic info, special services,
 * markets and company photos; the staff (DealerBackend's members: added, edited, deleted, activated,
 * the first salesperson); the password change, the forgot-password codes and reset, the sign-out.
 * Records under "store" in the seed: the notices, the markets, each dealer's services and photos.
 */
package backend;

import static backend.DealerBackend.LACK_REQUEST_PARAM;
import static backend.DealerBackend.LOGIN_MISMATCHING;
import static backend.DealerBackend.decodePassword;
import static backend.DealerBackend.md5Hex;
import static backend.DealerBackend.ok;
import static backend.DealerBackend.refuse;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StoreArea extends Area {

    /** A refusal of a request whose values clash with the records (a phone in use, a wrong code). */
    static final int REFUSED = 2049100;

    List<JsonObject> notices;
    private List<JsonObject> markets;
    private List<JsonObject> services;
    private List<JsonObject> photos;
    /** The codes sent to phones by GetMobileCode (mobile -> code), as an SMS would carry them. */
    final Map<String, String> codes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    StoreArea(DealerBackend backend) {
        super(backend);
        route("/czg/v14/dealer/getnumberinfo.ashx", call -> ok(storeNumbers(call.dealer)));
        route("/czg/v1/cars/getcarmarket.ashx", this::markets);
        route("/czg/v1/user/updatedealerinfo.ashx", this::updateShop);
        route("/czg/v1/user/updatedealerbusinessclass.ashx", this::updateServices);
        route("/czg/v1/user/updatecompanypic.ashx", this::updatePhotos);
        route("/n/czy/v1/saleman/getmemberlist.ashx", this::staffList);
        route("/n/czy/v1/saleman/addmember.ashx", call -> saveStaff(call, null));
        route("/n/czy/v1/saleman/updatemember.ashx", call -> saveStaff(call, staff(call, "Memberid")));
        route("/n/czy/v1/saleman/deletememberinfo.ashx", this::deleteStaff);
        route("/n/czy/v1/saleman/activeuserpwd.ashx", this::activateStaff);
        route("/czg/v1/dealerseller/selleradd.ashx", this::addSeller);
        route("/czg/v1/user/updatedealerpassword.ashx", this::changePassword);
        route("/czg/v149/dealer/userexit.ashx", call -> ok(JsonNull.INSTANCE));
        route("/public/getmobilecode.ashx", Check.SIGNED, this::sendCode);
        route("/czg/v1/dealer/findpwd.ashx", Check.SIGNED, this::findPassword);
        route("/czg/v1/dealer/resetpwd.ashx", Check.SIGNED, this::resetPassword);
    }

    @Override
    void load(JsonObject records) {
        notices = records(records, "notices");
        markets = records(records, "markets");
        services = records(records, "services");
        photos = records(records, "photos");
        codes.clear();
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

    // ------------------------------------------------------------------ shop management

    /**
     * The shop's part of the dealer answer (StartArea.userInfo): ShopBasicInfoFragment shows "phone" as
     * the cellphone and "mobile" as the telephone and sends them back as "mobile" and "phone", so the
     * answer carries them in that sense; "config" the special services, "companylogos" the company photos.
     */
    void shopInfo(JsonObject dealer, JsonObject result) {
        result.addProperty("phone", str(dealer, "mobile"));
        result.addProperty("mobile", str(dealer, "phone"));
        JsonObject service = ofDealer(services, dealer);
        result.addProperty("config", service == null ? "" : str(service, "config"));
        JsonObject photo = ofDealer(photos, dealer);
        if (photo != null) {
            result.addProperty("companylogos", str(photo, "companyimg"));
        }
    }

    /** ShopBasicInfoFragment.getTradeMarket: the markets of the city (MarketBean). */
    private JsonObject markets(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject m : markets) {
            if (str(m, "cid").equals(call.param("cid"))) {
                JsonObject market = new JsonObject();
                market.addProperty("marketid", str(m, "marketid"));
                market.addProperty("marketname", str(m, "marketname"));
                list.add(market);
            }
        }
        return ok(list);
    }

    /** ShopBasicInfoFragment.updateShopInfo: "mobile" is the cellphone, "phone" the telephone, marketid -1 keeps the market. */
    private JsonObject updateShop(Call call) {
        if (isEmpty(call.param("linkman"))) {
            return refuse(LACK_REQUEST_PARAM, "联系人是必填项");
        }
        JsonObject dealer = call.dealer;
        for (String key : new String[]{"linkman", "phone", "mobile", "address", "businesshours"}) {
            dealer.addProperty(key, call.param(key) == null ? "" : call.param(key).trim());
        }
        for (JsonObject m : markets) {
            if (str(m, "marketid").equals(call.param("marketid"))) {
                dealer.addProperty("market", str(m, "marketname"));
            }
        }
        if (call.param("latitude") != null && call.param("longtitude") != null) {
            dealer.addProperty("latitude", Double.parseDouble(call.param("latitude")));
            dealer.addProperty("longitude", Double.parseDouble(call.param("longtitude")));
        }
        return ok(JsonNull.INSTANCE);
    }

    /** ShopSpecialServiceFragment: "configids" as "车辆置换,代办过户,"; none ticked sends it empty, which clears them. */
    private JsonObject updateServices(Call call) {
        if (call.param("configids") == null) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数configids");
        }
        ofDealerOrNew(services, call.dealer).addProperty("config", call.param("configids"));
        return ok(JsonNull.INSTANCE);
    }

    /** ShopPhotoFragment: "companyimg", the uploaded pictures' URLs separated by commas. */
    private JsonObject updatePhotos(Call call) {
        if (isEmpty(call.param("companyimg"))) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数companyimg");
        }
        ofDealerOrNew(photos, call.dealer).addProperty("companyimg", call.param("companyimg"));
        return ok(JsonNull.INSTANCE);
    }

    // ------------------------------------------------------------------ staff

    /** StaffManagementActivity: the dealer's members (StaffEntity of StaffBean; roleids as numbers). */
    private JsonObject staffList(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject m : backend.members) {
            if (ofDealer(m, call.dealer)) {
                JsonObject s = new JsonObject();
                s.addProperty("memberid", num(m, "memberid"));
                s.addProperty("name", str(m, "name"));
                s.addProperty("mmobile", str(m, "mobile"));
                s.addProperty("isactivation", isEmpty(str(m, "password")) ? 0 : 1);
                JsonArray roles = new JsonArray();
                for (String role : str(m, "roleids").split(",")) {
                    if (!isEmpty(role)) {
                        roles.add(Integer.parseInt(role.trim()));
                    }
                }
                s.add("roleids", roles);
                s.addProperty("contactstyle", str(m, "contactstyle"));
                s.addProperty("contactmobile", m.has("contactmobile") ? str(m, "contactmobile") : str(m, "mobile"));
                s.addProperty("contact400tel", str(m, "tel400"));
                s.addProperty("contacttel", str(m, "tel"));
                s.addProperty("photourl", call.absolute(str(m, "photo")));     // the picture's URL; the short one as sent
                s.addProperty("photoshorturl", str(m, "photo"));
                s.addProperty("qq", str(m, "qq"));
                s.addProperty("weixin", str(m, "weixin"));
                list.add(s);
            }
        }
        return ok(list);
    }

    /** The dealer's member named by this parameter, or null. */
    private JsonObject staff(Call call, String param) {
        for (JsonObject m : backend.members) {
            if (ofDealer(m, call.dealer) && str(m, "memberid").equals(call.param(param))) {
                return m;
            }
        }
        return null;
    }

    /** AddMember (member null) and UpdateMember: the login phone is the account name; "Jobs" the roles. */
    private JsonObject saveStaff(Call call, JsonObject member) {
        String mobile = call.param("mobile");
        if (isEmpty(call.param("name")) || isEmpty(mobile) || isEmpty(call.param("Jobs"))) {
            return refuse(LACK_REQUEST_PARAM, "请填写姓名、登录手机号和岗位");
        }
        if (member == null && call.param("Memberid") != null) {
            return refuse(REFUSED, "员工不存在");
        }
        for (JsonObject m : backend.members) {
            if (m != member && (str(m, "mobile").equals(mobile.trim()) || str(m, "username").equals(mobile.trim()))) {
                return refuse(REFUSED, "该手机号已被使用");
            }
        }
        if (member == null) {
            member = newMember(call.dealer, mobile.trim());
        }
        member.addProperty("name", call.param("name").trim());
        member.addProperty("roleids", call.param("Jobs").replaceAll(",$", ""));
        String[][] fields = {{"Photourl", "photo"}, {"Contactstyle", "contactstyle"}, {"Contact400Tel", "tel400"},
                {"ContactMobile", "contactmobile"}, {"ContactTel", "tel"}, {"qq", "qq"}, {"weixin", "weixin"}};
        for (String[] field : fields) {
            if (call.param(field[0]) != null) {
                member.addProperty(field[1], call.param(field[0]));
            }
        }
        if (!str(member, "mobile").equals(mobile.trim())) {
            member.addProperty("mobile", mobile.trim());
            member.addProperty("username", mobile.trim());
        }
        return ok(JsonNull.INSTANCE);
    }

    /** A new member of the dealer, not yet activated (no password until ActiveUserPwd sends one). */
    private JsonObject newMember(JsonObject dealer, String mobile) {
        long id = 0;
        for (JsonObject m : backend.members) {
            id = Math.max(id, num(m, "memberid"));
        }
        JsonObject member = new JsonObject();
        member.addProperty("memberid", id + 1);
        member.addProperty("dealerid", num(dealer, "dealerid"));
        member.addProperty("username", mobile);
        member.addProperty("password", "");
        member.addProperty("mobile", mobile);
        member.addProperty("initpassword", true);
        backend.members.add(member);
        return member;
    }

    private JsonObject deleteStaff(Call call) {
        JsonObject member = staff(call, "memberid");
        if (member == null) {
            return refuse(REFUSED, "员工不存在");
        }
        backend.members.remove(member);
        return ok(JsonNull.INSTANCE);
    }

    /** ActiveUserPwd: an initial password is sent to the member's phone; the member must change it on sign-in. */
    private JsonObject activateStaff(Call call) {
        JsonObject member = staff(call, "memberid");
        if (member == null) {
            return refuse(REFUSED, "员工不存在");
        }
        member.addProperty("password", sixDigits());
        member.addProperty("initpassword", true);
        return ok(JsonNull.INSTANCE);
    }

    /** SaleRepresentAddActivity (type 1): a salesperson (role 10) of the dealer, "phonenumber" the account name. */
    private JsonObject addSeller(Call call) {
        String phone = call.param("phonenumber");
        if (isEmpty(call.param("name")) || isEmpty(phone)) {
            return refuse(LACK_REQUEST_PARAM, "请填写姓名和手机号");
        }
        for (JsonObject m : backend.members) {
            if (str(m, "mobile").equals(phone.trim()) || str(m, "username").equals(phone.trim())) {
                return refuse(REFUSED, "该手机号已被使用");
            }
        }
        JsonObject member = newMember(call.dealer, phone.trim());
        member.addProperty("name", call.param("name").trim());
        member.addProperty("roleids", "10");
        member.addProperty("photo", call.param("pictureurl") == null ? "" : call.param("pictureurl"));
        member.addProperty("qq", call.param("qq") == null ? "" : call.param("qq"));
        return ok(JsonNull.INSTANCE);
    }

    // ------------------------------------------------------------------ passwords

    /** ChangePasswordFragment: "olderpwd" and "newpwd" as SecurityUtil sends them (3DES of the MD5). */
    private JsonObject changePassword(Call call) {
        String old = decodePassword(call.param("olderpwd") == null ? "" : call.param("olderpwd"));
        String md5 = decodePassword(call.param("newpwd") == null ? "" : call.param("newpwd"));
        if (md5 == null) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数newpwd");
        }
        if (old == null || !old.equalsIgnoreCase(passwordMd5(call.member))) {
            return refuse(LOGIN_MISMATCHING, "原密码错误");
        }
        setPassword(call.member, md5);
        return ok(JsonNull.INSTANCE);
    }

    /** MerchantFindPasswordFragment: a 6-digit code to a member's phone (type 6); it is kept until used. */
    private JsonObject sendCode(Call call) {
        String mobile = call.param("mobile");
        if (isEmpty(mobile)) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数mobile");
        }
        if (memberOfPhone(mobile) == null) {
            return refuse(REFUSED, "该手机号未注册");
        }
        codes.put(mobile.trim(), sixDigits());
        return ok(JsonNull.INSTANCE);
    }

    /** FindPwd: the code checked; the result is the member's dealer id (an Integer). */
    private JsonObject findPassword(Call call) {
        JsonObject member = checkCode(call);
        return member == null ? refuse(REFUSED, "验证码错误") : ok(new com.google.gson.JsonPrimitive(num(member, "dealerid")));
    }

    /** ResetPwd: with the code still right, "password" (3DES of the MD5) becomes the member's password. */
    private JsonObject resetPassword(Call call) {
        JsonObject member = checkCode(call);
        String md5 = decodePassword(call.param("password") == null ? "" : call.param("password"));
        if (member == null || !str(member, "dealerid").equals(call.param("dealerid"))) {
            return refuse(REFUSED, "验证码错误");
        }
        if (md5 == null) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数password");
        }
        codes.remove(call.param("mobile").trim());
        setPassword(member, md5);
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject checkCode(Call call) {
        String mobile = call.param("mobile");
        String code = call.param("code");
        if (isEmpty(mobile) || isEmpty(code) || !code.trim().equals(codes.get(mobile.trim()))) {
            return null;
        }
        return memberOfPhone(mobile);
    }

    private JsonObject memberOfPhone(String mobile) {
        for (JsonObject m : backend.members) {
            if (str(m, "mobile").equals(mobile.trim())) {
                return m;
            }
        }
        return null;
    }

    /** The MD5 that the sign-in compares (StartArea.login): "passwordmd5" once a password was set here. */
    static String passwordMd5(JsonObject member) {
        return member.has("passwordmd5") ? str(member, "passwordmd5") : md5Hex(str(member, "password"));
    }

    /** Only the MD5 of a new password reaches the server: kept as "passwordmd5", and as "password" so the user key changes. */
    private static void setPassword(JsonObject member, String md5) {
        member.addProperty("passwordmd5", md5.toLowerCase());
        member.addProperty("password", md5.toLowerCase());
        member.addProperty("initpassword", false);
    }

    private String sixDigits() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private static JsonObject ofDealer(List<JsonObject> list, JsonObject dealer) {
        for (JsonObject record : list) {
            if (ofDealer(record, dealer)) {
                return record;
            }
        }
        return null;
    }

    private static JsonObject ofDealerOrNew(List<JsonObject> list, JsonObject dealer) {
        JsonObject record = ofDealer(list, dealer);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("dealerid", num(dealer, "dealerid"));
            list.add(record);
        }
        return record;
    }
}
