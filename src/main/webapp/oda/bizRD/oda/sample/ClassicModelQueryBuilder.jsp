<%--
  SampleServlet, on the entry point /oda/ClassicModels, names its page relative to its own path
  (bizRD/oda/sample/ClassicModelQueryBuilder.jsp), which resolves here; the page itself is
  /bizRD/oda/sample/ClassicModelQueryBuilder.jsp.
--%><jsp:forward page="/bizRD/oda/sample/ClassicModelQueryBuilder.jsp"/>
