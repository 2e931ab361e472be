package com.galbevo.merchantlogin;

import app.util.SpUtil;
import network.Backend;
import server.BackendServer;

/** Test glue: the backend stand-in with the provider 13700000000 logged in as the login screen leaves it. */
public final class ProviderSession {
    private ProviderSession() {
    }

    public static BackendServer start() {
        BackendServer server = Backend.start();
        SpUtil.putInt("USER_TYPE", 200);
        // The server maps the session token to the provider's phone, and the client stores that
        // same token as its login, so both sides agree on the session.
        server.rules.sessions.put("test-provider", "13700000000");
        SpUtil.putString("AGENT_TOKEN", "test-provider");
        SpUtil.putBoolean("AGENT_LOGIN_STAUTS", true);
        return server;
    }
}
