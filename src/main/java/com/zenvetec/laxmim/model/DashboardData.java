/*
 * Gson fills each field from the JSON key of the same name and keeps every value as text. A
 * numeric JSON value such as 10 arrives as the string "10". A key the server leaves out leaves its
 * field null.
 */
package com.zenvetec.laxmim.model;

/**
 * The dashboard's limits and withdrawal times; the main screen reads the first entry.
 */
public class DashboardData {
    private String mbt;
    private String mabt;
    private String wot;
    private String wct;
    private String mw;
    private String maw;
    private String md;
    private String mad;
    private String mt;
    private String mat;

    public String getMbt() { return mbt; }
    public String getMabt() { return mabt; }
    public String getWot() { return wot; }
    public String getWct() { return wct; }
    public String getMw() { return mw; }
    public String getMaw() { return maw; }
    public String getMd() { return md; }
    public String getMad() { return mad; }
    public String getMt() { return mt; }
    public String getMat() { return mat; }
}
