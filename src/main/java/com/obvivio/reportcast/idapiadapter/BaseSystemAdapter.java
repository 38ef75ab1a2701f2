package com.obvivio.reportcast.idapiadapter;

public class BaseSystemAdapter
{
}
