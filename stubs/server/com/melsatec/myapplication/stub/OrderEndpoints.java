// Stand-in for the app's backend server: orders offered, taken, dispatched and their details; the foreman's workers.
package com.melsatec.myapplication.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.melsatec.myapplication.stub.MemberEndpoints.text;
import static com.melsatec.myapplication.stub.StubServer.fields;
import static com.melsatec.myapplication.stub.StubServer.page;

/**
 * An order is offered to every installer while its status is "1". Taking it sets status "2" and worker_* to the
 * installer; a foreman's dispatch sets parent_id/parentNickname/parentMobile to the foreman and worker_* to his
 * worker (a user whose parentId is the foreman's id).
 */
final class OrderEndpoints {
    /** The keys of the app's ReceiveOrdersItemBean (a row of the order lists). */
    static final String[] ROW_KEYS = {"id", "add_time", "status", "status_txt", "btn_status", "source_txt", "level",
            "count", "order_amount", "setup_type_txt", "setup_type_class_txt", "payment_type", "payment_time", "booktime",
            "complete_time", "citys_txt", "districts_txt", "customer_name", "customer_phone", "customer_address",
            "parentNickname", "parentMobile", "worker_name", "worker_mobile", "usersReturnLogStatus"};
    /** The keys of the app's OrdersInfoBean (an order's details). */
    private static final String[] INFO_KEYS = {"id", "add_time", "order_amount", "status", "source", "payment_status",
            "status_txt", "source_txt", "booktime", "complete_time", "payment_time", "payment_type", "order_no", "user_name",
            "customer_name", "customer_phone", "customer_address", "setup_type", "setup_type_txt", "setup_info",
            "cover_array_url", "detail", "provinces_txt", "citys_txt", "districts_txt", "worker_name", "worker_mobile",
            "parentNickname", "parentMobile", "setup_type_class_txt", "description", "count"};

    private final StubServer server;

