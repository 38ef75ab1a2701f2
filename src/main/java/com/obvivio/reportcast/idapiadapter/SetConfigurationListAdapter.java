package com.obvivio.reportcast.idapiadapter;

public class SetConfigurationListAdapter extends BaseSystemAdapter
{
}
