/*
 * Fetches the reader list from the sound service and turns its UTF-16 body into a
 * SoundServiceModel. The constructor points the inherited Gson request at URL. Volley later calls
 * parseNetworkResponse, and its result, or a ParseError, goes to the success or error listener.
 */
package com.torlavan.namazsuredua.service;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.Charset;

public class SoundListRequest extends GsonRequest<SoundServiceModel> {
    // The sound service's address; the soundservice.url system property points runs and tests at
    // another server.
    final static String URL = System.getProperty("soundservice.url", "http://files.example/fileservices/readers.json");

    public SoundListRequest(Response.Listener<SoundServiceModel> listener, Response.ErrorListener errorListener) {
        super(URL, SoundServiceModel.class, null, listener, errorListener);
    }

    @Override
    protected Response<SoundServiceModel> parseNetworkResponse(NetworkResponse response) {
        Response<SoundServiceModel> parsed;
        try {
            String jsonString =
                    new String(response.data,
                            Charset.forName("UTF-16"));

            // Everything before the first '[' is dropped, so a body such as x=[{"id":"a"}] becomes
            // {"data":[{"id":"a"}]}, which Gson maps onto the model's data field.
            int dataIndex = jsonString.indexOf("[");

            jsonString = jsonString.substring(dataIndex);
            jsonString = "{\"data\":" + jsonString + "}";


            parsed = Response.success(getGson().fromJson(jsonString, SoundServiceModel.class),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (JsonSyntaxException e) {
            // Malformed JSON becomes a ParseError for the error listener instead of a thrown
            // exception.
            parsed = Response.error(new ParseError(e));
        }
        return parsed;
    }
}
