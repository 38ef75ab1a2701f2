/*
 * Normalizes a widget JSON object in place by renaming x and y to numeric left and top and turning
 * width and height into plain numbers. It then moves every entry of the nested extension object to
 * the top level and sets a theme when none is given.
 */
package com.obvivio.infoapp.json.visitor.normalize;

import com.obvivio.infoapp.json.visitor.JSONVisitor;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetVisitor extends JSONVisitor
{
    protected WidgetVisitor()
    {
        super(null, null, null);
    }

    /**
     * Strips a trailing "px" in any letter case before parsing, so "12PX" and "12" both give 12;
     * other text throws NumberFormatException.
     */
    private int trimUnit(final String value) {
        assert value != null;
        return Integer.parseInt(value.toLowerCase().endsWith("px") ?
                value.substring(0, value.length()-2) : value);
    }

    @Override
    public void visit(final String parentKey, final JSONObject parent) throws JSONException {
        // Each value is read with a null default, so a missing x, y, width or height is skipped
        // rather than passed to trimUnit.
        final String x = parent.optString("x", null);
        if (x != null) {
            parent.putOpt("left", trimUnit(x));
            parent.remove("x");
        }
        final String y = parent.optString("y", null);
        if (y != null) {
            parent.putOpt("top", trimUnit(y));
            parent.remove("y");
        }
        final String width = parent.optString("width", null);
        if (width != null) {
            parent.putOpt("width", trimUnit(width));
        }
        final String height = parent.optString("height", null);
        if (height != null) {
            parent.putOpt("height", trimUnit(height));
        }

        final JSONObject extension = parent.optJSONObject("extension");
        assert extension != null;

        // Copying happens after the size conversion, so an extension key such as width overwrites
        // the value just converted.
        final Iterator keys = extension.keys();
        while (keys.hasNext()) {
            final String key = (String) keys.next();
            parent.putOpt(key, extension.opt(key));
        }
        parent.remove("extension");

        // Without a default, optString returns an empty string for a missing key, so missing and
        // blank themes both become "f".
        final String theme = parent.optString("theme");
        if (theme == null || theme.trim().length() < 1) {
            parent.putOpt("theme", "f");
        }
    }
}
