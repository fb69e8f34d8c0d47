/*
 * Maps the dashboard JSON onto fields by name through Gson. A boolean status marks success, the
 * many string fields carry settings and texts, and the lists carry markets, limits, payees, slides
 * and notification lines. The getters only hand out fields; nothing here parses, checks or
 * defaults a value. So any getter can return null when the server omits its key.
 */
package com.zenvetec.laxmim.model;

import java.util.List;

/**
 * dashboard.php's answer. Every text value is cached by the main screen under its own key.
 */
public class DashboardResponse {
    /**
     * A missing status key leaves Java's default of false, so such an answer reads as a failure.
     */
    private boolean status;
    private String call;
    private String call2;
    private String contacttime;
    private String content;
    private String digit1;
    private String digit11;
    private String digit2;
    private String digit22;
    private String digit3;
    private String digit33;
    private String digit4;
    private String digit44;
    private String digit5;
    private String digit55;
    private String email;
    private String extra1;
    private String extra2;
    private String gatewaynew;
    private String htp;
    private String link;
    private String locals1;
    private String locals2;
    private String message;
    private String name;
    private String notification;
    private String notification1;
    private String notification123;
    private String notification2;
    private String notifications;
    private String panna1;
    private String panna11;
    private String panna2;
    private String panna22;
    private String panna3;
    private String panna33;
    private String paytm;
    private String sangam1;
    private String sangam11;
    private String sangam2;
    private String sangam22;
    private String star1;
    private String star11;
    private String star2;
    private String star22;
    private String star3;
    private String star33;
    private String star4;
    private String star44;
    private String telegram;
    private String usercall;
    private String useremail;
    private String usertime;
    private String versions;
    private String video1;
    private String video2;
    private String video3;
    private String video4;
    private String wallet;
    private String wbalance;
    private String website;
    private String whatsapp;
    private String withdrawpopup;
    private String wterms;
    private String yvideo;
    /**
     * All three game lists use DashboardGame, so an entry has the same shape in each of them. The
     * server alone decides which list a market arrives in.
     */
    private List<DashboardGame> game;
    private List<DashboardGame> game2;
    private List<DashboardGame> game3;
    /**
     * data may arrive as an empty list or be absent. Code that takes the first entry must check
     * for both cases first.
     */
    private List<DashboardData> data;
    /**
     * payment has the same rule: it may be empty or null before its first entry is read.
     */
    private List<DashboardPayment> payment;
    /**
     * slider is handed to SliderAdapter, which shows zero pages when the list is null.
     */
    private List<DashboardSlide> slider;
    /**
     * These are plain strings, unlike the object lists above, and they are a separate key from the
     * single notifications string.
     */
    private List<String> notificationss;

    public boolean isStatus() { return status; }
    public String getCall() { return call; }
    public String getCall2() { return call2; }
    public String getContacttime() { return contacttime; }
    public String getContent() { return content; }
    public String getDigit1() { return digit1; }
    public String getDigit11() { return digit11; }
    public String getDigit2() { return digit2; }
    public String getDigit22() { return digit22; }
    public String getDigit3() { return digit3; }
    public String getDigit33() { return digit33; }
    public String getDigit4() { return digit4; }
    public String getDigit44() { return digit44; }
    public String getDigit5() { return digit5; }
    public String getDigit55() { return digit55; }
    public String getEmail() { return email; }
    public String getExtra1() { return extra1; }
    public String getExtra2() { return extra2; }
    public String getGatewaynew() { return gatewaynew; }
    public String getHtp() { return htp; }
    public String getLink() { return link; }
    public String getLocals1() { return locals1; }
    public String getLocals2() { return locals2; }
    public String getMessage() { return message; }
    public String getName() { return name; }
    public String getNotification() { return notification; }
    public String getNotification1() { return notification1; }
    public String getNotification123() { return notification123; }
    public String getNotification2() { return notification2; }
    public String getNotifications() { return notifications; }
    public String getPanna1() { return panna1; }
    public String getPanna11() { return panna11; }
    public String getPanna2() { return panna2; }
    public String getPanna22() { return panna22; }
    public String getPanna3() { return panna3; }
    public String getPanna33() { return panna33; }
    public String getPaytm() { return paytm; }
    public String getSangam1() { return sangam1; }
    public String getSangam11() { return sangam11; }
    public String getSangam2() { return sangam2; }
    public String getSangam22() { return sangam22; }
    public String getStar1() { return star1; }
    public String getStar11() { return star11; }
    public String getStar2() { return star2; }
    public String getStar22() { return star22; }
    public String getStar3() { return star3; }
    public String getStar33() { return star33; }
    public String getStar4() { return star4; }
    public String getStar44() { return star44; }
    public String getTelegram() { return telegram; }
    public String getUsercall() { return usercall; }
    public String getUseremail() { return useremail; }
    public String getUsertime() { return usertime; }
    public String getVersions() { return versions; }
    public String getVideo1() { return video1; }
    public String getVideo2() { return video2; }
    public String getVideo3() { return video3; }
    public String getVideo4() { return video4; }
    public String getWallet() { return wallet; }
    public String getWbalance() { return wbalance; }
    public String getWebsite() { return website; }
    public String getWhatsapp() { return whatsapp; }
    public String getWithdrawpopup() { return withdrawpopup; }
    public String getWterms() { return wterms; }
    public String getYvideo() { return yvideo; }
    /**
     * The getters return Gson's own list instances, so changing a returned list changes this
     * response too.
     */
    public List<DashboardGame> getGame() { return game; }
    public List<DashboardGame> getGame2() { return game2; }
    public List<DashboardGame> getGame3() { return game3; }
    public List<DashboardData> getData() { return data; }
    public List<DashboardPayment> getPayment() { return payment; }
    public List<DashboardSlide> getSlider() { return slider; }
    public List<String> getNotificationss() { return notificationss; }
}
