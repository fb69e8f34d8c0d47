/*
 * Gson serialises these six fields as the JSON body of the dashboard request. The field names are
 * the JSON keys, so renaming a field changes what the server receives.
 */
package com.zenvetec.laxmim.model;

/**
 * dashboard.php's request body.
 */
public class Basic_SendData {
    private String username;
    private String token;
    private String subdomain;
    private String extra;
    private String language;
    private String device_id;

    public Basic_SendData(String username, String token, String subdomain, String extra, String language, String device_id) {
        this.username = username;
        this.token = token;
        this.subdomain = subdomain;
        this.extra = extra;
        this.language = language;
        this.device_id = device_id;
    }
}
