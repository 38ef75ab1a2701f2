<%-- Page of ColumnPropertiesDialogDescriptionFragment, in its plainest form. --%>
<%@ include file="/bizRD/pages/common/Fragment.jspf" %>
