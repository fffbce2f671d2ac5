/*
 * The first getInstance call fixes the single shared instance, and later calls ignore their
 * context. getTypeface reads each font's asset only on its first request and then returns the
 * cached Typeface.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

/**
 * Loads each of the app's fonts once.
 */
public class FontHelper {
    private static FontHelper instance;
    private final Context context;
    private final Map<Font, Typeface> fonts = new EnumMap<>(Font.class);

    private FontHelper(Context context) {
        // The application context is kept rather than the caller's, so the long-lived static
        // instance does not hold an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized FontHelper getInstance(Context context) {
        if (instance == null)
            instance = new FontHelper(context);
        return instance;
    }

    public synchronized Typeface getTypeface(Font font) {
        Typeface typeface = fonts.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), context.getString(font.path));
            fonts.put(font, typeface);
        }
        return typeface;
    }
}
