package com.obvivio.reportcast.idapiadapter;

public class SetConfigurationAttributesAdapter extends BaseSystemAdapter
{
}
