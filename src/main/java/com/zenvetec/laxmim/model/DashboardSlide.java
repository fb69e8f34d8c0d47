/*
 * One slider page. image holds the string that SliderAdapter passes to Picasso to load.
 */
package com.zenvetec.laxmim.model;

public class DashboardSlide {
    private String image;

    public String getImage() { return image; }
}
