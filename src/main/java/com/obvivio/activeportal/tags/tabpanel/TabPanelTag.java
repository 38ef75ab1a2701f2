/*
 * Renders a tab strip from a list of Panel objects and, after it, the selected panel's included
 * page or inline content, as a JSP body tag. doStartTag clears the panel list and allocates the
 * shared format-argument array. doEndTag calls generateHtml, which uses generateTabs to build the
 * markup that goes before the content and, for the vertical style, the markup that goes after it.
 * doEndTag writes those parts around the selected panel's output and then restores every attribute
 * to its default. The selection comes from setSelectedTab or setSelectedTabParameter, or
 * getSelectedTab picks it lazily.
 */
package com.obvivio.activeportal.tags.tabpanel;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TabPanelTag extends BodyTagSupport
{

    private static final long serialVersionUID = 1L;
    /**
     * Default class attribute for the outer UL or TABLE; doEndTag restores it after each use.
     */
    private static final String INIT_TAB_ATTRIBUTE = " class='nav nav-tabs ac-nav-tabs' ";

    /**
     * Raw Vector whose elements are cast to Panel when read, so anything else added here fails
     * with a ClassCastException during rendering.
     */
    protected Vector panels = new Vector();
    /**
     * Five-slot argument array reused for every tab. It stays null until doStartTag runs, so
     * generateTabs depends on that call happening first.
     */
    protected Object[] parameters;
    protected String selectedTab = null;
    protected String defaultTab = null;
    protected String style = "horizontal";
    protected String tabLeft = "";
    protected String tabLeftSelected = "";
    /**
     * MessageFormat pattern with {0} as the label and {1} as the zero-based index; a literal
     * single quote in any tab pattern must be doubled, because MessageFormat treats quotes as
     * escapes.
     */
    protected String tabMiddle = "<TD class=tabMiddle>\n<A href=\"javascript:changeTab({1})\">\n{0}\n</A>\n</TD>\n";
    protected String tabMiddleSelected = "<TD class=tabMiddleSelected>{0}</TD>\n";
    protected String tabRightSelected = "";
    protected String tabRight = "";
    protected String tableAttribute = INIT_TAB_ATTRIBUTE;
    protected String tabAttribute = "";
    protected String contentAttribute = "";
    protected String tabSeparator = "";
    protected String tabBegin = "";
    protected String tabEnd = "";
    private boolean flush = false;

    private Panel selectedPanel = null;
    /**
     * htmlPart1 goes before the panel output and htmlPart2 after it; both are rebuilt by
     * generateHtml and cleared in doEndTag.
     */
    private StringBuffer htmlPart1 = null;
    private StringBuffer htmlPart2 = null;

    @Override
    public int doAfterBody() throws JspException
    {
        // The body is evaluated once and never repeated.
        return SKIP_BODY;
    }

    /**
     * Appends one formatted entry per panel and returns the panel whose key equals the selected
     * tab, or null if none matches. If several panels match, each is drawn as selected and the
     * last one is returned, e.g. two keyless panels with selection "1" return the second.
     */
    public Panel generateTabs(StringBuffer sb,
                              MessageFormat mf_selected,
                              MessageFormat mf_unselected,
                              String startTab, String endTab)
    {

        Panel sPanel = null;
        int size = panels.size();

        for (int i = 0; i < size; i++) {
            Panel panel = (Panel) panels.elementAt(i);
            String key = panel.getKey();
            String index = String.valueOf(i);
            String number = String.valueOf(i + 1);

            // A keyless panel is keyed by its index, which matches the "0" fallback in
            // getSelectedTab.
            if (null == key)
                key = String.valueOf(i);

            // The first call may set selectedTab lazily, so later iterations compare against that
            // stored value.
            boolean isSelected = key.equals(getSelectedTab());

            // The separator goes only between entries, never before the first.
            if (i > 0)
                sb.append(tabSeparator);

            sb.append(startTab);

            // format arguments: {0} label, {1} index, {2} selected/unselected value, {3} number, {4} key
            parameters[0] = panel.getLabel();
            parameters[1] = index;
            parameters[2] = isSelected ? panel.getSelected() : panel.getUnselected();
            parameters[3] = number;
            parameters[4] = key;

            // set highlighted tab opposed to others
            if (isSelected) {
                sb.append(tabLeftSelected);
                sb.append(mf_selected.format(parameters));
                sb.append(tabRightSelected);
                sPanel = panel;
            } else {
                sb.append(tabLeft);
                sb.append(mf_unselected.format(parameters));
                sb.append(tabRight);
            }
            sb.append(endTab);
        }
        return sPanel;
    }

    public void generateHtml()
    {
        // With no panels, both parts and selectedPanel stay null, so doEndTag writes nothing.
        if (panels.size() == 0)
            return;
        // setup Format to set the tab Labels
        MessageFormat mf_selected = new MessageFormat(this.tabMiddleSelected);
        MessageFormat mf_unselected = new MessageFormat(this.tabMiddle);

        // Any other value, including null, falls through to the horizontal list, since
        // equalsIgnoreCase returns false for null.
        if ("vertical".equalsIgnoreCase(style)) {
            StringBuffer sb = htmlPart1 = new StringBuffer();
            sb.append("<TABLE " + tableAttribute + "><TR valign=top><TD " + tabAttribute + ">\n");
            sb.append("<TABLE border=0 cellspacing=0 cellpadding=0 width=100%>\n");
            sb.append(tabBegin);
            selectedPanel = generateTabs(sb, mf_selected, mf_unselected, "\t<TR>\n", "\t</TR>\n");
            sb.append(tabEnd);
            sb.append("</TABLE>\n");
            // Opens the content cell that the panel output fills; htmlPart2 closes it.
            sb.append("</TD><TD " + contentAttribute + ">\n");

            sb = htmlPart2 = new StringBuffer();
            sb.append("</TD>\n");
            sb.append("</TABLE>\n");
        } else {
            StringBuffer sb = htmlPart1 = new StringBuffer();
            sb.append("<UL " + tableAttribute + ">\n");
            sb.append(tabBegin);
            // Empty start and end strings leave each entry as only the left, middle and right
            // pieces.
            selectedPanel = generateTabs(sb, mf_selected, mf_unselected, "", "");
            sb.append(tabEnd);
            sb.append("</UL>\n");
            sb.append("<div class='ac-nav-tab-bottom'></div>\n");
            // The horizontal layout needs no closing markup after the content.
            htmlPart2 = null;
        }
    }

    @Override
    public int doEndTag() throws JspException
    {
        try {
            // write out html:

            generateHtml();

            if (null != htmlPart1) {
                pageContext.getOut().write(htmlPart1.toString());
            }
            // Null when no panel key matched the selection; then no content is written, only the
            // tabs.
            if (null != selectedPanel) {
                String page = selectedPanel.getPage();

                if (null != page) {
                    try {
                        // Flushes the writer before the include only when the flush attribute is
                        // true.
                        if(this.flush){
                            pageContext.getOut().flush();
                        }
                        pageContext.include(page);

                    } catch (ServletException e) {
                        e.printStackTrace();
                        // Only the message of the ServletException is carried into the
                        // JspException.
                        throw new JspException(e.getMessage());
                    }
                } else
                    pageContext.getOut().write(selectedPanel.getContent());
            }
            if (null != htmlPart2) {
                pageContext.getOut().write(htmlPart2.toString());
            }
        } catch (IOException ioe) {
            // write failures are ignored
        }
        // initialize values
        panels.clear();
        // The reset runs after a swallowed IOException, but a JspException from the include leaves
        // this method before it runs.
        selectedTab = null;
        defaultTab = null;
        style = "horizontal";
        tabLeft = "";
        tabLeftSelected = "";
        tabMiddle = "<TD class=tabMiddle>\n<A href=\"javascript:changeTab({1})\">\n{0}\n</A>\n</TD>\n";
        tabMiddleSelected = "<TD class=tabMiddleSelected>{0}</TD>\n";
        tabRightSelected = "";
        tabRight = "";
        tableAttribute = INIT_TAB_ATTRIBUTE;
        tabAttribute = "";
        contentAttribute = "";

        tabSeparator = "";
        tabBegin = "";
        tabEnd = "";
        selectedPanel = null;
        htmlPart1 = null;
        htmlPart2 = null;
        flush = false;

        return EVAL_PAGE;
    }

    @Override
    public int doStartTag() throws JspException
    {
        panels.clear();
        // A fresh array for each use of the tag, sized for the five format arguments.
        parameters = new Object[5];
        return super.doStartTag();
    }

    @Override
    public void release()
    {
        super.release();

    }

    /**
     * Does nothing when the name is null. An empty or missing "selectedTab" attribute falls back
     * to the request parameter with the given name.
     */
    public void setSelectedTabParameter(String anAttributeName)
    {
        if (null != anAttributeName) {
            // a "selectedTab" request attribute takes precedence over the request parameter
            String selectedTab = (String) this.pageContext.getRequest().getAttribute("selectedTab");

            if (selectedTab == null || selectedTab.length() == 0) {
                selectedTab = this.pageContext.getRequest().getParameter(anAttributeName);
            }

            // A missing parameter stores null, which leaves getSelectedTab to choose the default
            // lazily.
            this.setSelectedTab(selectedTab);
        }
    }

    // setter methods
    public void setSelectedTab(String anOption)
    {
        selectedTab = anOption;
    }

    public String getStyle()
    {
        return style;
    }

    public void setStyle(String value)
    {
        style = value;
    }

    public void setTabLeft(String value)
    {
        tabLeft = value;
    }

    public void setTabLeftSelected(String value)
    {
        tabLeftSelected = value;
    }

    public void setTabMiddle(String value)
    {
        tabMiddle = value;
    }

    public void setTabMiddleSelected(String value)
    {
        tabMiddleSelected = value;
    }

    public void setTabRight(String value)
    {
        tabRight = value;
    }

    public void setTabRightSelected(String value)
    {
        tabRightSelected = value;
    }

    public String getTableAttribute()
    {
        return tableAttribute;
    }

    public void setTableAttribute(String attribute)
    {
        this.tableAttribute = attribute;
    }

    public void setContentAttribute(String attribute)
    {
        this.contentAttribute = attribute;
    }

    public void setTabAttribute(String attribute)
    {
        this.tabAttribute = attribute;
    }

    public void setTabSeparator(String value)
    {
        tabSeparator = value;
    }

    public void setTabBegin(String value)
    {
        tabBegin = value;
    }

    public void setTabEnd(String value)
    {
        tabEnd = value;
    }

    /**
     * Returns the live list, so panels added through it are the ones generateTabs renders.
     */
    public Vector getPanels()
    {
        return panels;
    }

    // getter methods
    public String getSelectedTab()
    {
        // Lazily picks defaultTab, or else the first panel's key (its index when keyless), and stores it; with no panels it
        // stays null.
        if ((null == selectedTab) && (panels.size() > 0)) {
            if (null == defaultTab)
                selectedTab = ((Panel) panels.get(0)).getKey();
            else
                selectedTab = defaultTab;
            if (null == selectedTab)
                selectedTab = "0";
        }

        return selectedTab;
    }

    public String getDefaultTab() {
        return defaultTab;
    }

    public void setDefaultTab(String defaultTab) {
        this.defaultTab = defaultTab;
    }

    public boolean isFlush() {
        return flush;
    }

    /**
     * Read in doEndTag to decide whether to flush the writer before including the selected panel's
     * page.
     */
    public void setFlush(boolean flush) {
        this.flush = flush;
    }


}
