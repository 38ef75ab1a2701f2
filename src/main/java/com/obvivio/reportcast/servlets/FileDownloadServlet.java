package com.obvivio.reportcast.servlets;

public class FileDownloadServlet extends javax.servlet.http.HttpServlet
{
}
