/*
 * Wraps the root JSON of a set of screens, with an empty id, and hands out Screen wrappers for the
 * entries of its items object, either one by id or all at once.
 */
package com.obvivio.infoapp.model;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public class ScreenSet extends Widget
{
    public static ScreenSet getInstance(final JSONObject obj) {
        return new ScreenSet(obj);
    }

    protected ScreenSet(final JSONObject obj) {
        super("", obj);
    }

    /**
     * Returns null when there is no items object or the id does not map to a JSON object.
     */
    public Screen getScreen(final String id) {
        Screen screen = null;
        final JSONObject items = obj.optJSONObject("items");
        if (items != null) {
            final JSONObject jsonobject = items.optJSONObject(id);
            if (jsonobject != null) {
                screen = new Screen(id, jsonobject);
            }
        }
        return screen;
    }

    /**
     * Unlike getScreen, every key yields a Screen, including one whose value is not a JSON object.
     */
    public Set<Screen> getScreens() {
        final Set<Screen> set = new LinkedHashSet<Screen>();
        final JSONObject items = obj.optJSONObject("items");
        if (items != null) {
            final Iterator iterator = items.keys();
            while(iterator.hasNext()) {
                final String key = (String) iterator.next();
                set.add(new Screen(key, items.optJSONObject(key)));
            }
        }
        return set;
    }
}
