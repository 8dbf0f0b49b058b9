// Stand-in for the app's backend server: messages and news articles.
package com.melsatec.myapplication.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.melsatec.myapplication.stub.MemberEndpoints.text;
import static com.melsatec.myapplication.stub.StubServer.fields;
import static com.melsatec.myapplication.stub.StubServer.page;

/**
 * Category "5" of getArticleList is the logged-in user's messages (data.messages, by user_id); the other categories
 * are the news (data.news, by category_id). Article ids are unique over both lists.
 */
final class ArticleEndpoints {
    private static final String MESSAGES = "5";

    private final StubServer server;

    private ArticleEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        ArticleEndpoints endpoints = new ArticleEndpoints(server);
        server.on("getArticleList", endpoints::getArticleList);
        server.on("getMessageCount", endpoints::getMessageCount);
        server.on("getArticleInfo", endpoints::getArticleInfo);
        server.on("articleMessageDel", endpoints::articleMessageDel);
    }

    /** token {category_id, is_best?}, page, list_rows: one page as dataArray {data, last_page}. */
    private JsonObject getArticleList(StubServer.Request request) throws IOException {
        JsonObject token = request.token();
        if (token == null || !token.has("category_id")) {
            return StubServer.answer(1008003, "参数错误");
        }
        String category = token.get("category_id").getAsString();
        List<JsonObject> found = new ArrayList<>();
        if (category.equals(MESSAGES)) {
            JsonObject user = request.user();
            if (user == null) {
                return StubServer.answer(1010004, "请重新登录");
            }
            for (JsonObject message : messages(user)) {
                found.add(fields(message, "id", "name", "create_time", "message_status"));
            }
        } else {
            for (JsonObject news : server.items("news")) {
                if (text(news, "category_id").equals(category)
                        && (!token.has("is_best") || text(news, "is_best").equals(token.get("is_best").getAsString()))) {
                    found.add(fields(covered(news), "id", "name", "describe", "cover_img", "create_time"));
                }
            }
        }
        return page(found, request);
    }

    /** The user's unread messages, as a number in data. */
    private JsonObject getMessageCount(StubServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StubServer.answer(1010004, "请重新登录");
        }
        int unread = 0;
        for (JsonObject message : messages(user)) {
            if (text(message, "message_status").equals("0")) {
                unread++;
            }
        }
        JsonObject answer = StubServer.answer(0, "获取成功");
        answer.addProperty("data", String.valueOf(unread));
        return answer;
    }

    /** token {id}: a news article, or one of the user's messages, which is then marked read. */
    private JsonObject getArticleInfo(StubServer.Request request) {
        JsonObject token = request.token();
        String id = token == null || !token.has("id") ? "" : token.get("id").getAsString();
        JsonObject article = server.find("news", "id", id);
        if (article == null) {
            article = message(request.user(), id);
            if (article != null) {
                article.addProperty("message_status", "1");
            }
        }
        if (article == null) {
            return StubServer.answer(1008002, "文章不存在");
        }
        JsonObject answer = StubServer.answer(0, "获取成功");
        answer.add("data", fields(article, "name", "create_time", "content"));
        return answer;
    }

    /** token {mid}: removes one of the user's messages. */
    private JsonObject articleMessageDel(StubServer.Request request) {
        JsonObject token = request.token();
        JsonObject message = message(request.user(), token == null || !token.has("mid") ? "" : token.get("mid").getAsString());
        if (message == null) {
            return StubServer.answer(1008002, "消息不存在");
        }
        server.data.getAsJsonArray("messages").remove(message);
        return StubServer.answer(1008001, "消息已删除");
    }

    private List<JsonObject> messages(JsonObject user) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray("messages")) {
            if (text(element.getAsJsonObject(), "user_id").equals(text(user, "id"))) {
                messages.add(element.getAsJsonObject());
            }
        }
        return messages;
    }

    private JsonObject message(JsonObject user, String id) {
        JsonObject message = server.find("messages", "id", id);
        return user == null || message == null || !text(message, "user_id").equals(text(user, "id")) ? null : message;
    }

    /**
     * The seed holds no image files: an article's cover is drawn the first time it is listed and stored like an
     * upload, so GET serves it back at the path in cover_img.
     */
    private JsonObject covered(JsonObject news) throws IOException {
        if (server.upload(text(news, "cover_img")) == null) {
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(0x1E88E5));
            graphics.fillRect(0, 0, 160, 120);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            news.addProperty("cover_img", server.store(png.toByteArray(), ".png"));
        }
        return news;
    }
}
