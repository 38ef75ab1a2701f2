/*
 * Rewrites a screen node without the shared widget steps: contents moves to items, and type, a
 * fixed 1024 by 600 size and theme f always overwrite what was there.
 */
package com.obvivio.infoapp.json.visitor.normalize;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenVisitor extends WidgetVisitor
{
    protected ScreenVisitor()
    {
    }

    @Override
    public void visit(final String parentKey, final JSONObject parent) throws JSONException {
        parent.putOpt("items", parent.optJSONObject("contents"));
        parent.remove("contents");

        parent.putOpt("type", "screen");

        parent.putOpt("width", 1024);
        parent.putOpt("height", 600);
        parent.putOpt("theme", "f");
    }
}