    private OrderEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        OrderEndpoints endpoints = new OrderEndpoints(server);
        server.on("getOrdersNewList", endpoints::getOrdersNewList);
        server.on("setOrdersReceiveUpdate", endpoints::setOrdersReceiveUpdate);
        server.on("getOrdersInfo", endpoints::getOrdersInfo);
        server.on("setOrdersDispatch", endpoints::setOrdersDispatch);
        server.on("getUsersSubAccount", endpoints::getUsersSubAccount);
        server.on("getUsersSubAccountSetupNum", endpoints::getUsersSubAccountSetupNum);
        server.on("setUsersSubAccount", endpoints::setUsersSubAccount);
        server.on("setUsersSubAccountLifted", endpoints::setUsersSubAccountLifted);
    }

    /**
     * page, list_rows: one page of the offered orders (those still to be taken, as getOrdersNewCount and login's
     * usersNumber count them) as dataArray {data, last_page, total}.
     */
    private JsonObject getOrdersNewList(StubServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StubServer.answer(1010004, "请重新登录");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : server.items("orders")) {
            if (text(order, "status").equals("1")) {
                rows.add(fields(order, ROW_KEYS));
            }
        }
        JsonObject answer = page(rows, request);
        answer.getAsJsonObject("dataArray").addProperty("total", String.valueOf(rows.size()));
        return answer;
    }

    /** token {id}: the installer takes an offered order (1090012), or is refused when it is no longer offered (1090113). */
    private JsonObject setOrdersReceiveUpdate(StubServer.Request request) {
        JsonObject user = request.user();
        JsonObject token = request.token();
        if (user == null || token == null) {
            return StubServer.answer(1010004, "请重新登录");
        }
        JsonObject order = server.find("orders", "id", text(token, "id"));
        if (order == null || !text(order, "status").equals("1")) {
            return StubServer.answer(1090113, "该订单已被接走或已取消");
        }
        take(order, user);
        return StubServer.answer(1090012, "接单成功");
    }

    /** token {id}: the order's details. */
    private JsonObject getOrdersInfo(StubServer.Request request) {
        JsonObject token = request.token();
        if (request.user() == null || token == null) {
            return StubServer.answer(1010004, "请重新登录");
        }
        JsonObject order = server.find("orders", "id", text(token, "id"));
        if (order == null) {
            return StubServer.answer(1090001, "订单不存在");
        }
        JsonObject answer = StubServer.answer(0, "获取成功");
        answer.add("data", fields(order, INFO_KEYS));
        return answer;
    }

    /** token {oid, uid}: a foreman hands an offered order, or one of his not yet installed, to his worker uid. */
    private JsonObject setOrdersDispatch(StubServer.Request request) {
        JsonObject user = request.user();
        JsonObject token = request.token();
        if (user == null || token == null) {
            return StubServer.answer(1010004, "请重新登录");
        }
        JsonObject order = server.find("orders", "id", text(token, "oid"));
        JsonObject worker = server.find("users", "id", text(token, "uid"));
        String id = text(user, "id");
        if (order == null || worker == null || !text(worker, "parentId").equals(id)) {
            return StubServer.answer(1090033, "转派失败");
        }
        boolean his = text(order, "worker_id").equals(id) || text(order, "parent_id").equals(id);
        if (text(order, "status").equals("1")) {
            take(order, user);
        } else if (!his || !Arrays.asList("2", "3").contains(text(order, "status"))) {
            return StubServer.answer(1090033, "转派失败");
        }
        order.addProperty("parent_id", id);
        order.add("parentNickname", user.get("nickname"));
        order.add("parentMobile", user.get("mobile"));
        order.add("worker_id", worker.get("id"));
        order.add("worker_name", worker.get("nickname"));
        order.add("worker_mobile", worker.get("mobile"));
        return StubServer.answer(1090032, "转派成功");
    }

    /** token {search_data}, page, list_rows: the foreman's workers whose name or phone holds the text. */
    private JsonObject getUsersSubAccount(StubServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StubServer.answer(1010004, "请重新登录");
        }
        JsonObject token = request.token();
        String search = token == null ? "" : text(token, "search_data");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject worker : workers(user)) {
            if (text(worker, "nickname").contains(search) || text(worker, "mobile").contains(search)) {
                rows.add(fields(worker, "id", "nickname", "mobile", "setup_type_txt", "setup_area_txt"));
            }
        }
        return page(rows, request);
    }

    /** Each worker's installed (status 4, 5) and not yet installed (status 2, 3) orders. */
    private JsonObject getUsersSubAccountSetupNum(StubServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StubServer.answer(1010004, "请重新登录");
        }
        JsonArray data = new JsonArray();
        for (JsonObject worker : workers(user)) {
            int done = 0;
            int open = 0;
            for (JsonObject order : server.items("orders")) {
                if (text(order, "worker_id").equals(text(worker, "id"))) {
                    String status = text(order, "status");
                    done += status.equals("4") || status.equals("5") ? 1 : 0;
                    open += status.equals("2") || status.equals("3") ? 1 : 0;
                }
            }
            JsonObject item = fields(worker, "id");
            item.addProperty("setup_number", String.valueOf(done));
            item.addProperty("setup_number_not", String.valueOf(open));
            data.add(item);
        }
        JsonObject dataArray = new JsonObject();
        dataArray.add("data", data);
        JsonObject answer = StubServer.answer(0, "获取成功");
        answer.add("dataArray", dataArray);
        return answer;
    }

    /**
     * token {nickname, username, password, setupArea, setupType, smsCode}: a new phone becomes the foreman's worker
     * (1010007); a registered one (1010012) needs the SMS code sent to it, and then joins the team.
     */
    private JsonObject setUsersSubAccount(StubServer.Request request) {
        JsonObject user = request.user();
        JsonObject token = request.token();
        if (user == null || token == null) {
            return StubServer.answer(1010004, "请重新登录");
        }
        String mobile = text(token, "username");
        JsonObject worker = server.find("users", "mobile", mobile);
        if (worker == null) {
            worker = new JsonObject();
            worker.addProperty("id", String.valueOf(server.nextId("users")));
            worker.addProperty("mobile", mobile);
            worker.add("password", token.get("password"));
            worker.addProperty("group_id", "1");
            worker.addProperty("isBase", "1");
            for (String key : new String[]{"provinces_txt", "citys_txt", "area_txt", "area", "area_path"}) {
                worker.add(key, user.get(key));
            }
            worker.addProperty("user_img", "");
            worker.addProperty("amount", "0.00");
            server.data.getAsJsonArray("users").add(worker);
        } else if (text(token, "smsCode").isEmpty()) {
            return StubServer.answer(1010012, "该手机号已注册，请输入验证码");
        } else if (!text(token, "smsCode").equals(MemberEndpoints.smsCode(server, mobile))
                || !text(worker, "group_id").equals("1") || !text(worker, "parentId").equals("0")) {
            return StubServer.answer(1010003, "注册失败");
        }
        worker.add("nickname", token.get("nickname"));
        worker.addProperty("parentId", text(user, "id"));
        worker.add("setup_area", token.get("setupArea"));
        worker.addProperty("setup_area_txt", MemberEndpoints.areaNames(server, text(token, "setupArea")));
        worker.add("setup_type", token.get("setupType"));
        worker.addProperty("setup_type_txt", MemberEndpoints.names(server.data.getAsJsonArray("ordersTypes"), "id", text(token, "setupType")));
        return StubServer.answer(1010007, "添加成功");
    }

    /** token {uid}: the worker leaves the foreman's team. */
    private JsonObject setUsersSubAccountLifted(StubServer.Request request) {
        JsonObject user = request.user();
        JsonObject token = request.token();
        if (user == null || token == null) {
            return StubServer.answer(1010004, "请重新登录");
        }
        JsonObject worker = server.find("users", "id", text(token, "uid"));
        if (worker == null || !text(worker, "parentId").equals(text(user, "id"))) {
            return StubServer.answer(1010014, "解除失败");
        }
        worker.addProperty("parentId", "0");
        return StubServer.answer(1010013, "已解除合作");
    }

    private static void take(JsonObject order, JsonObject user) {
        order.addProperty("status", "2");
        order.addProperty("status_txt", "未预约");
        order.addProperty("btn_status", "我要预约");
        order.add("worker_id", user.get("id"));
        order.add("worker_name", user.get("nickname"));
        order.add("worker_mobile", user.get("mobile"));
    }

    private List<JsonObject> workers(JsonObject foreman) {
        List<JsonObject> workers = new ArrayList<>();
        for (JsonObject user : server.items("users")) {
            if (text(user, "parentId").equals(text(foreman, "id"))) {
                workers.add(user);
            }
        }
        return workers;
    }
}
