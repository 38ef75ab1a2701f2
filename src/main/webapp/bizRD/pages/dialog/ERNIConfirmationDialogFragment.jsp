<%-- Page of ERNIConfirmationDialogFragment, in its plainest form. --%>
<%@ include file="/bizRD/pages/common/Fragment.jspf" %>
