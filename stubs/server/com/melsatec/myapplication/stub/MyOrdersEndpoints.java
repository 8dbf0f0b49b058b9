// Stand-in for the app's backend server: the installer's own orders: counts, lists, booking, cancelling, notes, photos, completion.
package com.melsatec.myapplication.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static com.melsatec.myapplication.stub.MemberEndpoints.text;

/**
 * An order is the user's when he is its worker (worker_id) or the foreman who dispatched it (parent_id). Its status:
 * 1 待接单 (back in the pool), 2 未预约, 3 已预约, 4 已安装, 5 已完成. Times are unix seconds as text.
 */
final class MyOrdersEndpoints {
    private static final String[] STATUS_TXT = {"", "待接单", "未预约", "已预约", "已安装", "已完成"};
    /** The label of the row's right-hand button for each status. */
    private static final String[] BTN_STATUS = {"", "立即接单", "我要预约", "提交安装", "已安装", "已完成"};
    private static final List<String> MY_STATUSES = Arrays.asList("2", "3", "4", "5");

    private final StubServer server;
    private final Random random = new Random();

    private MyOrdersEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        MyOrdersEndpoints endpoints = new MyOrdersEndpoints(server);
        server.on("getMyOrdersCountList", endpoints::getMyOrdersCountList);
        server.on("getMyOrdersList", endpoints::getMyOrdersList);
        server.on("setOrdersBookTimeUpdate", endpoints::setOrdersBookTimeUpdate);
        server.on("setOrdersCancelUpdate", endpoints::setOrdersCancelUpdate);
        server.on("getOrdersUsersReturnLog", endpoints::getOrdersUsersReturnLog);
        server.on("setOrdersUsersReturnLog", endpoints::setOrdersUsersReturnLog);
        server.on("getOrdersLockAttributes", endpoints::getOrdersLockAttributes);
        server.on("setOrdersLockAttributes", endpoints::setOrdersLockAttributes);
        server.on("ordersPictureUpload", endpoints::ordersPictureUpload);
        server.on("setOrdersOkSendSMS", endpoints::setOrdersOkSendSMS);
        server.on("setOrdersSubmitUpdate", endpoints::setOrdersSubmitUpdate);
    }

    private JsonObject getMyOrdersCountList(StubServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StubServer.answer(1010004, "请重新登录");
        }
        int installed = 0, notInstalled = 0, unpaid = 0, paid = 0;
        for (JsonObject order : myOrders(user)) {
            String status = text(order, "status");
            if (status.equals("2") || status.equals("3")) {
                notInstalled++;
            } else if (status.equals("4") || status.equals("5")) {
                installed++;
                unpaid += text(order, "payment_status").equals("0") ? 1 : 0;
                paid += text(order, "payment_status").equals("1") ? 1 : 0;
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("quanbu", String.valueOf(notInstalled + installed));
        counts.addProperty("yianzhuang", String.valueOf(installed));
        counts.addProperty("weianzhuang", String.valueOf(notInstalled));
        counts.addProperty("weifukuan", String.valueOf(unpaid));
        counts.addProperty("yifukuan", String.valueOf(paid));
        JsonObject answer = StubServer.answer(0, "操作成功");
        answer.add("data", counts);
        return answer;
    }

    /** token: status ("2,3"; "" for all), payment_status, search_data, add_time ("from,to" as yyyy-MM-dd HH:mm:ss). */
    private JsonObject getMyOrdersList(StubServer.Request request) throws ParseException {
        JsonObject user = request.user();
        JsonObject token = request.token();
        if (user == null) {
            return StubServer.answer(1010004, "请重新登录");
        }
        if (token == null) {
            return StubServer.answer(1090001, "参数错误");
        }
        List<String> statuses = text(token, "status").isEmpty() ? MY_STATUSES : Arrays.asList(text(token, "status").split(","));
        String paymentStatus = text(token, "payment_status");
        String search = text(token, "search_data");
        String[] range = text(token, "add_time").split(",");
        long from = range.length == 2 ? seconds(range[0]) : Long.MIN_VALUE;
        long to = range.length == 2 ? seconds(range[1]) : Long.MAX_VALUE;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : myOrders(user)) {
            long added = Long.parseLong(text(order, "add_time"));
            if (statuses.contains(text(order, "status"))
                    && (paymentStatus.isEmpty() || paymentStatus.equals(text(order, "payment_status")))
                    && (search.isEmpty() || matches(order, search))
                    && added >= from && added <= to) {
                found.add(order);
            }
        }
        found.sort((a, b) -> Long.compare(Long.parseLong(text(b, "add_time")), Long.parseLong(text(a, "add_time"))));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : found) {
            rows.add(StubServer.fields(order, OrderEndpoints.ROW_KEYS));
        }
        JsonObject answer = StubServer.page(rows, request);
        answer.getAsJsonObject("dataArray").addProperty("total", String.valueOf(rows.size()));
        return answer;
    }

    /** token (RSA): id, bookTime as y-M-d. The order becomes 已预约 on that day. */
    private JsonObject setOrdersBookTimeUpdate(StubServer.Request request) {
        JsonObject order = myOrder(request, "id");
        if (order == null) {
            return StubServer.answer(1090015, "订单不存在");
        }
        if (!text(order, "status").equals("2") && !text(order, "status").equals("3")) {
            return StubServer.answer(1090015, "订单当前状态不能预约");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
        day.setLenient(false);
        try {
            order.addProperty("booktime", String.valueOf(day.parse(text(request.token(), "bookTime")).getTime() / 1000));
        } catch (ParseException e) {
            return StubServer.answer(1090015, "预约时间有误");
        }
        setStatus(order, 3);
        return StubServer.answer(1090014, "预约时间已提交");
    }

    /** token (RSA): id; cancel (Base64 JSON): id of the reason, msg. The order goes back to the pool of new orders. */
    private JsonObject setOrdersCancelUpdate(StubServer.Request request) {
        JsonObject order = myOrder(request, "id");
        JsonObject cancel = server.tokenJson(request.param("cancel"));
        if (order == null) {
            return StubServer.answer(1090017, "订单不存在");
        }
        if (cancel == null || text(cancel, "msg").trim().isEmpty()) {
            return StubServer.answer(1090017, "请填写取消原因");
        }
        if (!text(order, "status").equals("2") && !text(order, "status").equals("3")) {
            return StubServer.answer(1090017, "订单当前状态不能取消");
        }
        for (String key : new String[]{"worker_id", "worker_name", "worker_mobile", "parent_id", "parentNickname", "parentMobile", "booktime"}) {
            order.addProperty(key, "");
        }
        order.addProperty("cancel_msg", text(cancel, "msg"));
        setStatus(order, 1);
        return StubServer.answer(1090016, "订单已取消");
    }

    /** token (Base64): oid. The order's notes, newest first. */
    private JsonObject getOrdersUsersReturnLog(StubServer.Request request) {
        JsonObject order = myOrder(request, "oid");
        if (order == null) {
            return StubServer.answer(1090031, "订单不存在");
        }
        List<JsonObject> notes = new ArrayList<>();
        for (JsonElement note : notes(order)) {
            notes.add(0, note.getAsJsonObject());
        }
        return StubServer.page(notes, request);
    }

    /** token (Base64): oid, msg. Adds a note to the order. */
    private JsonObject setOrdersUsersReturnLog(StubServer.Request request) {
        JsonObject order = myOrder(request, "oid");
        if (order == null) {
            return StubServer.answer(1090031, "订单不存在");
        }
        String msg = text(request.token(), "msg").trim();
        if (msg.isEmpty()) {
            return StubServer.answer(1090031, "备注不能为空");
        }
        JsonObject note = new JsonObject();
        note.addProperty("msg", msg);
        note.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        note.add("user_id", request.user().get("id"));
        notes(order).add(note);
        order.addProperty("usersReturnLogStatus", String.valueOf(notes(order).size()));
        return StubServer.answer(1090030, "备注已提交");
    }

    /** token (Base64): oid; called without user_token. Data with an empty id when nothing was measured yet. */
    private JsonObject getOrdersLockAttributes(StubServer.Request request) {
        JsonObject token = request.token();
        JsonObject order = token == null ? null : server.find("orders", "id", text(token, "oid"));
        if (order == null) {
            return StubServer.answer(1059002, "订单不存在");
        }
        JsonObject answer = StubServer.answer(0, "获取成功");
        if (order.has("lock")) {
            answer.add("data", order.get("lock").deepCopy());
        } else {
            answer.add("data", new JsonObject());
            answer.getAsJsonObject("data").addProperty("id", "");
        }
        return answer;
    }

    /** token (Base64): oid, ceDang_A, ceDang_B, menHou_C (millimetres), is_hook, is_falseLock, describe. */
    private JsonObject setOrdersLockAttributes(StubServer.Request request) {
        JsonObject order = myOrder(request, "oid");
        if (order == null) {
            return StubServer.answer(1059002, "订单不存在");
        }
        JsonObject token = request.token();
        JsonObject lock = new JsonObject();
        lock.addProperty("id", order.has("lock") ? text(order.getAsJsonObject("lock"), "id") : text(order, "id"));
        for (String key : new String[]{"ceDang_A", "ceDang_B", "menHou_C"}) {
            if (!text(token, key).matches("\\d+(\\.\\d+)?")) {
                return StubServer.answer(order.has("lock") ? 1059004 : 1059002, "测量数据有误");
            }
            lock.addProperty(key, text(token, key));
        }
        for (String key : new String[]{"is_hook", "is_falseLock", "describe"}) {
            lock.addProperty(key, text(token, key));
        }
        boolean added = !order.has("lock");
        order.add("lock", lock);
        return added ? StubServer.answer(1059001, "测量数据已添加") : StubServer.answer(1059003, "测量数据已修改");
    }

    private JsonObject ordersPictureUpload(StubServer.Request request) {
        byte[] file = request.files.get("file");
        if (file == null || file.length == 0) {
            return StubServer.answer(1030001, "没有收到图片");
        }
        JsonObject answer = StubServer.answer(0, "上传成功");
        answer.addProperty("url", server.store(file, ".jpg"));
        return answer;
    }

    /** token (RSA): id. Sends the customer the code that confirms the installation (logged, kept on the order). */
    private JsonObject setOrdersOkSendSMS(StubServer.Request request) {
        JsonObject order = myOrder(request, "id");
        if (order == null || !text(order, "status").equals("3")) {
            return StubServer.answer(1090019, "订单当前状态不能发送验证码");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        order.addProperty("sms_code", code);
        System.out.println("[stub] SMS to " + text(order, "customer_phone") + ": " + code);
        return StubServer.answer(1090018, "验证码已发送");
    }

    /**
     * token (RSA): id, code (the customer's code; not needed when the customer pays, payment_type 2); cancel (Base64):
     * imgUrl, the uploaded photos joined by commas; at least one is needed. The order becomes 已安装.
     */
    private JsonObject setOrdersSubmitUpdate(StubServer.Request request) {
        JsonObject order = myOrder(request, "id");
        if (order == null || !text(order, "status").equals("3")) {
            return StubServer.answer(1090021, "订单当前状态不能提交");
        }
        if (!text(order, "payment_type").equals("2")
                && (!order.has("sms_code") || !text(order, "sms_code").equals(text(request.token(), "code")))) {
            return StubServer.answer(1090021, "客户验证码错误");
        }
        JsonObject photos = server.tokenJson(request.param("cancel"));
        List<String> urls = new ArrayList<>();
        for (String url : (photos == null ? "" : text(photos, "imgUrl")).split(",")) {
            if (server.upload(url) != null) {
                urls.add(url);
            }
        }
        if (urls.isEmpty()) {
            return StubServer.answer(1090021, "请上传安装图片");
        }
        order.addProperty("cover_array_url", String.join(",", urls));
        order.addProperty("complete_time", String.valueOf(System.currentTimeMillis() / 1000));
        order.remove("sms_code");
        setStatus(order, 4);
        return StubServer.answer(1090020, "安装信息已提交");
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> myOrders(JsonObject user) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (text(user, "id").equals(text(order, "worker_id")) || text(user, "id").equals(text(order, "parent_id"))) {
                orders.add(order);
            }
        }
        return orders;
    }

    /** The logged-in user's order named by the token's key, or null. */
    private JsonObject myOrder(StubServer.Request request, String key) {
        JsonObject user = request.user();
        JsonObject token = request.token();
        if (user == null || token == null) {
            return null;
        }
        for (JsonObject order : myOrders(user)) {
            if (text(order, "id").equals(text(token, key))) {
                return order;
            }
        }
        return null;
    }

    private static void setStatus(JsonObject order, int status) {
        order.addProperty("status", String.valueOf(status));
        order.addProperty("status_txt", STATUS_TXT[status]);
        order.addProperty("btn_status", BTN_STATUS[status]);
    }

    private static JsonArray notes(JsonObject order) {
        if (!order.has("notes")) {
            order.add("notes", new JsonArray());
        }
        return order.getAsJsonArray("notes");
    }

    private static boolean matches(JsonObject order, String search) {
        for (String key : new String[]{"order_no", "customer_name", "customer_phone", "customer_address"}) {
            if (text(order, key).contains(search)) {
                return true;
            }
        }
        return false;
    }

    private static long seconds(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.trim()).getTime() / 1000;
    }
}
