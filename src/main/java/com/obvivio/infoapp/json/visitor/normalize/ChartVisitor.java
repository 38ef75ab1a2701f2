/*
 * Normalizes a chart widget: after the shared widget steps, the chartModel field, held as JSON
 * text, is parsed and stored back as a JSON object.
 */
package com.obvivio.infoapp.json.visitor.normalize;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartVisitor extends WidgetVisitor
{
    protected ChartVisitor()
    {
    }

    @Override
    public void visit(final String parentKey, final JSONObject parent) throws JSONException {
        super.visit(parentKey, parent);

        final String chartModel = parent.optString("chartModel");
        parent.putOpt("chartModel", new JSONObject(chartModel));
    }
}
