<%-- Page of IVContentPanelFragment, in its plainest form. --%>
<%@ include file="/iv/pages/common/Fragment.jspf" %>
