package com.welvinia.channelapp;

/**
 * The config part of the settings.
 */
public class SettingsConfig {
    public String channelName;
}
