package com.obvivio.reportcast.idapiadapter;

public class SystemLoginAdapter extends BaseSystemAdapter
{
}
