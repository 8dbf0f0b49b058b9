// Stand-in for the app's backend server: the installer's own orders: counts, lists, booking, cancelling, notes, photos, completion (issues 7 and 8).
package com.melsatec.myapplication.stub;

final class MyOrdersEndpoints {
    private final StubServer server;

    private MyOrdersEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        MyOrdersEndpoints endpoints = new MyOrdersEndpoints(server);
    }
}
