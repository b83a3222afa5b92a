package com.tencent.wns.auth;

import com.tencent.wns.oauth.ConcreteOAuthClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The service's open-platform accounts by key (the openId, or the WeChat code the sign-in started
 * with), the last one added under a key winning.
 */
public class AuthManager {

    private static final AuthManager instance = new AuthManager();

    private final Map<String, ConcreteOAuthClient> clients = Collections.synchronizedMap(new HashMap<String, ConcreteOAuthClient>());

    public static AuthManager getInstance() {
        return instance;
    }

    public void addClient(String key, ConcreteOAuthClient client) {
        clients.put(key, client);
    }
}
