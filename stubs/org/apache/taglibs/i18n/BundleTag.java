package org.apache.taglibs.i18n;

public class BundleTag extends javax.servlet.jsp.tagext.TagSupport
{
}
