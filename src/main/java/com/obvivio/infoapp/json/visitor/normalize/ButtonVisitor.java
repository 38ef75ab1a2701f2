/*
 * Normalizes a button widget after the shared widget steps: an icon object becomes its icon name
 * string, a button without one loses its position, and enabled becomes a boolean.
 */
package com.obvivio.infoapp.json.visitor.normalize;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonVisitor extends WidgetVisitor
{
    protected ButtonVisitor()
    {
    }

    @Override
    public void visit(final String parentKey, final JSONObject parent) throws JSONException {
        super.visit(parentKey, parent);

        final JSONObject icon = parent.optJSONObject("icon");
        if (icon != null) {
            // A missing iconName yields an empty string.
            parent.putOpt("icon", icon.optString("iconName"));
        }
        else {
            parent.remove("position");
        }

        // set the enabled
        parent.putOpt("enabled", !"false".equalsIgnoreCase(parent.optString("enabled")));
    }
}
