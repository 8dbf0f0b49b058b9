// Stand-in for the app's backend server: messages and news articles (issue 10).
package com.melsatec.myapplication.stub;

final class ArticleEndpoints {
    private final StubServer server;

    private ArticleEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        ArticleEndpoints endpoints = new ArticleEndpoints(server);
    }
}
