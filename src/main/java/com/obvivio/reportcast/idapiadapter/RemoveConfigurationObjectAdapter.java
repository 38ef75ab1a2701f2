package com.obvivio.reportcast.idapiadapter;

public class RemoveConfigurationObjectAdapter extends BaseSystemAdapter
{
}
