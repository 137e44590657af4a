/* Stand-in for Jawin's IdentityManager: a small replacement written for this project. It hands out
 * one token per interface ID; no COM objects are made, so the proxy class is not kept. */
package com.develop.jawin;

import java.util.HashMap;

public class IdentityManager {

    private static HashMap proxies = new HashMap();

    /** Returns the interface's token: its position in the registry, kept when registered again. */
    public static synchronized int registerProxy(GUID iid, Class proxyClass) {
        Integer token = (Integer) proxies.get(iid);
        if (token == null) {
            token = Integer.valueOf(proxies.size() + 1);
            proxies.put(iid, token);
        }
        return token.intValue();
    }
}
