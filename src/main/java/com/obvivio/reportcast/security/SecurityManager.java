package com.obvivio.reportcast.security;

public class SecurityManager
{
}
