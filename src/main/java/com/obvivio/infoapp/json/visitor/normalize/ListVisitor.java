/*
 * Normalizes a list widget after the shared widget steps: enableSearch becomes true only for the
 * text true in any case, so a missing value gives false.
 */
package com.obvivio.infoapp.json.visitor.normalize;

import org.json.JSONException;
import org.json.JSONObject;

public class ListVisitor extends WidgetVisitor
{
    protected ListVisitor()
    {
    }

    @Override
    public void visit(final String parentKey, final JSONObject parent) throws JSONException {
        super.visit(parentKey, parent);

        parent.putOpt("enableSearch", "true".equalsIgnoreCase(parent.optString("enableSearch")));
    }
}
