// Stand-in for the app's backend server: accounts: register, password, new-order count (issue 3).
package com.melsatec.myapplication.stub;

final class AccountEndpoints {
    private final StubServer server;

    private AccountEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        AccountEndpoints endpoints = new AccountEndpoints(server);
    }
}
