<%-- Page of IVAdvancedSortDialogFragment, in its plainest form. --%>
<%@ include file="/iv/pages/common/Fragment.jspf" %>
