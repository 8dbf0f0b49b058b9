// Stand-in for the app's backend server: the device calls (/api.php/index/..., sent without access_token, the user
// named by the phone number in the RSA token). The app update download is a file kept with StubServer.store().
package com.melsatec.myapplication.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import static com.melsatec.myapplication.stub.MemberEndpoints.text;

final class DeviceEndpoints {
    /** The keys of the app's DevicesInfoBean. */
    private static final String[] DEVICE_KEYS = {"id", "name", "device_model", "device_suid", "device_suser",
            "device_spwd", "device_duid", "cover_path", "is_basic", "create_time"};
    /** The fields that appAddDevice and appEditDevice set. */
    private static final String[] EDIT_KEYS = {"name", "device_model", "device_suid", "device_suser", "device_spwd",
            "device_duid"};

    private final StubServer server;

    private DeviceEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        DeviceEndpoints endpoints = new DeviceEndpoints(server);
        server.onWithoutAccessToken("appDeviceList", endpoints::appDeviceList);
        server.onWithoutAccessToken("appSetDeviceBasic", endpoints::appSetDeviceBasic);
        server.onWithoutAccessToken("appDelDevice", endpoints::appDelDevice);
        server.onWithoutAccessToken("appEditDevice", endpoints::appEditDevice);
        server.onWithoutAccessToken("appAddDevice", endpoints::appAddDevice);
    }

    /** {"code":1,"data":[devices]}: success is a code above 0 here. */
    private JsonObject appDeviceList(StubServer.Request request) {
        JsonObject user = user(request);
        if (user == null) {
            return StubServer.answer(0, "用户不存在");
        }
        JsonArray devices = new JsonArray();
        for (JsonElement element : server.data.getAsJsonArray("devices")) {
            JsonObject device = element.getAsJsonObject();
            if (text(device, "user_id").equals(text(user, "id"))) {
                JsonObject item = new JsonObject();
                for (String key : DEVICE_KEYS) {
                    item.addProperty(key, text(device, key));
                }
                devices.add(item);
            }
        }
        JsonObject answer = StubServer.answer(1, "获取成功");
        answer.add("data", devices);
        return answer;
    }

    /** The user's one default device; answers 1, or 0 when the device is not the user's. */
    private JsonObject appSetDeviceBasic(StubServer.Request request) {
        JsonObject device = device(request);
        if (device == null) {
            return StubServer.text("0");
        }
        for (JsonElement element : server.data.getAsJsonArray("devices")) {
            JsonObject other = element.getAsJsonObject();
            if (text(other, "user_id").equals(text(device, "user_id"))) {
                other.addProperty("is_basic", other == device ? "1" : "0");
            }
        }
        return StubServer.text("1");
    }

    private JsonObject appDelDevice(StubServer.Request request) {
        JsonObject device = device(request);
        for (Iterator<JsonElement> it = server.data.getAsJsonArray("devices").iterator(); device != null && it.hasNext(); ) {
            if (it.next() == device) {
                it.remove();
                return StubServer.text("1");
            }
        }
        return StubServer.text("0");
    }

    private JsonObject appEditDevice(StubServer.Request request) {
        JsonObject device = device(request);
        if (device == null || !complete(request.token())) {
            return StubServer.text("0");
        }
        for (String key : EDIT_KEYS) {
            device.add(key, request.token().get(key));
        }
        return StubServer.text("1");
    }

    /** Answers the new device's id, or 0. The user's first device becomes the default one. */
    private JsonObject appAddDevice(StubServer.Request request) {
        JsonObject user = user(request);
        if (user == null || !complete(request.token())) {
            return StubServer.text("0");
        }
        String id = String.valueOf(server.nextId("devices"));
        boolean first = server.count("devices", "user_id", text(user, "id")) == 0;
        JsonObject device = new JsonObject();
        device.addProperty("id", id);
        device.add("user_id", user.get("id"));
        for (String key : EDIT_KEYS) {
            device.add(key, request.token().get(key));
        }
        device.addProperty("is_basic", first ? "1" : "0");
        device.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        device.addProperty("cover_path", "");
        server.data.getAsJsonArray("devices").add(device);
        return StubServer.text(id);
    }

    /** The user whose phone number is the token's "user", or null. */
    private JsonObject user(StubServer.Request request) {
        JsonObject token = request.token();
        return token == null || !token.has("user") ? null : server.find("users", "mobile", token.get("user").getAsString());
    }

    /** The token's "deviceId" when it is a device of the token's user, or null. */
    private JsonObject device(StubServer.Request request) {
        JsonObject user = user(request);
        JsonObject device = user == null || !request.token().has("deviceId") ? null
                : server.find("devices", "id", request.token().get("deviceId").getAsString());
        return device == null || !text(device, "user_id").equals(text(user, "id")) ? null : device;
    }

    /** Every field of a device is given and not empty. */
    private static boolean complete(JsonObject token) {
        for (String key : EDIT_KEYS) {
            if (!token.has(key) || token.get(key).isJsonNull() || token.get(key).getAsString().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
