package com.zenvetec.laxmim;

/**
 * Gives the server's base URL, ending in "/". The system property "laxmim.server" points it at a
 * server on this machine; without it, http://localhost:8080/.
 */
public class NativeHelper {

    public String getBaseUrl() {
        String url = System.getProperty("laxmim.server", "http://localhost:8080/");
        return url.endsWith("/") ? url : url + "/";
    }
}
