/*
 * The login request body. Gson sends the fields under the keys "mobile" and "password", so the
 * field names are the wire format.
 */
package com.zenvetec.laxmim.model;

public class Login_SendData {
    private String mobile;
    private String password;

    public Login_SendData(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }
}
