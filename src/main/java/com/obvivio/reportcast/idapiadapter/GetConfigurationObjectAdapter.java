package com.obvivio.reportcast.idapiadapter;

public class GetConfigurationObjectAdapter extends BaseSystemAdapter
{
}
