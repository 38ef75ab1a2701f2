<%-- Page of IVGadgetBuilderFilterDialogFragment, in its plainest form. --%>
<%@ include file="/iv/pages/common/Fragment.jspf" %>
