<%-- Page of ERNICellSubContextMenuFragment, in its plainest form. --%>
<%@ include file="/bizRD/pages/common/Fragment.jspf" %>
