<%-- Page of ERNIDialogContainerFragment, in its plainest form. --%>
<%@ include file="/bizRD/pages/common/Fragment.jspf" %>
