<%-- Page of DADialogContainerFragment, in its plainest form. --%>
<%@ include file="/da/pages/common/Fragment.jspf" %>
