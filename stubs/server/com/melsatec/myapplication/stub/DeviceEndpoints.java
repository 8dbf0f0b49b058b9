// Stand-in for the app's backend server: devices and the app update download (issue 11).
package com.melsatec.myapplication.stub;

final class DeviceEndpoints {
    private final StubServer server;

    private DeviceEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        DeviceEndpoints endpoints = new DeviceEndpoints(server);
    }
}
