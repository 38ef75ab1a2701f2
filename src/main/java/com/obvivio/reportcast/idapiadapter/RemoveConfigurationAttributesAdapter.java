package com.obvivio.reportcast.idapiadapter;

public class RemoveConfigurationAttributesAdapter extends BaseSystemAdapter
{
}
