/*
 * Supplies cast options whose only input here is the castAppId string resource, and returns null
 * instead of a list for additional session providers.
 */
package com.welvinia.channelapp;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.List;

import video.gideo.westerncowboymovies.R;

@Keep
public class CastOptionsProvider implements i3.e_2 {

    @Override
    public i3.c_2 getCastOptions(Context context) {
        final String applicationId = context.getString(R.string.castAppId);
        i3.c_2.a_2 builder = new i3.c_2.a_2();
        builder.a = applicationId;
        return builder.a();
    }

    @Override
    public List<i3.i_2> getAdditionalSessionProviders(Context context) {
        return null;
    }

}
