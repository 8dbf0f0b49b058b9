// Stand-in for the app's backend server: the customer side: installers lists and the city list.
package com.melsatec.myapplication.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class CustomerEndpoints {
    private final StubServer server;

    private CustomerEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        CustomerEndpoints endpoints = new CustomerEndpoints(server);
        server.on("getPersonalUsersList", endpoints::getPersonalUsersList);
        server.on("getPersonalUsersListBase", endpoints::getPersonalUsersListBase);
        server.on("getPersonalUsersListBaseForeman", endpoints::getPersonalUsersListBaseForeman);
        server.on("getCitySite", endpoints::getCitySite);
    }

    /**
     * All installers (masters and foremen) with a finished profile, one page of list_rows. The app always asks for
     * its one city site with every district and type ({"citys":"4110","dis":"0","type":"0"}), so no filter applies.
     */
    private JsonObject getPersonalUsersList(StubServer.Request request) {
        List<JsonObject> installers = installers("1", "5");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject installer : installers) {
            rows.add(row(installer));
        }
        return StubServer.page(rows, request);
    }

    /** The recommended masters: masters with a finished profile, as a plain list. */
    private JsonObject getPersonalUsersListBase(StubServer.Request request) {
        return list(installers("1"));
    }

    /** The foremen (team agents) with a finished profile, as a plain list. */
    private JsonObject getPersonalUsersListBaseForeman(StubServer.Request request) {
        return list(installers("5"));
    }

    /** The city sites ({name, letter}) sorted by their initial letter, as the A-Z list groups them. */
    private JsonObject getCitySite(StubServer.Request request) {
        List<JsonObject> sites = new ArrayList<>();
        for (JsonElement site : server.data.getAsJsonArray("citySites")) {
            sites.add(site.getAsJsonObject());
        }
        sites.sort(Comparator.comparing(site -> MemberEndpoints.text(site, "letter").toUpperCase()));
        JsonArray dataArray = new JsonArray();
        for (JsonObject site : sites) {
            dataArray.add(site.deepCopy());
        }
        JsonObject answer = StubServer.answer(0, "获取成功");
        answer.add("dataArray", dataArray);
        return answer;
    }

    private JsonObject list(List<JsonObject> users) {
        JsonArray dataArray = new JsonArray();
        for (JsonObject user : users) {
            dataArray.add(row(user));
        }
        JsonObject answer = StubServer.answer(0, "获取成功");
        answer.add("dataArray", dataArray);
        return answer;
    }

    /** Users of these groups whose profile is finished (isBase "1"), in seed order. */
    private List<JsonObject> installers(String... groups) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (Arrays.asList(groups).contains(MemberEndpoints.text(user, "group_id"))
                    && "1".equals(MemberEndpoints.text(user, "isBase"))) {
                users.add(user);
            }
        }
        return users;
    }

    /** The keys of UsersItemInfoBean: setup_type as the names of the install types, setup_num as installed orders. */
    private JsonObject row(JsonObject user) {
        String id = MemberEndpoints.text(user, "id");
        int installed = 0;
        for (JsonElement element : server.data.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            String status = MemberEndpoints.text(order, "status");
            if (id.equals(MemberEndpoints.text(order, "worker_id")) && ("4".equals(status) || "5".equals(status))) {
                installed++;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("nickname", MemberEndpoints.text(user, "nickname"));
        row.addProperty("mobile", MemberEndpoints.text(user, "mobile"));
        row.addProperty("user_img", MemberEndpoints.text(user, "user_img"));
        row.addProperty("setup_type", MemberEndpoints.text(user, "setup_type_txt"));
        row.addProperty("setup_num", String.valueOf(installed));
        return row;
    }
}
