<%-- Page of ColumnPropertiesDialogFragment, in its plainest form. --%>
<%@ include file="/bizRD/pages/common/Fragment.jspf" %>
