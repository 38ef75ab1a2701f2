<%-- Page of IVParameterFragment, in its plainest form. --%>
<%@ include file="/iv/pages/common/Fragment.jspf" %>
