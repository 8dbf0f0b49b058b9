// Stand-in for the app's backend server: the customer side: installers lists and the city list (issue 12).
package com.melsatec.myapplication.stub;

final class CustomerEndpoints {
    private final StubServer server;

    private CustomerEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        CustomerEndpoints endpoints = new CustomerEndpoints(server);
    }
}
