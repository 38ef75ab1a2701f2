package com.obvivio.infoapp.json.visitor.normalize;

import com.obvivio.infoapp.json.IJSONPropertyConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Normalizes a navigation bar widget. Besides the widget properties, the bar's buttons are
 * normalized like button widgets: the traversal does not reach objects inside arrays, so the
 * buttons listed in the bar's items array are handled here.
 */
public class NavBarVisitor extends WidgetVisitor
{
    protected NavBarVisitor()
    {
    }

    @Override
    public void visit(final String parentKey, final JSONObject parent) throws JSONException {
        super.visit(parentKey, parent);

        final JSONArray items = parent.optJSONArray(IJSONPropertyConstants.PROP_ITEMS);
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                final JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    normalizeButton(item);
                }
            }
        }
    }

    /**
     * Same rules as ButtonVisitor: an icon object becomes its icon name, a button without an icon
     * loses its position, and enabled becomes a boolean that is true unless it says "false".
     */
    private void normalizeButton(final JSONObject button) throws JSONException {
        final JSONObject icon = button.optJSONObject(IJSONPropertyConstants.PROP_ICON);
        if (icon != null) {
            button.putOpt(IJSONPropertyConstants.PROP_ICON, icon.optString(IJSONPropertyConstants.PROP_ICONNAME));
        }
        else if (button.opt(IJSONPropertyConstants.PROP_ICON) == null) {
            button.remove(IJSONPropertyConstants.PROP_POSITION);
        }
        button.putOpt(IJSONPropertyConstants.PROP_ENABLED,
                !"false".equalsIgnoreCase(button.optString(IJSONPropertyConstants.PROP_ENABLED)));
    }
}
