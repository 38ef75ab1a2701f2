<%-- Page of DAMainPanelFragment, in its plainest form. --%>
<%@ include file="/da/pages/common/Fragment.jspf" %>
