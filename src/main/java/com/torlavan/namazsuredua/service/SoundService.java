package com.torlavan.namazsuredua.service;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

public class SoundService {

    private static final String TAG = "SoundService";
    private static RequestQueue queue;


    /**
     * The first call builds the app's one Volley queue. The parsed list arrives on success;
     * failures arrive on error.
     */
    public static void getSoundList(Context context,Response.Listener<SoundServiceModel> success, Response.ErrorListener error) {
        if (queue == null)
            queue = Volley.newRequestQueue(context.getApplicationContext());
        SoundListRequest soundListRequest = new SoundListRequest(success, error);
        queue.add(soundListRequest);
    }
}
