/*
 * Sets a data object's type to dataview and nothing else; it skips the shared widget steps, so
 * position and extension fields stay untouched.
 */
package com.obvivio.infoapp.json.visitor.normalize;

import org.json.JSONException;
import org.json.JSONObject;

public class DataViewVisitor extends WidgetVisitor
{
    protected DataViewVisitor()
    {
    }

    @Override
    public void visit(final String parentKey, final JSONObject parent) throws JSONException {
        parent.putOpt("type", "dataview");
    }
}
