package com.welvinia.channelapp;

import java.util.function.Function;

/**
 * 0: (app) ignores its input and fetches the settings through app.settingsService.
 * 1: (app) settings -> their config part.
 */
public final class SettingsStep implements Function {
    public final ChannelApplication app;
    public final int which;

    public SettingsStep(ChannelApplication app, int which) {
        this.app = app;
        this.which = which;
    }

    @Override
    public Object apply(Object input) {
        switch (which) {
            case 0:
                return app.settingsService.fetch();
            case 1:
                return ((Settings) input).config;
            default:
                throw new IllegalStateException("which " + which);
        }
    }
}
