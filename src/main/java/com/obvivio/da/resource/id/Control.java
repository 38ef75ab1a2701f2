package com.obvivio.da.resource.id;

import com.obvivio.da.IDAConstants;

import java.util.ListResourceBundle;

/**
 * Resource bundle "com.obvivio.da.resource.id.Control": the client ids of the data analyzer
 * controls that server updates are addressed to. The ids are the client class names kept in
 * IDAConstants, so they are the same in every locale.
 */
public class Control extends ListResourceBundle
{

	private static final Object[][] CONTENTS = {
		{
				"toolbar.jsId", IDAConstants.DA_TOOLBAR_JS
		}
	};

	@Override
	protected Object[][] getContents( )
	{
		return CONTENTS;
	}
}
