package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.norlatra.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font from the assets once and hands out the same Typeface afterwards.
 */
public final class TypefaceHelper {

    private static final Map<String, Typeface> sCache = new HashMap<>();

    private TypefaceHelper() {
    }

    /**
     * A font the assets do not hold gives the default typeface.
     */
    public static Typeface getTypeface(Context context, String assetPath) {
        synchronized (sCache) {
            Typeface typeface = sCache.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                } catch (RuntimeException e) {
                    Log.d("TypefaceHelper", "no font " + assetPath);
                    typeface = Typeface.DEFAULT;
                }
                sCache.put(assetPath, typeface);
            }
            return typeface;
        }
    }

    /**
     * Sets the font on each text view among ids found under root; ids not found are skipped.
     */
    public static void applyTypefaceForViews(View root, String assetPath, int... ids) {
        Typeface typeface = getTypeface(root.getContext(), assetPath);
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }
}
