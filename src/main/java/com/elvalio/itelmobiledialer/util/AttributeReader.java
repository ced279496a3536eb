/*
 * Resolves a theme attribute to the color resource it points at, and returns white when that
 * resource cannot be found.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

public class AttributeReader {
    public static int getAttributeColor(Context context, int attrRId){
        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, resourceId names the final resource. An id that getColor
        // cannot find lands in the white fallback.
        context.getTheme().resolveAttribute(attrRId, typedValue, true);
        int colorRId = typedValue.resourceId;
        int color;

        try {
            color = context.getResources().getColor(colorRId);
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
            color = Color.WHITE;
        }

        return color;
    }
}
