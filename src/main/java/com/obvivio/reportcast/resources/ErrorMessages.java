package com.obvivio.reportcast.resources;

public class ErrorMessages
{
}
