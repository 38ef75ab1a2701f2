package com.obvivio.reportcast.servlets;

public class StartupServlet extends javax.servlet.http.HttpServlet
{
}
