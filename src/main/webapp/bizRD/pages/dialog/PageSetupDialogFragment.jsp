<%-- Page of PageSetupDialogFragment, in its plainest form. --%>
<%@ include file="/bizRD/pages/common/Fragment.jspf" %>
