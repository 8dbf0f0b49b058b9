// Stand-in for the app's backend server: accounts: register, password, new-order count.
package com.melsatec.myapplication.stub;

import com.google.gson.JsonObject;

final class AccountEndpoints {
    private final StubServer server;

    private AccountEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        AccountEndpoints endpoints = new AccountEndpoints(server);
        server.on("register", endpoints::register);
        server.on("forgetPassword", endpoints::forgetPassword);
        server.on("getOrdersNewCount", endpoints::getOrdersNewCount);
    }

    /** Creates the user in group_id ("2", a customer, when none is given) once the SMS code matches. */
    private JsonObject register(StubServer.Request request) {
        JsonObject token = request.token();
        JsonObject refused = checkCode(token);
        if (refused != null) {
            return refused;
        }
        String mobile = token.get("username").getAsString();
        if (server.find("users", "mobile", mobile) != null) {
            return StubServer.answer(1010006, "该手机号已注册");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(server.nextId("users")));
        user.addProperty("mobile", mobile);
        user.addProperty("password", token.get("password").getAsString());
        user.addProperty("group_id", token.has("group_id") ? token.get("group_id").getAsString() : "2");
        user.addProperty("isBase", "0");
        user.addProperty("parentId", "0");
        user.addProperty("amount", "0.00");
        for (String key : new String[]{"nickname", "provinces_txt", "citys_txt", "area_txt", "user_img"}) {
            user.addProperty(key, "");
        }
        server.data.getAsJsonArray("users").add(user);
        return StubServer.answer(1010007, "注册成功");
    }

    /** Sets a registered phone's new password once the SMS code matches. */
    private JsonObject forgetPassword(StubServer.Request request) {
        JsonObject token = request.token();
        JsonObject refused = checkCode(token);
        if (refused != null) {
            return refused;
        }
        JsonObject user = server.find("users", "mobile", token.get("username").getAsString());
        if (user == null) {
            return StubServer.answer(1010003, "该手机号未注册");
        }
        user.addProperty("password", token.get("password").getAsString());
        return StubServer.answer(0, "密码已重置");
    }

    /** Null when the token holds a phone, a password and the code last sent to that phone (which is then used up). */
    private JsonObject checkCode(JsonObject token) {
        if (token == null || !token.has("username") || !token.has("password") || !token.has("smsCode")
                || token.get("password").getAsString().isEmpty()) {
            return StubServer.answer(1010001, "参数错误");
        }
        String mobile = token.get("username").getAsString();
        if (!token.get("smsCode").getAsString().equals(MemberEndpoints.smsCode(server, mobile))) {
            return StubServer.answer(1010005, "验证码错误");
        }
        server.data.getAsJsonObject("smsCodes").remove(mobile);
        return null;
    }

    /** The number of orders waiting to be taken, as text. */
    private JsonObject getOrdersNewCount(StubServer.Request request) {
        if (request.user() == null) {
            return StubServer.answer(1010004, "请重新登录");
        }
        JsonObject answer = StubServer.answer(0, "获取成功");
        answer.addProperty("data", String.valueOf(server.count("orders", "status", "1")));
        return answer;
    }
}
