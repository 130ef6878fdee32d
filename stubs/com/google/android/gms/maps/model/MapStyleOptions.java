// Stand-in for the Google Maps style options: holds the style JSON read from a raw resource.
package com.google.android.gms.maps.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class MapStyleOptions {
    private final String json;

    /**
     * Private in this stub, unlike Google Maps, whose MapStyleOptions constructor from a JSON
     * string is public.
     */
    private MapStyleOptions(String json) {
        this.json = json;
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            return new MapStyleOptions(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read map style " + resourceId, e);
        }
    }

    @Override
    public String toString() {
        return json;
    }
}
