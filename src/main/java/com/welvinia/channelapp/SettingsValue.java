package com.welvinia.channelapp;

import java.util.List;

/**
 * The value part of the settings: the categories and the backend's endpoint URLs.
 */
public class SettingsValue {
    public List<Category> categories;
    public String videosUrl;
    public String searchUrl;
    public String loginUrl;
    public String accountUrl;
    public String streamUrl;
    public String reportUrl;
    public String nowPlayingUrl;
    public String scheduleUrl;
    public String analyticsUrl;
    public String vastUrl;
}
