/*
 * Picks the normalizing visitor for each JSON node. getVisitor resolves a type name from the node,
 * and createVisitor maps that name case-insensitively to a visitor class, falling back to the
 * plain widget visitor. The instance caches one visitor per resolved name, so later nodes of the
 * same type reuse it.
 */
package com.obvivio.infoapp.json.visitor.normalize;

import com.obvivio.infoapp.json.visitor.IJSONVisitor;
import com.obvivio.infoapp.json.visitor.IJSONVisitorFactory;
import com.obvivio.infoapp.json.visitor.VoidVisitor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NormalizerFactory implements IJSONVisitorFactory
{
    private static IJSONVisitor createVisitor(final String type) {
        if ("screen".equalsIgnoreCase(type)) {
            return new ScreenVisitor();
        }
        if ("AcButtonWidget".equalsIgnoreCase(type)) {
            return new ButtonVisitor();
        }
        if ("AcListWidget".equalsIgnoreCase(type)) {
            return new ListVisitor();
        }
        if ("AcNavBarWidget".equalsIgnoreCase(type)) {
            return new NavBarVisitor();
        }
        if ("AcChartWidget".equalsIgnoreCase(type)) {
            return new ChartVisitor();
        }
        if ("dataview".equalsIgnoreCase(type)) {
            return new DataViewVisitor();
        }
        if ("void".equalsIgnoreCase(type)) {
            return new VoidVisitor();
        }
        return new WidgetVisitor();
    }

    /**
     * Keyed by the exact resolved string, so names that differ only in case get separate but
     * equivalent visitors; it is an unsynchronized HashMap.
     */
    private final Map<String,IJSONVisitor> visitors = new HashMap<String,IJSONVisitor>();

    @Override
    public void initialize(JSONObject root) {}

    @Override
    public IJSONVisitor getVisitor(final JSONObject parent) {
        String type = parent.optString("type");
        // Only the exact, case-sensitive type widget takes its name from the extension object,
        // which must then exist; e.g. an extension type AcListWidget yields a ListVisitor.
        if ("widget".equals(type)) {
            final JSONObject extension = parent.optJSONObject("extension");
            assert extension != null;
            type = extension.optString("type");
        }
        else if ("dataobject".equalsIgnoreCase(type)) {
            type = "dataview";
        }
        else if (parent.optJSONObject("contents") != null) {
            type = "screen";
        }
        else {
            type = "void";
        }

        IJSONVisitor visitor = visitors.get(type);
        if (visitor == null) {
            visitor = createVisitor(type);
            visitors.put(type, visitor);
        }
        return visitor;
    }
}
