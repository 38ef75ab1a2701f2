/*
 * Base for the model wrappers: it keeps an id and the underlying JSON object, which subclasses
 * read and modify directly.
 */
package com.obvivio.infoapp.model;

import org.json.JSONObject;

public abstract class Widget
{
    protected JSONObject obj;
    protected String id;

    protected Widget(final String id, final JSONObject obj) {
        this.id = id;
        this.obj = obj;
    }

    public String getId() {
        return id;
    }
}
