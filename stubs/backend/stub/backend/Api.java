/*
 * Stand-in for the app's backend server: the table of API handlers, the seed data (seed.json, from
 * the class path) and what users do, kept in memory while the server runs.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Api {

    interface Handler {
        Resp handle(Req r);
    }

    static final class Req {
        final String path;
        final Map<String, String> p;
        final String base;
        JsonObject user;
        byte[] file;
        String fileName, fileType;

        Req(String path, Map<String, String> p, String base) {
            this.path = path;
            this.p = p;
            this.base = base;
        }

        /** A parameter; missing, empty and "null" all read as null (no filter). */
        String s(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v;
        }

        String s(String k, String def) {
            String v = s(k);
            return v == null ? def : v;
        }

        int page() {
            return Math.max(0, num(s("pageNumber"), 0));
        }

        int size() {
            int n = num(s("pageSize"), 20);
            return n > 0 ? n : 20;
        }

        String phone() {
            return str(user, "username");
        }
    }

    /** An answer: the JSON envelope with its payload keys. */
    static final class Resp {
        final JsonObject json;

        Resp(JsonObject json) {
            this.json = json;
        }

        Resp add(String key, JsonElement value) {
            json.add(key, value);
            return this;
        }
    }

    static final class Stored {
        final byte[] bytes;
        final String type;

        Stored(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private static final long MIN = 60000L;
    private static final long PAY_WINDOW = 15 * MIN, VIDEO_LENGTH = 30 * MIN;
    private static final String[] POSITIONS = {"病历/出院小结", "血/尿/粪常规", "肝功能/血脂", "肾功能", "肿瘤指标", "心电图", "超声", "CT/核磁", "其他"};
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> table = new HashMap<String, Handler>();
    private final JsonObject seed;
    private final Map<Long, JsonObject> areas = new HashMap<Long, JsonObject>();
    private final Map<Long, Long> areaParent = new HashMap<Long, Long>();
    private final Map<Long, JsonObject> departments = new HashMap<Long, JsonObject>();
    private final Map<Long, Long> deptParent = new HashMap<Long, Long>();
    private final Map<Long, JsonObject> hospitals = new LinkedHashMap<Long, JsonObject>();
    private final Map<String, JsonObject> experts = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> privates = new LinkedHashMap<String, JsonObject>();
    private final Map<Long, JsonObject> slots = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, JsonObject> news = new LinkedHashMap<Long, JsonObject>();
    private final List<JsonObject> topics = new ArrayList<JsonObject>();

    // what users do
    private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> resetKeys = new HashMap<String, String>();
    private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> plusApplies = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> praises = new HashMap<String, Set<String>>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> giftOrders = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> records = new LinkedHashMap<String, JsonObject>();
    private final Map<String, Map<String, String>> relations = new HashMap<String, Map<String, String>>();
    private final List<JsonObject> messages = new ArrayList<JsonObject>();
    private final Map<String, Stored> files = new HashMap<String, Stored>();
    private long seq = 1000;

    Api() {
        seed = JsonParser.parseReader(new InputStreamReader(Api.class.getResourceAsStream("seed.json"),
                java.nio.charset.Charset.forName("UTF-8"))).getAsJsonObject();
        index(seed.getAsJsonArray("areas"), null, "id", areas, areaParent);
        index(seed.getAsJsonArray("departments"), null, "departmentId", departments, deptParent);
        for (JsonObject h : objs(seed.getAsJsonArray("hospitals"))) hospitals.put(h.get("id").getAsLong(), h);
        for (JsonObject d : objs(seed.getAsJsonArray("experts"))) experts.put(str(d, "sn"), d);
        for (JsonObject d : objs(seed.getAsJsonArray("privateDoctors"))) privates.put(str(d, "sn"), d);
        for (JsonObject n : objs(seed.getAsJsonArray("news"))) news.put(n.get("id").getAsLong(), n);
        for (JsonObject t : objs(seed.getAsJsonArray("topics"))) topics.add(t.deepCopy());
        Calendar today = Calendar.getInstance();
        for (JsonObject s : objs(seed.getAsJsonArray("slots"))) {
            Calendar c = (Calendar) today.clone();
            c.add(Calendar.DAY_OF_MONTH, s.get("day").getAsInt());
            String[] hm = str(s, "time").split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            JsonObject slot = s.deepCopy();
            slot.addProperty("begin", c.getTimeInMillis());
            slots.put(s.get("id").getAsLong(), slot);
        }
        routes();
    }

    // ---------------------------------------------------------------- the table

    private void routes() {
        // account
        on("app/common/send_code.do", this::sendCode);
        on("app/login/verif_code.do", this::login);
        on("app/member/update_profile.do", this::updateProfile);
        on("app/login/get_key.do", this::getKey);
        on("app/login/forgetPassword.do", this::forgetPassword);
        on("app/member/setPassword.do", r -> setPassword(r, false));
        on("app/member/modifyPassword.do", r -> setPassword(r, true));
        on("app/member/profile.do", r -> ok().add("appMemberProfile", profile(r.user)));
        on("app/login/logout.do", this::logout);
        on("app/common/basic.do", r -> ok().add("data", seed.get("about")));
        on("app/login/submit.do", r -> ok().add("appMember", r.user == null ? JsonNull.INSTANCE : video(r.user)));
        on("app/member/order/will_video.do", r -> ok().add("appMember", video(r.user)));
        on("app/member/set_cid.do", r -> {
            r.user.addProperty("cid", r.s("cid", ""));
            return ok();
        });
        on("app/common/check_version.do", r -> ok().add("appVersion", o("clientVersion", setting("backend.version", "BACKEND_VERSION", "1.0"),
                "updateLog", "修复已知问题", "updateInstall", false, "downloadUrl", "@/htm/download.html")));
        on("app/common/upload.do", this::upload);
        // home, messages, search
        on("app/common/home.do", this::home);
        on("app/member/order/list_home.do", r -> orderList(r, false));
        on("app/member/order/list.do", r -> orderList(r, true));
        on("app/member/message/list.do", this::messageList);
        on("app/member/message/message_alert_list.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : messages)
                if (m.get("phone").getAsString().equals(r.phone()) && !m.get("read").getAsBoolean() && !str(m, "relateId").isEmpty())
                    list.add(messageView(m));
            return ok().add("appMessages", list);
        });
        on("app/member/message/read_message.do", r -> messageDo(r, r.s("messageId"), false));
        on("app/member/message/delete.do", r -> messageDo(r, r.s("id"), true));
        on("app/doctor/search.do", this::search);
        // dictionaries
        on("app/common/get_areas.do", r -> ok().add("appAreaSimples", seed.get("areas")));
        on("app/common/get_bsg_areas.do", r -> ok().add("appAreaSimples", expertAreas(seed.getAsJsonArray("areas"))));
        on("app/common/get_bsg_areas_version.do", r -> ok().add("version", o("version", str(seed, "areasVersion"))));
        on("app/common/departmentAllList.do", r -> ok().add("departmentList", departmentTree()));
        on("app/common/get_department_version.do", r -> ok().add("version", seed.get("departmentsVersion")));
        on("app/common/get_doctor_department.do", r -> ok().add("appDepartmentSimples", departmentTree()));
        on("app/common/get_doctor_department_version.do", r -> ok().add("version", seed.get("departmentsVersion")));
        on("app/common/get_hospital_by_area.do", this::hospitalsByArea);
        on("app/common/departmentList.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : objs(seed.getAsJsonArray("departments")))
                list.add(o("departmentId", str(d, "departmentId"), "name", str(d, "name"), "logo", str(d, "logo"), "hasOrder", "1"));
            return ok().add("departmentList", list);
        });
        // experts, favourites, booking, orders
        on("app/doctor/list.do", r -> doctorList(r, true));
        on("app/doctor/doctor_list.do", r -> doctorList(r, false));
        on("app/member/favorite/view.do", this::doctorView);
        on("app/member/favorite/add.do", r -> follow(r, true));
        on("app/member/favorite/delete.do", r -> follow(r, false));
        on("app/member/favorite/list.do", this::followList);
        on("app/member/plus_apply/apply_v2.do", this::applyPlus);
        on("app/doctor/agreed_time.do", this::times);
        on("app/member/order/view_unpaid.do", r -> {
            JsonObject o = unpaid(r.phone());
            return o == null ? fail(-100, "暂无待支付的订单") : ok().add("appOrder", orderView(o));
        });
        on("app/member/order/cancel.do", r -> {
            JsonObject o = unpaid(r.phone());
            if (o == null) return fail(-100, "暂无待支付的订单");
            o.addProperty("orderStatus", "cancelled");
            return ok("订单已取消");
        });
        on("app/member/order/build.do", r -> {
            Object o = order(r);
            return o instanceof JsonObject ? ok().add("appOrder", orderView((JsonObject) o)) : fail(-1, (String) o);
        });
        on("app/member/order/create.do", r -> {
            Object o = order(r);
            return o instanceof JsonObject ? payment((JsonObject) o, r.s("paymentMethodId", "2")) : fail(-1, (String) o);
        });
        on("app/member/order/verify_order_pay.do", r -> {
            JsonObject o = orders.get(r.s("orderSn", ""));
            if (o == null || !str(o, "phone").equals(r.phone())) return fail(-1, "订单不存在");
            refresh(o);
            if (!"unpaid".equals(str(o, "paymentStatus")) || !"unconfirmed".equals(str(o, "orderStatus")))
                return fail(-1, "订单已过期或已支付");
            return payment(o, r.s("paymentMethodId", "2"));
        });
        on("app/member/order/update_video_status.do", r -> {
            JsonObject o = orders.get(r.s("sn", ""));
            String v = r.s("videoStatusSymbol", "");
            if (o == null || !str(o, "phone").equals(r.phone())) return fail(-1, "订单不存在");
            if (!v.equals("testedcomplete") && !v.equals("testedfailure")) return fail(-1, "状态不正确");
            o.addProperty("videoStatus", v);
            return ok();
        });
        on("app/member/order/save_video_state.do", r -> {
            JsonObject o = orders.get(r.s("orderSn", ""));
            if (o != null && str(o, "phone").equals(r.phone()) && "connected".equals(r.s("state")))
                o.addProperty("videoStatus", "videoalready");
            return ok();
        });
        // medical records
        on("app/member/medical_record/isexitmr.do", r -> myRecords(r).isEmpty() ? fail(-100, "暂无病历") : ok());
        on("app/member/medical_record/list.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : myRecords(r)) list.add(recordView(m));
            return (list.size() == 0 ? fail(-100, "暂无病历") : ok()).add("appMedicalRecordLists", list);
        });
        on("app/member/medical_record/save.do", this::saveRecord);
        on("app/member/medical_record/save_image.do", this::saveImages);
        on("app/member/medical_record/delete_image.do", this::deleteImage);
        on("app/member/medical_record/delete.do", r -> {
            JsonObject m = records.get(r.s("id", ""));
            if (m == null || !str(m, "phone").equals(r.phone())) return fail(-1, "病历不存在");
            records.remove(str(m, "medicalRecordId"));
            for (JsonObject o : orders.values())
                if (str(m, "medicalRecordId").equals(str(o, "medicalRecordId"))) o.addProperty("medicalRecordId", "");
            return ok("删除成功");
        });
        on("app/member/order/order_medical_record.do", r -> {
            JsonObject o = orders.get(r.s("sn", ""));
            JsonObject m = o == null || !str(o, "phone").equals(r.phone()) ? null : records.get(str(o, "medicalRecordId"));
            return m == null ? fail(-100, "该订单暂无病历") : ok().add("appOrders", recordView(m));
        });
        // health
        on("app/common/get_banner.do", r -> ok().add("appAds", seed.get("banners")));
        on("app/new/list.do", this::newsList);
        on("app/new/add_praise.do", r -> praise(r, "new", r.s("newId"), news.containsKey(lng(r.s("newId"))), true));
        on("app/new/cancel_praise.do", r -> praise(r, "new", r.s("newId"), news.containsKey(lng(r.s("newId"))), false));
        on("app/member/article/list.do", r -> {
            List<JsonElement> all = new ArrayList<JsonElement>();
            for (int i = topics.size() - 1; i >= 0; i--) all.add(topicView(topics.get(i), r.phone()));
            List<JsonElement> page = slice(r, all);
            return paged(r, page).add("appArticleLists", arr(page));
        });
        on("app/member/article/add_praise.do", r -> praise(r, "topic", r.s("articleId"), topic(r.s("articleId")) != null, true));
        on("app/member/article/delete_praise.do", r -> praise(r, "topic", r.s("articleId"), topic(r.s("articleId")) != null, false));
        on("app/member/article/view.do", this::topicDetail);
        on("app/member/article/add_review.do", this::review);
        on("app/member/article/save.do", this::publish);
        // private doctors, groups, gifts
        on("app/member/patient_private_doctor/list.do", this::privateList);
        on("app/member/patient_private_doctor/home.do", r -> {
            JsonArray list = new JsonArray();
            Map<String, String> rel = rel(r.phone());
            for (String sn : rel.keySet()) list.add(privateView(privates.get(sn), r.phone()));
            return ok().add("appDoctorPrivateHome", o("appDoctorPrivateLists", list, "canAddDoctorPrivateNum", Math.max(0, 5 - rel.size()), "spareParams", ""));
        });
        on("app/member/patient_private_doctor/view.do", r -> {
            JsonObject d = privates.get(r.s("doctorPrivateSn", ""));
            if (d == null) return fail(-1, "医生不存在");
            return ok().add("appDoctorPrivateView", o("appDoctorPrivateList", privateView(d, r.phone()), "introduction", str(d, "introduction"),
                    "privateDoctorToPatientWord", str(d, "word"), "specialty", str(d, "specialty"), "spareParams", "", "shareInfo", share(d)));
        });
        on("app/member/patient_private_doctor/apply.do", this::applyPrivate);
        on("app/member/patient_private_doctor/delete.do", r -> {
            if (rel(r.phone()).remove(r.s("doctorPrivateSn", "")) == null) return fail(-1, "您还不是该医生的患者");
            return ok("已解除关系");
        });
        on("app/common/get_all_memberss_by_group_id.do", this::groupMembers);
        on("app/member/gift/list.do", r -> ok().add("appGifts", seed.get("gifts")));
        on("app/member/gift_order/info.do", r -> {
            Object g = giftOrder(r);
            return g instanceof JsonObject ? ok().add("appGiftOrder", (JsonObject) g) : fail(-1, (String) g);
        });
        on("app/member/gift_order/create.do", r -> {
            Object g = giftOrder(r);
            if (!(g instanceof JsonObject)) return fail(-1, (String) g);
            JsonObject go = (JsonObject) g;
            go.addProperty("sn", "G" + next());
            go.addProperty("memo", r.s("memo", ""));
            go.addProperty("phone", r.phone());
            String data = payData(str(go, "sn"), go.get("amount").getAsDouble(), "礼物", r.s("paymentMethodId", "2"));
            go.addProperty("data", data);
            giftOrders.put(str(go, "sn"), go);
            JsonObject view = go.deepCopy();
            view.remove("phone");
            return ok().add("giftOrderMap", o("appGiftOrder", view, "data", data));
        });
    }

    private void on(String path, Handler h) {
        table.put(path, h);
    }

    private static boolean needsLogin(String path) {
        return path.startsWith("app/member/") || path.equals("app/common/upload.do") || path.startsWith("app/new/add_praise")
                || path.startsWith("app/new/cancel_praise");
    }

    synchronized Resp call(String path, Req r) {
        Handler h = table.get(path);
        if (h == null) return null;
        String token = r.s("access_token");
        String phone = token == null ? null : tokens.get(token);
        r.user = phone == null ? null : users.get(phone);
        if (r.user == null && needsLogin(path)) return fail(-1011, "登录过时，请重新登录");
        return new Resp(absolute(h.handle(r).json, r.base).getAsJsonObject());
    }

    /** A copy in which the placeholder URLs "@/x" of the seed and the store are absolute. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject c = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) c.add(en.getKey(), absolute(en.getValue(), base));
            return c;
        }
        if (e.isJsonArray()) {
            JsonArray c = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) c.add(absolute(x, base));
            return c;
        }
        boolean placeholder = e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@/");
        return placeholder ? new JsonPrimitive(base + e.getAsString().substring(2)) : e;
    }

    synchronized Stored file(String id) {
        return files.get(id);
    }

    synchronized boolean setPaid(String sn) {
        JsonObject o = orders.get(sn);
        if (o == null) o = giftOrders.get(sn);
        if (o == null) return false;
        refresh(o);
        if (!"unpaid".equals(str(o, "paymentStatus")) || "invalid".equals(str(o, "orderStatus")) || "cancelled".equals(str(o, "orderStatus")))
            return false;
        o.addProperty("paymentStatus", "paid");
        o.addProperty("orderStatus", "confirmed");
        if (o.has("begin")) {
            long begin = o.get("begin").getAsLong();
            message(str(o, "phone"), 2, "预约成功", str(experts.get(str(o, "doctorSn")), "realName") + "医生的视频会诊将于"
                    + date(begin, "MM月dd日HH:mm") + "开始", "").addProperty("expireTime", String.valueOf(begin + VIDEO_LENGTH));
        }
        return true;
    }

    // ---------------------------------------------------------------- account

    private Resp sendCode(Req r) {
        String phone = r.s("phone", r.s("mobile", ""));
        String type = r.s("type", "0");
        if (!phone.matches("1\\d{10}")) return fail(-1, "请输入正确的手机号");
        if (type.equals("loginPassword") && !users.containsKey(phone)) return fail(-1, "该手机号未注册");
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        codes.put(phone + "|" + type, code);
        BackendServer.sms(phone, code);
        return ok("验证码已发送");
    }

    private boolean checkCode(String phone, String type, String code) {
        return code != null && code.equals(codes.remove(phone + "|" + type));
    }

    private Resp login(Req r) {
        String phone = r.s("username", "");
        if (!phone.matches("1\\d{10}")) return fail(-1, "请输入正确的手机号");
        JsonObject u = users.get(phone);
        if (r.s("verifCode") != null) {
            if (!checkCode(phone, "0", r.s("verifCode"))) return fail(-1, "验证码错误");
            if (u == null) u = newUser(phone);
        } else if (r.s("password") != null) {
            if (u == null) return fail(-1, "该手机号未注册");
            if (str(u, "password").isEmpty() || !str(u, "password").equalsIgnoreCase(r.s("password"))) return fail(-1, "账号或密码错误");
        } else {
            return fail(-1, "请输入验证码或密码");
        }
        tokens.values().remove(phone);
        String token = hex(16);
        tokens.put(token, phone);
        u.addProperty("accessToken", token);
        if (r.s("cid") != null) u.addProperty("cid", r.s("cid"));
        return ok("登录成功").add("appMember", member(u));
    }

    private JsonObject newUser(String phone) {
        JsonObject u = o("username", phone, "realName", "", "sex", "", "age", "", "areaId", "", "headPortrait", "",
                "password", "", "imName", "pat_" + phone);
        users.put(phone, u);
        for (JsonObject n : objs(seed.getAsJsonArray("notices"))) message(phone, n.get("messageType").getAsInt(), str(n, "title"), str(n, "content"), "");
        return u;
    }

    private JsonObject member(JsonObject u) {
        JsonObject m = video(u);
        String phone = str(u, "username");
        int confirmed = 0, unread = 0;
        for (JsonObject o : orders.values()) if (phone.equals(str(o, "phone")) && "confirmed".equals(refresh(o))) confirmed++;
        for (JsonObject msg : messages) if (phone.equals(str(msg, "phone")) && !msg.get("read").getAsBoolean()) unread++;
        String[][] chain = areaChain(str(u, "areaId"));
        m.addProperty("username", phone);
        m.addProperty("nickname", str(u, "realName"));
        m.addProperty("realName", str(u, "realName"));
        m.addProperty("accessToken", str(u, "accessToken"));
        m.addProperty("imName", str(u, "imName"));
        m.addProperty("headPortrait", str(u, "headPortrait"));
        m.addProperty("sex", str(u, "sex"));
        m.addProperty("age", str(u, "age"));
        m.addProperty("isRegister", str(u, "realName").isEmpty() ? "1" : "0");
        m.addProperty("hasPassword", str(u, "password").isEmpty() ? "0" : "1");
        m.addProperty("confirmedOrderNum", confirmed);
        m.addProperty("messageNumber", String.valueOf(unread));
        m.addProperty("provinceId", chain[0][0]);
        m.addProperty("provinceName", chain[0][1]);
        m.addProperty("cityId", chain[1][0]);
        m.addProperty("cityName", chain[1][1]);
        m.addProperty("areaId", chain[2][0]);
        m.addProperty("areaName", chain[2][1]);
        m.addProperty("areaOneLevelId", chain[0][0]);
        m.addProperty("areaTwoLevelId", chain[1][0]);
        m.add("spareParams", new JsonArray());
        return m;
    }

    /** The video context of a user: the next confirmed consultation that has not ended. */
    private JsonObject video(JsonObject u) {
        long now = System.currentTimeMillis();
        JsonObject next = null;
        for (JsonObject o : orders.values())
            if (str(u, "username").equals(str(o, "phone")) && "confirmed".equals(refresh(o))
                    && (next == null || o.get("begin").getAsLong() < next.get("begin").getAsLong()))
                next = o;
        JsonObject m = o("isVideo", false, "countdownTime", 0, "videoHintTime", 0, "endVideoTime", 0, "lastAgreeTime", "-1",
                "orderSn", "", "doctorSn", "", "doctorUsername", "", "doctorRealName", "", "doctorWorkPhoto", "", "title", "", "useSign", "");
        if (next != null) {
            long begin = next.get("begin").getAsLong(), end = begin + VIDEO_LENGTH;
            JsonObject d = experts.get(str(next, "doctorSn"));
            m.addProperty("isVideo", now >= begin);
            m.addProperty("countdownTime", Math.max(0, (begin - now) / 1000));
            m.addProperty("videoHintTime", Math.max(0, (begin - 5 * MIN - now) / 1000));
            m.addProperty("endVideoTime", (end - Math.max(now, begin)) / 1000);
            m.addProperty("lastAgreeTime", String.valueOf(begin));
            m.addProperty("orderSn", str(next, "sn"));
            m.addProperty("doctorSn", str(d, "sn"));
            m.addProperty("doctorUsername", str(d, "username"));
            m.addProperty("doctorRealName", str(d, "realName"));
            m.addProperty("doctorWorkPhoto", photo(d));
            m.addProperty("title", str(d, "job"));
        }
        return m;
    }

    private JsonObject profile(JsonObject u) {
        String[][] c = areaChain(str(u, "areaId"));
        return o("age", str(u, "age"), "sex", str(u, "sex"), "username", str(u, "username"), "headPortrait", str(u, "headPortrait"),
                "realName", str(u, "realName"), "areaName", c[0][1] + (c[1][1].equals(c[0][1]) ? "" : c[1][1]) + c[2][1],
                "areaThreeLevelId", c[2][0], "areaTwoLevelId", c[1][0], "areaOneLevelId", c[0][0]);
    }

    private Resp updateProfile(Req r) {
        String sex = r.s("sex"), age = r.s("age"), area = r.s("areaThreeLevelId", r.s("areaTwoLevelId"));
        if (sex != null && !sex.equals("male") && !sex.equals("female")) return fail(-1, "性别不正确");
        if (age != null && !age.matches("\\d{1,3}")) return fail(-1, "年龄不正确");
        if (area != null && !areas.containsKey(lng(area))) return fail(-1, "地区不存在");
        String[] keys = {"realName", "sex", "age", "headPortrait"};
        for (String k : keys) if (r.s(k) != null) r.user.addProperty(k, r.s(k).trim());
        if (area != null) r.user.addProperty("areaId", area);
        String[][] c = areaChain(str(r.user, "areaId"));
        return ok("保存成功").add("content", o("provinceId", c[0][0], "provinceName", c[0][1], "cityId", c[1][0], "cityName", c[1][1],
                "areaId", c[2][0], "areaName", c[2][1]));
    }

    private Resp getKey(Req r) {
        String phone = r.s("username", "");
        if (!users.containsKey(phone)) return fail(-1, "该手机号未注册");
        if (!checkCode(phone, "loginPassword", r.s("verifCode"))) return fail(-1, "验证码错误");
        String key = hex(8);
        resetKeys.put(phone, key);
        return ok().add("key", new JsonPrimitive(key));
    }

    private Resp forgetPassword(Req r) {
        String phone = r.s("phone", "");
        JsonObject u = users.get(phone);
        if (u == null || r.s("key") == null || !r.s("key").equals(resetKeys.get(phone))) return fail(-1, "验证已失效，请重新获取验证码");
        if (r.s("password") == null || !r.s("password").equals(r.s("password2"))) return fail(-1, "两次输入的密码不一致");
        resetKeys.remove(phone);
        u.addProperty("password", r.s("password"));
        return ok("密码已重置");
    }

    private Resp setPassword(Req r, boolean change) {
        if (r.s("password") == null || !r.s("password").equals(r.s("password2"))) return fail(-1, "两次输入的密码不一致");
        if (change && !str(r.user, "password").isEmpty() && !str(r.user, "password").equalsIgnoreCase(r.s("oldPassword", "")))
            return fail(-1, "原密码错误");
        r.user.addProperty("password", r.s("password"));
        if (r.s("inviteCode") != null) r.user.addProperty("inviteCode", r.s("inviteCode"));
        return ok(change ? "密码修改成功" : "密码设置成功");
    }

    private Resp logout(Req r) {
        String token = r.s("access_token");
        if (token != null) tokens.remove(token);
        return ok("已退出登录");
    }

    private Resp upload(Req r) {
        if (r.file == null || r.file.length == 0) return fail(-1, "没有收到文件");
        String name = r.fileName == null ? "" : r.fileName.toLowerCase(Locale.US);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String type = r.fileType != null ? r.fileType : ext.equals(".png") ? "image/png" : "image/jpeg";
        String id = next() + ext.replaceAll("[^.a-z0-9]", "");
        files.put(id, new Stored(r.file, type));
        JsonArray data = new JsonArray();
        data.add(o("source", "@/files/" + id, "thumbnail", "@/files/" + id, "medicalRecordImageId", ""));
        return ok("上传成功").add("data", data);
    }

    // ---------------------------------------------------------------- home, messages, search

    private Resp home(Req r) {
        JsonObject m = null;
        if (r.user != null) {
            JsonObject full = member(r.user);
            m = o("nickname", str(full, "nickname"), "headPortrait", str(full, "headPortrait"), "username", str(full, "username"),
                    "messageNumber", Integer.parseInt(str(full, "messageNumber")));
        }
        return ok().add("home", o("appAds", seed.get("banners"), "appMember", m, "isLogin", r.user != null, "appNews", new JsonArray(), "spareParams", ""));
    }

    private JsonObject message(String phone, int type, String title, String content, String relateId) {
        JsonObject m = o("messageId", String.valueOf(next()), "phone", phone, "messageType", type, "title", title, "content", content,
                "createDate", date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"), "expireTime", "0", "relateId", relateId, "read", false);
        messages.add(m);
        return m;
    }

    private JsonObject messageView(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.remove("phone");
        v.remove("read");
        return v;
    }

    private Resp messageList(Req r) {
        List<JsonElement> all = new ArrayList<JsonElement>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i);
            if (str(m, "phone").equals(r.phone())) all.add(m);
        }
        List<JsonElement> page = slice(r, all);
        JsonArray list = new JsonArray();
        for (JsonElement e : page) {
            list.add(messageView(e.getAsJsonObject()));
            e.getAsJsonObject().addProperty("read", true);
        }
        return paged(r, page).add("appMessages", list);
    }

    private Resp messageDo(Req r, String id, boolean delete) {
        for (JsonObject m : messages) {
            if (str(m, "messageId").equals(id) && str(m, "phone").equals(r.phone())) {
                if (delete) messages.remove(m);
                else m.addProperty("read", true);
                return ok(delete ? "删除成功" : "");
            }
        }
        return fail(-1, "消息不存在");
    }

    private Resp search(Req r) {
        String kw = r.s("keyword");
        if (kw == null) return fail(-1, "请输入关键字");
        String flag = r.s("flag", "0"), item = r.s("searchItem", "2");
        List<JsonElement> hs = new ArrayList<JsonElement>(), ds = new ArrayList<JsonElement>(), docs = new ArrayList<JsonElement>();
        for (JsonObject h : hospitals.values()) {
            if (!str(h, "name").contains(kw)) continue;
            String[][] c = areaChain(str(h, "areaId"));
            hs.add(o("name", str(h, "name"), "hospitalId", str(h, "id"), "areaId", str(h, "areaId"), "areaName", c[1][1] + c[2][1]));
        }
        for (JsonObject d : departments.values())
            if (str(d, "name").contains(kw))
                ds.add(o("departmentId", str(d, "departmentId"), "name", str(d, "name"), "logo", str(d, "logo"), "child", new JsonArray()));
        if (!item.equals("1"))
            for (JsonObject d : experts.values())
                if (matches(kw, str(d, "realName"), str(d, "specialty"), hospitalName(d), deptName(lng(str(d, "departmentId")))))
                    docs.add(expertView(d, r.phone()));
        if (!item.equals("0"))
            for (JsonObject d : privates.values())
                if (matches(kw, str(d, "realName"), str(d, "specialty"), hospitalName(d), deptNames(d)))
                    docs.add(privateAsDoctor(d));
        boolean onlyH = flag.equals("3"), onlyD = flag.equals("2");
        // the combined search shows at most 3 hospitals and 3 departments (the app puts "更多" on the third)
        List<JsonElement> hp = onlyH ? slice(r, hs) : flag.equals("0") && r.page() == 0 ? hs.subList(0, Math.min(3, hs.size())) : new ArrayList<JsonElement>();
        List<JsonElement> dp = onlyD ? slice(r, ds) : flag.equals("0") && r.page() == 0 ? ds.subList(0, Math.min(3, ds.size())) : new ArrayList<JsonElement>();
        List<JsonElement> docp = onlyH || onlyD ? new ArrayList<JsonElement>() : slice(r, docs);
        List<JsonElement> any = new ArrayList<JsonElement>(hp);
        any.addAll(dp);
        any.addAll(docp);
        return paged(r, any).add("appSearchResult", o("appHospitalList", arr(hp), "hospitalNum", String.valueOf(hs.size()),
                "appDepartmentLists", arr(dp), "departmentNum", String.valueOf(ds.size()), "doctorList", arr(docp)));
    }

    private static boolean matches(String kw, String... texts) {
        for (String t : texts) if (t.contains(kw)) return true;
        return false;
    }

    // ---------------------------------------------------------------- dictionaries

    private void index(JsonArray list, Long parent, String idKey, Map<Long, JsonObject> into, Map<Long, Long> parents) {
        for (JsonObject n : objs(list)) {
            long id = n.get(idKey).getAsLong();
            into.put(id, n);
            if (parent != null) parents.put(id, parent);
            if (n.has("child")) index(n.getAsJsonArray("child"), id, idKey, into, parents);
        }
    }

    /** [province, city, district] as {id, name}; "" where the area stops above that level. */
    private String[][] areaChain(String areaId) {
        List<Long> ids = new ArrayList<Long>();
        for (Long id = lng(areaId); id != null && areas.containsKey(id); id = areaParent.get(id)) ids.add(0, id);
        String[][] c = new String[3][];
        for (int i = 0; i < 3; i++) c[i] = i < ids.size() ? new String[]{String.valueOf(ids.get(i)), str(areas.get(ids.get(i)), "name")} : new String[]{"", ""};
        return c;
    }

    /** Is the place (area id) the area itself or inside it? */
    private boolean inArea(String place, String area) {
        if (area == null || "0".equals(area)) return true;
        for (Long id = lng(place); id != null; id = areaParent.get(id)) if (String.valueOf(id).equals(area)) return true;
        return false;
    }

    private boolean inDepartment(long dept, String filter) {
        if (filter == null || "0".equals(filter)) return true;
        for (Long id = dept; id != null; id = deptParent.get(id)) if (String.valueOf(id).equals(filter)) return true;
        return false;
    }

    /** The area tree pruned to the places that have expert-consultation hospitals. */
    private JsonArray expertAreas(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonObject n : objs(list)) {
            boolean has = false;
            for (JsonObject h : hospitals.values()) has |= h.get("expert").getAsBoolean() && inArea(str(h, "areaId"), str(n, "id"));
            if (!has) continue;
            JsonObject c = o("id", n.get("id"), "name", str(n, "name"));
            c.add("child", n.has("child") ? expertAreas(n.getAsJsonArray("child")) : new JsonArray());
            out.add(c);
        }
        return out;
    }

    private JsonArray departmentTree() {
        JsonArray list = new JsonArray();
        list.add(o("departmentId", 0, "name", "全部科室", "logo", "", "child", new JsonArray()));
        list.addAll(seed.getAsJsonArray("departments"));
        return list;
    }

    private String deptName(Long id) {
        return id == null || !departments.containsKey(id) ? "" : str(departments.get(id), "name");
    }

    private String deptNames(JsonObject privateDoctor) {
        StringBuilder b = new StringBuilder();
        for (String id : str(privateDoctor, "departmentIds").split(",")) b.append(b.length() > 0 ? "," : "").append(deptName(lng(id)));
        return b.toString();
    }

    private String hospitalName(JsonObject doctor) {
        JsonObject h = hospitals.get(lng(str(doctor, "hospitalId")));
        return h == null ? "" : str(h, "name");
    }

    private Resp hospitalsByArea(Req r) {
        List<JsonElement> all = new ArrayList<JsonElement>();
        String kw = r.s("keyword");
        for (JsonObject h : hospitals.values())
            if (inArea(str(h, "areaId"), r.s("areaId")) && (kw == null || str(h, "name").contains(kw))
                    && (!"1".equals(r.s("flag")) || h.get("expert").getAsBoolean()))
                all.add(o("id", h.get("id"), "name", str(h, "name")));
        List<JsonElement> page = slice(r, all);
        return paged(r, page).add("hospitalDtoList", o("content", arr(page), "totalElements", all.size()));
    }

    // ---------------------------------------------------------------- experts, favourites, booking, orders

    private String photo(JsonObject doctor) {
        return "@/img/doctor-" + str(doctor, "sn") + ".png";
    }

    private boolean hasFreeSlot(String doctorSn) {
        for (JsonObject s : slots.values()) if (str(s, "doctorSn").equals(doctorSn) && slotFree(s, null)) return true;
        return false;
    }

    /** A future slot that no live order holds (the given user's own unpaid order excepted). */
    private boolean slotFree(JsonObject slot, String exceptPhone) {
        if (slot.get("begin").getAsLong() <= System.currentTimeMillis()) return false;
        for (JsonObject o : orders.values()) {
            String st = refresh(o);
            if (str(o, "slotId").equals(str(slot, "id")) && (st.equals("unconfirmed") || st.equals("confirmed"))
                    && !(st.equals("unconfirmed") && str(o, "phone").equals(exceptPhone)))
                return false;
        }
        return true;
    }

    private JsonObject expertView(JsonObject d, String phone) {
        String sn = str(d, "sn");
        int done = d.get("completedOrderNum").getAsInt();
        for (JsonObject o : orders.values()) if (sn.equals(str(o, "doctorSn")) && "completed".equals(refresh(o))) done++;
        return o("sn", sn, "username", str(d, "username"), "workPhoto", photo(d), "realName", str(d, "realName"), "job", str(d, "job"),
                "position", str(d, "job"), "hospitalName", hospitalName(d), "hospital", hospitalName(d),
                "departmentName", deptName(lng(str(d, "departmentId"))), "department", str(d, "departmentId"),
                "specialty", str(d, "specialty"), "orderPrice", d.get("orderPrice"), "completedOrderNum", done, "url", "@/htm/doctor.html?sn=" + sn,
                "isPD", "0", "popularityHeat", d.get("popularityHeat"), "isEnough", hasFreeSlot(sn) ? 0 : 1,
                "attention", set(follows, phone).contains(sn) ? 1 : 0, "isApply", set(plusApplies, phone).contains(sn) ? 1 : 0,
                "doctorStudioPeopleNum", "0", "patientCount", "0");
    }

    private Resp doctorList(Req r, boolean screening) {
        List<JsonElement> all = new ArrayList<JsonElement>();
        String hospital = "0".equals(r.s("hospitalId")) ? null : r.s("hospitalId");
        for (JsonObject d : experts.values()) {
            JsonObject h = hospitals.get(lng(str(d, "hospitalId")));
            if ((hospital == null || hospital.equals(str(d, "hospitalId"))) && inArea(str(h, "areaId"), r.s("areaId"))
                    && inDepartment(d.get("departmentId").getAsLong(), r.s("departmentId")))
                all.add(expertView(d, r.phone()));
        }
        List<JsonElement> page = slice(r, all);
        Resp resp = paged(r, page);
        if (!screening) return resp.add("appAllDoctorLists", arr(page));
        return resp.add("appDoctorScreening", o("appDoctorLists", arr(page), "areaId", lng(r.s("areaId")), "hospitalId", lng(hospital),
                "departmentId", lng(r.s("departmentId")), "appDepartmentSimples", new JsonArray(), "appAreas", new JsonArray()));
    }

    private JsonObject share(JsonObject d) {
        boolean expert = d.has("job");
        return o("mainTitle", str(d, "realName") + " " + str(d, expert ? "job" : "title"), "subTitle", hospitalName(d) + " " + str(d, "specialty"),
                "shareUrl", "@/htm/doctor.html?sn=" + str(d, "sn"));
    }

    private Resp doctorView(Req r) {
        JsonObject d = experts.get(r.s("doctorSn", ""));
        if (d == null) return fail(-1, "医生不存在");
        return ok().add("appDoctorView", o("appDoctorList", expertView(d, r.phone()), "intro", str(d, "intro"), "shareInfo", share(d)));
    }

    private Resp follow(Req r, boolean add) {
        String sn = r.s("doctorSn", "");
        if (!experts.containsKey(sn)) return fail(-1, "医生不存在");
        if (add) set(follows, r.phone()).add(sn);
        else set(follows, r.phone()).remove(sn);
        return ok(add ? "关注成功" : "已取消关注");
    }

    private Resp followList(Req r) {
        List<JsonElement> all = new ArrayList<JsonElement>();
        List<String> sns = new ArrayList<String>(set(follows, r.phone()));
        Collections.reverse(sns);
        for (String sn : sns) {
            JsonObject v = expertView(experts.get(sn), r.phone());
            v.remove("position");
            all.add(v);
        }
        List<JsonElement> page = slice(r, all);
        return paged(r, page).add("appDoctorLists", arr(page));
    }

    private Resp applyPlus(Req r) {
        String sn = r.s("doctorSn", "");
        if (!experts.containsKey(sn)) return fail(-1, "医生不存在");
        if (r.s("memberName") == null) return fail(-1, "请输入患者姓名");
        if (!r.s("memberMobile", "").matches("1\\d{10}")) return fail(-1, "请输入正确的手机号");
        if (r.s("applyInfo", "").trim().length() < 15) return fail(-1, "病情描述不能少于15个字");
        if (!set(plusApplies, r.phone()).add(sn)) return fail(-4, "您已申请过加号，请耐心等待");
        return ok("申请已提交");
    }

    private Resp times(Req r) {
        String sn = r.s("doctorSn", "");
        if (!experts.containsKey(sn)) return fail(-1, "医生不存在");
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject s : slots.values())
            if (str(s, "doctorSn").equals(sn) && s.get("begin").getAsLong() > System.currentTimeMillis()) mine.add(s);
        Collections.sort(mine, (a, b) -> Long.compare(a.get("begin").getAsLong(), b.get("begin").getAsLong()));
        List<JsonElement> all = new ArrayList<JsonElement>();
        for (JsonObject s : mine) {
            long t = s.get("begin").getAsLong();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(t);
            all.add(o("doctorAgreedTimeId", s.get("id"), "isOrder", !slotFree(s, r.phone()), "agreedTime", date(t, "yyyy-MM-dd HH:mm"),
                    "day", date(t, "MM-dd"), "week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1], "time", date(t, "HH:mm"), "lookCount", 0));
        }
        List<JsonElement> page = slice(r, all);
        return (page.isEmpty() && r.page() > 0 ? fail(-104, "没有更多时间了") : ok()).add("appDoctorAgreedTimes", arr(page));
    }

    /** Brings an order's status up to date with the clock, and returns it. */
    private String refresh(JsonObject o) {
        long now = System.currentTimeMillis();
        String st = str(o, "orderStatus");
        if (!o.has("begin")) return st; // a gift order
        if (st.equals("unconfirmed") && now > o.get("payDeadline").getAsLong()) st = "invalid";
        else if (st.equals("confirmed") && now > o.get("begin").getAsLong() + VIDEO_LENGTH)
            st = "videoalready".equals(str(o, "videoStatus")) ? "completed" : "uncompleted";
        o.addProperty("orderStatus", st);
        return st;
    }

    private JsonObject unpaid(String phone) {
        for (JsonObject o : orders.values())
            if (str(o, "phone").equals(phone) && "unconfirmed".equals(refresh(o)) && "unpaid".equals(str(o, "paymentStatus"))) return o;
        return null;
    }

    /** The user's unpaid order for the chosen time, made if there is none; or the reason why not. */
    private Object order(Req r) {
        JsonObject d = experts.get(r.s("doctorSn", ""));
        JsonObject slot = slots.get(lng(r.s("doctorAgreedTimeId")));
        if (d == null) return "医生不存在";
        if (slot == null || !str(slot, "doctorSn").equals(str(d, "sn"))) return "预约时间不存在";
        JsonObject open = unpaid(r.phone());
        if (open != null) return str(open, "slotId").equals(str(slot, "id")) ? open : "您有未支付的订单，请先支付或取消";
        if (!slotFree(slot, r.phone())) return "该时间已被预约";
        long now = System.currentTimeMillis(), begin = slot.get("begin").getAsLong();
        String amount = new BigDecimal(d.get("orderPrice").getAsString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        JsonObject o = o("sn", date(now, "yyyyMMdd") + next(), "phone", r.phone(), "doctorSn", str(d, "sn"), "slotId", str(slot, "id"),
                "amount", amount, "orderStatus", "unconfirmed", "paymentStatus", "unpaid", "videoStatus", "untested", "medicalRecordId", "",
                "paymentMethodId", r.s("paymentMethodId", "2"), "created", now, "payDeadline", now + PAY_WINDOW, "begin", begin);
        orders.put(str(o, "sn"), o);
        return o;
    }

    private JsonObject orderView(JsonObject o) {
        String st = refresh(o);
        long now = System.currentTimeMillis(), begin = o.get("begin").getAsLong(), end = begin + VIDEO_LENGTH;
        long countdown = st.equals("unconfirmed") ? o.get("payDeadline").getAsLong() - now : begin - now;
        JsonObject d = experts.get(str(o, "doctorSn"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(begin);
        JsonArray items = new JsonArray();
        items.add(o("orderItemStatus", st, "orderItemType", "video", "price", str(o, "amount"), "appDoctorList", expertView(d, str(o, "phone"))));
        return o("sn", str(o, "sn"), "orderExpired", date(o.get("payDeadline").getAsLong(), "yyyy-MM-dd HH:mm:ss"), "price", str(o, "amount"),
                "amount", str(o, "amount"), "amountPaid", "paid".equals(str(o, "paymentStatus")) ? str(o, "amount") : "0.00",
                "agreedTime", date(begin, "yyyy-MM-dd ") + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1] + date(begin, " HH:mm"),
                "orderStatus", st, "paymentStatus", str(o, "paymentStatus"), "videoStatus", str(o, "videoStatus"), "orderItemType", "video",
                "canPlusDoctorNum", "0", "countdownTime", String.valueOf(Math.max(0, countdown / 1000)),
                "isImVideo", st.equals("confirmed") && now >= begin && now < end,
                "endVideoTime", Math.max(0, (end - Math.max(now, begin)) / 1000),
                "medicalRecordStatus", records.containsKey(str(o, "medicalRecordId")) ? "completed" : "uncompleted",
                "medicalRecordId", records.containsKey(str(o, "medicalRecordId")) ? str(o, "medicalRecordId") : "",
                "appPaymentMethodId", str(o, "paymentMethodId"), "createDate", date(o.get("created").getAsLong(), "yyyy-MM-dd HH:mm"),
                "videoAgreedBeginTime", begin, "videoAgreedEndTime", end, "appPaymentMethods", new JsonArray(), "appOrderItems", items);
    }

    private Resp orderList(Req r, boolean paging) {
        boolean history = "1".equals(r.s("direction"));
        List<JsonElement> all = new ArrayList<JsonElement>();
        List<JsonObject> list = new ArrayList<JsonObject>(orders.values());
        Collections.reverse(list);
        for (JsonObject o : list) {
            String st = refresh(o);
            if (str(o, "phone").equals(r.phone()) && history != (st.equals("unconfirmed") || st.equals("confirmed"))) all.add(orderView(o));
        }
        List<JsonElement> page = paging ? slice(r, all) : all;
        return paged(r, page).add("appOrders", arr(page));
    }

    /** What the billing stand-ins are called with: WeChat parameters (JSON) for "2", an Alipay order string otherwise. */
    private String payData(String sn, double amount, String subject, String method) {
        String nonce = hex(8), ts = String.valueOf(System.currentTimeMillis() / 1000);
        // The WeChat parameters built here carry only the prepay id, package, nonce, timestamp and
        // a sign that is the upper-case MD5 of the order number, nonce and timestamp run together.
        // WeChat Pay's app payment request also carries the app id and merchant id, and its sign
        // is computed over the sorted key=value pairs with the merchant's key.
        if ("2".equals(method))
            return gson.toJson(o("prepayid", "wx" + sn, "packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", ts,
                    "sign", md5(sn + nonce + ts).toUpperCase(Locale.US)));
        // The Alipay string puts out_trade_no, subject and total_amount at the top level and ends
        // with an MD5 of that text. Alipay's app payment string instead wraps the trade fields in
        // biz_content together with the app id, method and charset, and signs the whole with RSA.
        String info = "out_trade_no=" + sn + "&subject=" + subject + "&total_amount=" + String.format(Locale.US, "%.2f", amount) + "&timestamp=" + ts;
        return info + "&sign=" + md5(info);
    }

    private Resp payment(JsonObject o, String method) {
        o.addProperty("paymentMethodId", method);
        JsonObject d = experts.get(str(o, "doctorSn"));
        return ok().add("orderMap", o("appOrder", orderView(o),
                "data", payData(str(o, "sn"), Double.parseDouble(str(o, "amount")), "视频会诊-" + str(d, "realName"), method)));
    }

    // ---------------------------------------------------------------- medical records

    private List<JsonObject> myRecords(Req r) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : records.values()) if (str(m, "phone").equals(r.phone())) list.add(0, m);
        return list;
    }

    private JsonObject recordView(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.remove("phone");
        v.remove("timeSign");
        return v;
    }

    private Resp saveRecord(Req r) {
        JsonObject m = null;
        String id = r.s("medicalRecordId"), sign = r.s("timeSign");
        if (id != null) {
            m = records.get(id);
            if (m == null || !str(m, "phone").equals(r.phone())) return fail(-1, "病历不存在");
        } else if (sign != null) {
            for (JsonObject x : records.values()) if (str(x, "phone").equals(r.phone()) && sign.equals(str(x, "timeSign"))) m = x;
        }
        JsonObject order = r.s("orderSn") == null ? null : orders.get(r.s("orderSn"));
        if (order != null && !str(order, "phone").equals(r.phone())) return fail(-1, "订单不存在");
        if (m == null) {
            JsonArray positions = new JsonArray();
            for (int i = 0; i < POSITIONS.length; i++)
                positions.add(o("position", String.valueOf(i), "name", POSITIONS[i], "appMedicalRecordImages", new JsonArray()));
            String now = date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
            m = o("medicalRecordId", String.valueOf(next()), "phone", r.phone(), "timeSign", sign == null ? "" : sign, "name", str(r.user, "realName"),
                    "age", str(r.user, "age"), "gender", str(r.user, "sex"), "relation", "yourself", "city", "", "descript", "",
                    "medicalRecordType", order != null ? "orderMR" : "finishedMR", "createDate", now, "writeDate", now,
                    "appMedicalRecordImagePositions", positions);
            records.put(str(m, "medicalRecordId"), m);
        }
        for (String k : new String[]{"name", "age", "gender", "relation", "city", "descript", "medicalRecordType"})
            if (r.p.containsKey(k) && !"null".equals(r.p.get(k))) m.addProperty(k, r.p.get(k));
        m.addProperty("writeDate", date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        if (order != null) order.addProperty("medicalRecordId", str(m, "medicalRecordId"));
        return ok("保存成功").add("appMedicalRecord", recordView(m));
    }

    private Resp saveImages(Req r) {
        List<JsonObject> mine = myRecords(r);
        JsonObject m = r.s("medicalRecordId") != null ? records.get(r.s("medicalRecordId")) : mine.isEmpty() ? null : mine.get(0);
        int pos = num(r.s("position"), -1);
        if (m == null || !str(m, "phone").equals(r.phone())) return fail(-1, "病历不存在");
        if (pos < 0 || pos >= POSITIONS.length) return fail(-1, "图片分类不正确");
        JsonArray images = m.getAsJsonArray("appMedicalRecordImagePositions").get(pos).getAsJsonObject().getAsJsonArray("appMedicalRecordImages");
        int added = 0;
        for (int i = 1; r.s("source" + i) != null; i++, added++)
            images.add(o("medicalRecordImageId", String.valueOf(next()), "source", r.s("source" + i), "thumbnail", r.s("thumbnail" + i, r.s("source" + i))));
        if (added == 0) return fail(-1, "图片上传失败");
        return ok().add("appMedicalRecord", recordView(m));
    }

    private Resp deleteImage(Req r) {
        String id = r.s("medicalRecordImageId", "");
        for (JsonObject m : myRecords(r))
            for (JsonObject p : objs(m.getAsJsonArray("appMedicalRecordImagePositions"))) {
                JsonArray images = p.getAsJsonArray("appMedicalRecordImages");
                for (int i = 0; i < images.size(); i++)
                    if (str(images.get(i).getAsJsonObject(), "medicalRecordImageId").equals(id)) {
                        images.remove(i);
                        return ok("删除成功").add("appMedicalRecord", recordView(m));
                    }
            }
        return fail(-1, "图片不存在");
    }

    // ---------------------------------------------------------------- health

    private Resp newsList(Req r) {
        List<JsonElement> all = new ArrayList<JsonElement>();
        boolean home = "1".equals(r.s("homeNews"));
        for (JsonObject n : news.values()) {
            if (home && !n.get("homeNews").getAsBoolean()) continue;
            JsonObject v = n.deepCopy();
            String id = str(n, "id");
            v.remove("homeNews");
            v.addProperty("clickUrl", "@/app/new/content/" + id + ".do");
            v.addProperty("commendCount", n.get("commendCount").getAsInt() + set(praises, "new" + id).size());
            v.addProperty("praise", set(praises, "new" + id).contains(r.phone()));
            v.addProperty("spareParams", "");
            all.add(v);
        }
        List<JsonElement> page = slice(r, all);
        return paged(r, page).add("appNewLists", arr(page));
    }

    private Resp praise(Req r, String kind, String id, boolean exists, boolean add) {
        if (!exists) return fail(-1, "内容不存在");
        Set<String> who = set(praises, kind + lng(id));
        if (add) who.add(r.phone());
        else who.remove(r.phone());
        return ok(add ? "点赞成功" : "已取消点赞");
    }

    private JsonObject topic(String id) {
        for (JsonObject t : topics) if (str(t, "articleId").equals(String.valueOf(lng(id)))) return t;
        return null;
    }

    private JsonObject topicView(JsonObject t, String phone) {
        Set<String> who = set(praises, "topic" + str(t, "articleId"));
        return o("articleId", t.get("articleId"), "title", str(t, "title"), "content", str(t, "content"), "createDate", str(t, "createDate"),
                "images", t.get("images"), "articleReviewNum", t.getAsJsonArray("reviews").size(),
                "praiseMemberNum", t.get("praise").getAsInt() + who.size(), "isPraise", who.contains(phone),
                "roleType", t.get("roleType"), "appImMember", t.get("author"));
    }

    private Resp topicDetail(Req r) {
        JsonObject t = topic(r.s("articleId"));
        if (t == null) return fail(-1, "话题不存在");
        JsonObject v = topicView(t, r.phone());
        List<JsonElement> all = new ArrayList<JsonElement>();
        JsonArray reviews = t.getAsJsonArray("reviews");
        for (int i = reviews.size() - 1; i >= 0; i--) all.add(reviews.get(i));
        List<JsonElement> page = slice(r, all);
        return (page.isEmpty() && r.page() > 0 ? fail(-104, "没有更多评论了") : ok()).add("appArticle", o("articleReviewNum", v.get("articleReviewNum"),
                "praiseMemberNum", v.get("praiseMemberNum"), "appArticleReviews", arr(page), "pageNumber", r.page()));
    }

    private JsonObject author(JsonObject u) {
        return o("nickname", str(u, "realName"), "headPortrait", str(u, "headPortrait"), "username", str(u, "username"));
    }

    private Resp review(Req r) {
        JsonObject t = topic(r.s("articleId"));
        if (t == null) return fail(-1, "话题不存在");
        if (r.s("content") == null) return fail(-1, "评论内容不能为空");
        t.getAsJsonArray("reviews").add(o("content", r.s("content"), "createDate", date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"),
                "title", "", "hospital", "", "appImMember", author(r.user)));
        return ok("评论成功");
    }

    private Resp publish(Req r) {
        JsonArray images = new JsonArray();
        for (int i = 1; r.s("source" + i) != null || r.s("thumbnail" + i) != null; i++)
            images.add(o("thumbnail", r.s("thumbnail" + i, r.s("source" + i)), "source", r.s("source" + i, r.s("thumbnail" + i))));
        if (r.s("content") == null && images.size() == 0) return fail(-1, "请输入内容");
        long id = 1;
        for (JsonObject t : topics) id = Math.max(id, t.get("articleId").getAsLong() + 1);
        topics.add(o("articleId", id, "title", r.s("title", ""), "content", r.s("content", ""), "createDate", date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"),
                "roleType", 1, "author", author(r.user), "praise", 0, "images", images, "reviews", new JsonArray()));
        return ok("发布成功");
    }

    // ---------------------------------------------------------------- private doctors, groups, gifts

    private Map<String, String> rel(String phone) {
        Map<String, String> m = relations.get(phone);
        if (m == null) relations.put(phone, m = new LinkedHashMap<String, String>());
        return m;
    }

    private int members(JsonObject d) {
        int n = d.get("memberNum").getAsInt();
        for (Map<String, String> m : relations.values()) if ("accepted".equals(m.get(str(d, "sn")))) n++;
        return n;
    }

    private JsonObject privateView(JsonObject d, String phone) {
        String st = phone == null ? null : rel(phone).get(str(d, "sn"));
        return o("applyStatus", st == null ? "" : st, "departmentIds", str(d, "departmentIds"), "departmentNames", deptNames(d),
                "hospitalId", d.get("hospitalId"), "hospitalName", hospitalName(d), "imName", str(d, "imName"), "memberNum", members(d),
                "ownerGroupid", str(d, "ownerGroupid"), "popularityHeat", str(d, "popularityHeat"), "realName", str(d, "realName"),
                "sn", str(d, "sn"), "spareParams", "", "specialty", str(d, "specialty"), "title", str(d, "title"),
                "username", str(d, "username"), "workPhoto", photo(d), "shareInfo", share(d));
    }

    private JsonObject privateAsDoctor(JsonObject d) {
        return o("sn", str(d, "sn"), "username", str(d, "username"), "realName", str(d, "realName"), "workPhoto", photo(d),
                "job", str(d, "title"), "position", str(d, "title"), "hospital", hospitalName(d), "hospitalName", hospitalName(d),
                "deparment", deptNames(d), "departmentName", deptNames(d), "specialty", str(d, "specialty"), "isPD", "1",
                "patientCount", String.valueOf(members(d)), "popularityHeat", str(d, "popularityHeat"), "orderPrice", 0,
                "isEnough", 0, "isApply", 0, "attention", 0, "url", "");
    }

    private Resp privateList(Req r) {
        List<JsonElement> all = new ArrayList<JsonElement>();
        String kw = r.s("keyword"), hospital = "0".equals(r.s("hospitalId")) ? null : r.s("hospitalId");
        for (JsonObject d : privates.values()) {
            boolean dept = false;
            for (String id : str(d, "departmentIds").split(",")) dept |= lng(id) != null && inDepartment(lng(id), r.s("departmentId"));
            JsonObject h = hospitals.get(lng(str(d, "hospitalId")));
            if (dept && (hospital == null || hospital.equals(str(d, "hospitalId"))) && inArea(str(h, "areaId"), r.s("areaId"))
                    && (kw == null || matches(kw, str(d, "realName"), str(d, "specialty"), hospitalName(d))))
                all.add(privateView(d, r.phone()));
        }
        List<JsonElement> page = slice(r, all);
        return paged(r, page).add("appDoctorPrivateScreening", o("appDoctorPrivateLists", arr(page), "areaId", lng(r.s("areaId")),
                "hospitalId", lng(hospital), "departmentId", lng(r.s("departmentId")), "appDepartmentSimples", new JsonArray(), "spareParams", ""));
    }

    private Resp applyPrivate(Req r) {
        JsonObject d = privates.get(r.s("doctorPrivateSn", ""));
        if (d == null) return fail(-1, "医生不存在");
        Map<String, String> rel = rel(r.phone());
        String sn = str(d, "sn");
        if ("accepted".equals(rel.get(sn))) return fail(-1, "您已是该医生的患者");
        if ("apply".equals(rel.get(sn))) return fail(-1, "您已申请过，请等待医生通过");
        if (members(d) >= 500) return fail(-1, "该医生的患者已满");
        if (r.s("intro") == null) return fail(-1, "请填写申请信息");
        if (d.get("autoAccept").getAsBoolean()) {
            rel.put(sn, "accepted");
            message(r.phone(), 3, "私人医生", str(d, "realName") + "医生已通过您的申请", sn);
        } else {
            rel.put(sn, "apply");
        }
        return ok("申请已提交");
    }

    private Resp groupMembers(Req r) {
        String group = r.s("chatgroupid", "");
        JsonObject doctor = null;
        for (JsonObject d : privates.values()) if (str(d, "ownerGroupid").equals(group)) doctor = d;
        if (doctor == null) return fail(-1, "群组不存在");
        JsonArray list = new JsonArray();
        JsonObject seeded = seed.getAsJsonObject("groupMembers");
        if (seeded.has(group)) list.addAll(seeded.getAsJsonArray(group));
        for (Map.Entry<String, Map<String, String>> e : relations.entrySet()) {
            JsonObject u = users.get(e.getKey());
            if ("accepted".equals(e.getValue().get(str(doctor, "sn"))) && u != null)
                list.add(o("id", lng(e.getKey()), "nickname", str(u, "realName"), "headPortrait", str(u, "headPortrait"),
                        "username", e.getKey(), "imUsername", str(u, "imName")));
        }
        return ok().add("appMemberGroup", o("appImMembers", list));
    }

    /** A gift order for the doctor and gift asked for (not yet kept), or the reason why not. */
    private Object giftOrder(Req r) {
        JsonObject d = privates.get(r.s("doctorPrivateSn", ""));
        JsonObject gift = null;
        for (JsonObject g : objs(seed.getAsJsonArray("gifts"))) if (str(g, "sn").equals(r.s("giftSn", ""))) gift = g;
        int qty = num(r.s("quantity"), 1);
        if (d == null) return "医生不存在";
        if (gift == null) return "礼物不存在";
        if (qty < 1) return "数量不正确";
        double amount = BigDecimal.valueOf(gift.get("price").getAsDouble() * qty).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        JsonArray items = new JsonArray();
        items.add(o("sn", str(gift, "sn"), "name", str(gift, "name"), "thumbnail", str(gift, "image"), "price", gift.get("price")));
        String method = r.s("paymentMethodId", "2");
        return o("sn", "", "orderStatus", "unconfirmed", "paymentStatus", "unpaid", "quantity", qty, "amount", amount,
                "appDoctorPrivateList", privateView(d, r.phone()), "appGiftOrderItems", items, "data", "", "spareParams", "",
                "appPaymentMethod", o("paymentMethodId", Integer.parseInt(method.matches("\\d+") ? method : "2"),
                        "name", "1".equals(method) ? "支付宝" : "微信支付", "spareParams", ""));
    }

    // ---------------------------------------------------------------- pages

    synchronized String page(String path, Req r) {
        String title = "说明", body = "";
        if (path.startsWith("app/new/content/")) {
            JsonObject n = news.get(lng(path.replaceAll("\\D", "")));
            if (n != null) {
                n.addProperty("hits", n.get("hits").getAsInt() + 1);
                title = str(n, "title");
                body = str(n, "content");
            }
        } else if (path.startsWith("htm/doctor")) {
            JsonObject d = experts.containsKey(r.s("sn", "")) ? experts.get(r.s("sn")) : privates.get(r.s("sn", ""));
            if (d != null) {
                title = str(d, "realName");
                body = "<p>" + hospitalName(d) + "</p><p>" + str(d, "specialty") + "</p>";
            }
        } else if (path.startsWith("htm/page_user-agreement")) {
            title = "用户服务协议";
            body = "<p>使用本应用即表示您同意按本协议使用视频问诊、私人医生等服务。</p>";
        } else if (path.startsWith("htm/share")) {
            JsonObject t = topic(r.s("id"));
            if (t != null) body = "<p>" + str(t, "content").replace("<", "&lt;") + "</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }

    // ---------------------------------------------------------------- helpers

    private static Resp ok() {
        return ok("操作成功");
    }

    private static Resp ok(String msg) {
        return new Resp(o("states", 1, "success", true, "msg", msg));
    }

    private static Resp fail(int states, String msg) {
        return new Resp(o("states", states, "success", false, "msg", msg));
    }

    /** The answer for a page of a list: 1 with items, -100 for an empty first page, -104 past the last page. */
    private static Resp paged(Req r, List<?> page) {
        if (!page.isEmpty()) return ok();
        return r.page() == 0 ? fail(-100, "暂无数据") : fail(-104, "没有更多数据了");
    }

    private static List<JsonElement> slice(Req r, List<JsonElement> all) {
        int from = Math.min(all.size(), r.page() * r.size());
        return new ArrayList<JsonElement>(all.subList(from, Math.min(all.size(), from + r.size())));
    }

    private static JsonArray arr(Collection<JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }

    private static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    /** A JSON object from key, value pairs (null values are left out). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) continue;
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof String ? new JsonPrimitive((String) v)
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive((Boolean) v));
        }
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Long lng(String s) {
        try {
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int num(String s, int def) {
        Long v = lng(s);
        return v == null ? def : v.intValue();
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> s = map.get(key);
        if (s == null) map.put(key, s = new LinkedHashSet<String>());
        return s;
    }

    private synchronized long next() {
        return ++seq;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String date(long t, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(t);
    }

    private static String setting(String prop, String env, String def) {
        String v = System.getProperty(prop, System.getenv(env));
        return v == null || v.isEmpty() ? def : v;
    }

}
