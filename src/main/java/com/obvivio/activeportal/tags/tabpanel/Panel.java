package com.obvivio.activeportal.tags.tabpanel;

/**
 * One tab of a TabPanelTag: its key, its label, the values put in the tab's
 * markup when selected or not, and its content (an included page, or the
 * captured body text).
 */
public class Panel {

    private String key = null;

    private String label = "";

    private String selected = "";

    private String unselected = "";

    private String page = null;

    private String content = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getUnselected() {
        return unselected;
    }

    public void setUnselected(String unselected) {
        this.unselected = unselected;
    }

    /**
     * @return the page to include as the content, or null to write the text content
     */
    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * @return the captured body text of the content tag ("" when there is none)
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content != null ? content : "";
    }
}
