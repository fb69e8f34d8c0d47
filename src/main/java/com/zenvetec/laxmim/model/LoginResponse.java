/*
 * Gson target for the login answer. ZENVETECLogin reads token only when status is true and shows
 * message otherwise.
 */
package com.zenvetec.laxmim.model;

public class LoginResponse {
    private boolean status;
    private String message;
    private String token;

    public boolean isStatus() { return status; }
    public String getMessage() { return message; }
    public String getToken() { return token; }
}
