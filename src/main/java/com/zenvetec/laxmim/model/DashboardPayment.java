package com.zenvetec.laxmim.model;

/**
 * The payee's details; the main screen reads the first entry.
 */
public class DashboardPayment {
    private String ahn;
    private String upi;
    private String an;

    public String getAhn() { return ahn; }
    public String getUpi() { return upi; }
    public String getAn() { return an; }
}
