// Stand-in for the app's backend server: orders offered, taken, dispatched and their details (issues 6 and 9).
package com.melsatec.myapplication.stub;

final class OrderEndpoints {
    private final StubServer server;

    private OrderEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        OrderEndpoints endpoints = new OrderEndpoints(server);
    }
}
