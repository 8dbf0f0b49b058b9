// Stand-in for the app's backend server: the member endpoints that many screens share (profile, uploads, install
// types) and the SMS gateway, which logs each code it "sends" and keeps it for the check.
package com.melsatec.myapplication.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class MemberEndpoints {
    /** The keys of the app's UserInfoEntity data, answered from the user's record ("" when it has none). */
    private static final String[] MEMBER_KEYS = {"nickname", "user_img", "address", "qq", "email", "weixin",
            "provinces_txt", "citys_txt", "area_txt", "parentId", "amount", "setup_area", "setup_area_txt", "setup_type",
            "setup_type_txt", "bankusername", "bankcard", "bankname", "zhifubaoname", "zhifubao"};

    private final StubServer server;
    private final Random random = new Random();

    private MemberEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        MemberEndpoints member = new MemberEndpoints(server);
        server.on("memberInfo", member::memberInfo);
        server.on("setMemberInfomation", member::setMemberInfomation);
        server.on("pictureUpload", member::pictureUpload);
        server.on("getOrdersType", member::getOrdersType);
        server.on("sendAppSMSSSS", member::sendAppSMSSSS);
    }

    private JsonObject memberInfo(StubServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StubServer.answer(1010004, "请重新登录");
        }
        JsonObject info = new JsonObject();
        info.add("username", user.get("mobile"));
        for (String key : MEMBER_KEYS) {
            info.addProperty(key, text(user, key));
        }
        JsonObject answer = StubServer.answer(0, "获取成功");
        answer.add("data", info);
        return answer;
    }

    /** Stores the token's fields on the user, with the names that the codes stand for, and marks a full profile. */
    private JsonObject setMemberInfomation(StubServer.Request request) {
        JsonObject user = request.user();
        JsonObject token = request.token();
        if (user == null || token == null) {
            return StubServer.answer(1010004, "请重新登录");
        }
        boolean changed = false;
        for (Map.Entry<String, JsonElement> field : token.entrySet()) {
            if (!field.getValue().getAsString().equals(text(user, field.getKey()))) {
                user.add(field.getKey(), field.getValue());
                changed = true;
            }
        }
        if (token.has("setup_type")) {
            user.addProperty("setup_type_txt", names(server.data.getAsJsonArray("ordersTypes"), "id", text(user, "setup_type")));
        }
        if (token.has("setup_area")) {
            user.addProperty("setup_area_txt", areaNames(server, text(user, "setup_area")));
        }
        if (token.has("area_path")) {
            String[] path = areaNames(server, text(user, "area_path")).split(",", -1);
            if (path.length == 3) {
                user.addProperty("provinces_txt", path[0]);
                user.addProperty("citys_txt", path[1]);
                user.addProperty("area_txt", path[2]);
            }
        }
        if (!text(user, "nickname").isEmpty() && !text(user, "setup_type").isEmpty() && !text(user, "setup_area").isEmpty()) {
            user.addProperty("isBase", "1");
        }
        return changed ? StubServer.answer(1010009, "修改成功") : StubServer.answer(1010008, "信息未修改");
    }

    private JsonObject pictureUpload(StubServer.Request request) {
        byte[] file = request.files.get("file");
        if (file == null || file.length == 0) {
            return StubServer.answer(1030001, "没有收到图片");
        }
        JsonObject answer = StubServer.answer(0, "上传成功");
        answer.addProperty("url", server.store(file, ".jpg"));
        return answer;
    }

    private JsonObject getOrdersType(StubServer.Request request) {
        JsonObject answer = StubServer.answer(0, "获取成功");
        answer.add("data", server.data.getAsJsonArray("ordersTypes").deepCopy());
        return answer;
    }

    private JsonObject sendAppSMSSSS(StubServer.Request request) {
        JsonObject token = request.token();
        if (token == null || !token.has("mobile")) {
            return StubServer.answer(1020001, "手机号不能为空");
        }
        String mobile = token.get("mobile").getAsString();
        String code = String.valueOf(100000 + random.nextInt(900000));
        if (!server.data.has("smsCodes")) {
            server.data.add("smsCodes", new JsonObject());
        }
        server.data.getAsJsonObject("smsCodes").addProperty(mobile, code);
        System.out.println("[stub] SMS to " + mobile + ": " + code);
        return StubServer.answer(1020000, "验证码已发送");
    }

    /** The code last sent to this phone, or null. */
    static String smsCode(StubServer server, String mobile) {
        JsonObject codes = server.data.getAsJsonObject("smsCodes");
        return codes == null || !codes.has(mobile) ? null : codes.get(mobile).getAsString();
    }

    static String text(JsonObject item, String key) {
        return item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsString() : "";
    }

    /** "1,2" -> the names of the items of list whose key is 1 and 2, joined by commas. */
    static String names(Iterable<JsonElement> list, String key, String values) {
        List<String> names = new ArrayList<>();
        for (String value : values.split(",")) {
            for (JsonElement item : list) {
                if (text(item.getAsJsonObject(), key).equals(value)) {
                    names.add(text(item.getAsJsonObject(), "name"));
                }
            }
        }
        return String.join(",", names);
    }

    /** Codes of provinces, cities or areas ("440000,440100,440106") -> their names from the city tree. */
    static String areaNames(StubServer server, String codes) {
        List<String> names = new ArrayList<>();
        for (String code : codes.split(",")) {
            String name = areaName(server.data.getAsJsonArray("provinces"), code);
            if (name != null) {
                names.add(name);
            }
        }
        return String.join(",", names);
    }

    private static String areaName(Iterable<JsonElement> items, String code) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (text(item, "code").equals(code)) {
                return text(item, "name");
            }
            for (String children : new String[]{"city", "Area"}) {
                if (item.has(children)) {
                    String name = areaName(item.getAsJsonArray(children), code);
                    if (name != null) {
                        return name;
                    }
                }
            }
        }
        return null;
    }
}
