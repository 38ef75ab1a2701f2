/*
 * Holds one viewer session's state: a string-keyed attribute map and a last-access time in epoch
 * milliseconds. The extension manager creates one per session id on first request, refreshes the
 * time on each lookup, and its timer evicts sessions idle for more than 1800000 ms (30 minutes).
 */
package com.obvivio.birtviewer.extension.impl;

import com.obvivio.birtviewer.extension.IBirtViewerSession;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a default implementation of a BirtViewerSession.
 */
public class BirtViewerSession implements IBirtViewerSession {

    private Map<String, Object> attributes = null;

    /**
     * Set at construction so a new session starts with a current timestamp rather than zero, which
     * would look long idle to the sweeper.
     */
    private long lastAccessTime = 0L;

    public BirtViewerSession() {
        super();

        attributes = new HashMap<String, Object>();
        lastAccessTime = System.currentTimeMillis();
    }

    @Override
    public boolean containsKey(String key) {
        return attributes.containsKey(key);
    }

    @Override
    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    protected long getLastAccessTime() {
        return lastAccessTime;
    }

    @Override
    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    protected void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

}
