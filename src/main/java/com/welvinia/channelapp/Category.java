package com.welvinia.channelapp;

/**
 * One entry of the category list. Type 2 is search, 3 about, 4 login, 5 support; any other type
 * is a video category.
 */
public class Category {
    public String id;
    public String label;
    public String description;
    public int type;
}
