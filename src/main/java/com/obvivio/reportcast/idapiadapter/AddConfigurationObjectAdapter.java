package com.obvivio.reportcast.idapiadapter;

public class AddConfigurationObjectAdapter extends BaseSystemAdapter
{
}
