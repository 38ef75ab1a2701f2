/*
 * Turns theme handles into Theme entries in the order they are added, giving each one a display
 * name, and toThemeList packs them into a ThemeList. setAppliedThemeId marks a theme only if that
 * theme was already added.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.schemas.Theme;
import com.obvivio.schemas.ThemeList;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.birt.report.model.api.AbstractThemeHandle;

public class ThemeInfo
{
	private ArrayList themes = new ArrayList();

	public void addTheme(AbstractThemeHandle theme)
	{
		Theme ft = new Theme();
		ft.setId(theme.getID());
		ft.setName(theme.getName());
		// The display name falls back in order: display name, then name, then the id; for example,
		// an empty display name with the name "Dark" yields "Dark", and if both are empty, id 42
		// yields "42".
		if(theme.getDisplayName()!=null && theme.getDisplayName().length()>0)
		{
			ft.setDisplayName(theme.getDisplayName());
		}
		else if(theme.getName()!=null && theme.getName().length()>0)
		{
			ft.setDisplayName(theme.getName());
		}
		else
		{
			ft.setDisplayName(Long.valueOf(theme.getID()).toString());
		}
		this.themes.add(ft);
	}
	
	public ThemeList toThemeList()
	{
		Theme[] theme = new Theme[themes.size()];
		themes.toArray(theme);
		ThemeList tl = new ThemeList();
		tl.setTheme(theme);
		return tl;
	}
	
	/**
	 * Marks only the first theme whose id matches and then stops; if no theme matches, nothing
	 * changes.
	 */
	public void setAppliedThemeId(long appliedThemeId)
	{
		Iterator itr = themes.iterator();
		while(itr.hasNext())
		{
			Theme ft = (Theme)itr.next();
			if(ft.getId().longValue() == appliedThemeId)
			{
				ft.setIsApplied(true);
				break;
			}
		}
	}
}
