/*
 * Gson sets each field from the JSON key of the same name, and every value stays a String. Readers
 * must parse the times and compare market_status as text, not as numbers.
 */
package com.zenvetec.laxmim.model;

/**
 * One market of the dashboard. market_status "0" is a holiday; times are "HH:mm".
 */
public class DashboardGame {
    private String game_name;
    private String result;
    private String time1;
    private String time2;
    private String open_time;
    private String close_time;
    private String market_status;

    public String getGame_name() { return game_name; }
    public String getResult() { return result; }
    public String getTime1() { return time1; }
    public String getTime2() { return time2; }
    public String getOpen_time() { return open_time; }
    public String getClose_time() { return close_time; }
    public String getMarket_status() { return market_status; }
}
