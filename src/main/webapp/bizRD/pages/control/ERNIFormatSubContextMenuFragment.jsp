<%-- Page of ERNIFormatSubContextMenuFragment, in its plainest form. --%>
<%@ include file="/bizRD/pages/common/Fragment.jspf" %>
