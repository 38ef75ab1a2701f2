<%-- Page of NumberFormattingDialogFragment, in its plainest form. --%>
<%@ include file="/bizRD/pages/common/Fragment.jspf" %>
