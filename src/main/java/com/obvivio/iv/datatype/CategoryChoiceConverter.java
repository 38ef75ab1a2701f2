/*
 * Translates format settings between BIRT model format values and the schema CategoryChoice in
 * both directions. The from methods build choices from a FormatValue or from each map rule of a
 * property handle. The to methods write category, locale and pattern onto a DateTimeFormatValue,
 * NumberFormatValue or StringFormatValue, taking them from either a schema CategoryChoice or a
 * JSON object with matching keys. For date-time and string values the pattern is picked by
 * category name: named categories map to a fixed pattern, Custom takes the supplied one, and other
 * categories get an empty pattern. Number values get only category and locale, never a pattern.
 */
package com.obvivio.iv.datatype;

import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.LocaleInfo;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.MapRuleHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.StringFormatValue;

@SuppressWarnings("deprecation")
public class CategoryChoiceConverter
{
	/**
	 *Creates a CategoryChoice from FormatValue.
	 */
	public static CategoryChoice from(FormatValue formatValue)
	{
		// Without a category there is nothing to map, so null is returned.
		if (formatValue == null || formatValue.getCategory() == null)
			return null;

		CategoryChoice category = new CategoryChoice();
		String categoryName = formatValue.getCategory();
		String pattern = formatValue.getPattern();

		category.setCategory(categoryName);

		// Only language and country are carried over into the LocaleInfo; any variant of the
		// locale is dropped.
		ULocale locale = formatValue.getLocale();

		if (locale != null)
		{
			category.setLocaleInfo(new LocaleInfo(locale.getLanguage(), locale.getCountry()));
		}

		// Custom with no pattern is reported as an empty pattern; other categories keep the
		// pattern as read, null included, apart from the Currency case below.
		if ("Custom".equals(categoryName) && pattern == null)
		{
			category.setPattern("");
		} else if ("Currency".equals(categoryName) && pattern != null && pattern.indexOf(".'") > 0)
		{
			pattern = pattern.replaceAll("'", "");
			category.setPattern(pattern);
		} else
		{
			category.setPattern(pattern);
		}
		return category;
	}
	/**
	 * Builds one choice per map rule, in iteration order, with the category from the rule's first
	 * value and the pattern from its display text; no locale is set.
	 */
	public static CategoryChoice[] from(PropertyHandle prop)
	{
		if (prop == null)
			return null;
		List list = new ArrayList();
		for (Iterator ite = prop.iterator(); ite.hasNext();)
		{
			MapRuleHandle map = (MapRuleHandle) ite.next();
			CategoryChoice choice = new CategoryChoice();
			choice.setCategory(map.getValue1());
			choice.setPattern(map.getDisplay());
			list.add(choice);
		}
		// An empty property yields an empty array, whereas a null property yields null.
		return (CategoryChoice[]) list.toArray(new CategoryChoice[0]);

	}


	/**
	 * Copies the category unconditionally, then the locale, then a pattern chosen by category
	 * name.
	 */
	public static void to(com.obvivio.schemas.CategoryChoice ichoice, DateTimeFormatValue modelFormat)
	{
		String categoryName = ichoice.getCategory();
		modelFormat.setCategory(categoryName);
		LocaleInfo ilocale = ichoice.getLocaleInfo();
		ULocale locale = null;
		if (ilocale != null)
		{
			String language = ilocale.getLanguage();
			String country = ilocale.getCountry();

			// A locale is built only when both language and country are non-empty; otherwise the
			// format's locale is set to null, replacing any earlier one.
			if (language != null && country != null && language.length() > 0 && country.length() > 0)
			{
				locale = ULocale.forLocale(new Locale(ilocale.getLanguage(), ilocale.getCountry()));
			}
		}
		modelFormat.setLocale(locale);

		// Named date and time categories use their own name as the pattern, e.g. "Short Date" gets
		// pattern "Short Date".
		if ("General Date".equals(categoryName))
		{
			modelFormat.setPattern("General Date");
		} else if ("Long Date".equals(categoryName))
		{
			modelFormat.setPattern("Long Date");
		} else if ("Medium Date".equals(categoryName))
		{
			modelFormat.setPattern("Medium Date");
		} else if ("Short Date".equals(categoryName))
		{
			modelFormat.setPattern("Short Date");

		} else if ("Long Time".equals(categoryName))
		{
			modelFormat.setPattern("Long Time");

		} else if ("Medium Time".equals(categoryName))
		{
			modelFormat.setPattern("Medium Time");

		} else if ("Short Time".equals(categoryName))
		{
			modelFormat.setPattern("Short Time");

		} else if ("Custom".equals(categoryName))
		{
			String pattern = ichoice.getPattern();
			// A null Custom pattern becomes empty, a blank one such as "  " becomes null, and
			// anything else is kept as given.
			if (pattern == null)
			{
				modelFormat.setPattern("");
			} else if (pattern.trim().length() <= 0)
			{
				modelFormat.setPattern(null);
			} else
			{
				modelFormat.setPattern(pattern);
			}
		} else if ("Unformatted".equals(categoryName))
		{
			// Unformatted clears the pattern to null, while any unlisted category gets an empty
			// pattern.
			modelFormat.setPattern(null);
		} else
		{
			modelFormat.setPattern("");
		}
	}

	/**
	 * Same mapping as the schema overload, read from the JSON keys category, localeInfo (with
	 * language and country) and pattern; unlike that overload, the current locale is left
	 * untouched when localeInfo is absent.
	 */
	public static void to(JSONObject jsonData, DateTimeFormatValue modelFormat)
	{

		String categoryName = jsonData.getString("category");
		modelFormat.setCategory(categoryName);
		JSONObject ilocale;
		if (jsonData.containsKey("localeInfo"))
		{
			ilocale = jsonData.getJSONObject("localeInfo");
			ULocale locale = null;
			if (ilocale != null)
			{
				String language = ilocale.getString("language");
				String country = ilocale.getString("country");

				if (language != null && country != null && language.length() > 0 && country.length() > 0)
				{
					locale = ULocale.forLocale(new Locale(language, country));
				}
			}

			modelFormat.setLocale(locale);
		}
		if ("General Date".equals(categoryName))
		{
			modelFormat.setPattern("General Date");
		} else if ("Long Date".equals(categoryName))
		{
			modelFormat.setPattern("Long Date");
		} else if ("Medium Date".equals(categoryName))
		{
			modelFormat.setPattern("Medium Date");
		} else if ("Short Date".equals(categoryName))
		{
			modelFormat.setPattern("Short Date");

		} else if ("Long Time".equals(categoryName))
		{
			modelFormat.setPattern("Long Time");

		} else if ("Medium Time".equals(categoryName))
		{
			modelFormat.setPattern("Medium Time");

		} else if ("Short Time".equals(categoryName))
		{
			modelFormat.setPattern("Short Time");

		} else if ("Custom".equals(categoryName))
		{
			String pattern = jsonData.getString("pattern");
			if (pattern == null)
			{
				modelFormat.setPattern("");
			} else if (pattern.trim().length() <= 0)
			{
				modelFormat.setPattern(null);
			} else
			{
				modelFormat.setPattern(pattern);
			}
		} else if ("Unformatted".equals(categoryName))
		{
			modelFormat.setPattern(null);
		} else
		{
			modelFormat.setPattern("");
		}
	}

	/**
	 * A null choice or the Unformatted category leaves the number format untouched, category
	 * included; otherwise only category and locale are written.
	 */
	public static void to(com.obvivio.schemas.CategoryChoice choice, NumberFormatValue modelFormat)
	{
		if (choice == null)
			return;
		String categoryName = choice.getCategory();
		if ("Unformatted".equals(categoryName))
		{
			return;
		}

		modelFormat.setCategory(categoryName);

		LocaleInfo ilocale = choice.getLocaleInfo();
		// Any non-null LocaleInfo becomes a locale here without the non-empty check used by the
		// date-time overload.
		ULocale locale = ilocale == null ? null : ULocale.forLocale(new Locale(ilocale.getLanguage(), ilocale
				.getCountry()));
		modelFormat.setLocale(locale);

	}

	/**
	 * JSON form of the number mapping: a missing localeInfo key keeps the current locale, and an
	 * empty language or country sets it to null.
	 */
	public static void to(JSONObject jsonData, NumberFormatValue modelFormat)
	{
		if (jsonData == null)
			return;
		String categoryName = jsonData.getString("category");
		if ("Unformatted".equals(categoryName))
		{
			return;
		}
		modelFormat.setCategory(categoryName);

		JSONObject ilocale;
		if (jsonData.containsKey("localeInfo"))
		{
			ilocale = jsonData.getJSONObject("localeInfo");
			ULocale locale = null;
			if (ilocale != null)
			{
				String language = ilocale.getString("language");
				String country = ilocale.getString("country");

				if (language != null && country != null && language.length() > 0 && country.length() > 0)
				{
					locale = ULocale.forLocale(new Locale(language, country));
				}
			}
			modelFormat.setLocale(locale);
		}
	}

	/**
	 * Handles null and Unformatted like the number mapping, then also sets a pattern chosen by
	 * category name.
	 */
	public static void to(com.obvivio.schemas.CategoryChoice choice, StringFormatValue modelFormat)
	{
		if (choice == null)
			return;
		String categoryName = choice.getCategory();

		if ("Unformatted".equals(categoryName))
		{
			return;
		}

		modelFormat.setCategory(categoryName);

		LocaleInfo ilocale = choice.getLocaleInfo();
		ULocale locale = ilocale == null ? null : ULocale.forLocale(new Locale(ilocale.getLanguage(), ilocale
				.getCountry()));
		modelFormat.setLocale(locale);

		// next, possibly set its pattern
		if (">".equals(categoryName))
		{
			// The > and < categories reuse their symbol as the pattern; the fixed categories below
			// use @ placeholders, e.g. Zip Code + 4 gets "@@@@@-@@@@".
			modelFormat.setPattern(">");
		} else if ("<".equals(categoryName))
		{
			modelFormat.setPattern("<");

		} else if ("Zip Code".equals(categoryName))
		{
			modelFormat.setPattern("@@@@@");

		} else if ("Zip Code + 4".equals(categoryName))
		{
			modelFormat.setPattern("@@@@@-@@@@");

		} else if ("Phone Number".equals(categoryName))
		{
			modelFormat.setPattern("(@@@)@@@-@@@@");

		} else if ("Social Security Number".equals(categoryName))
		{
			modelFormat.setPattern("@@@-@@-@@@@");

		} else if ("Custom".equals(categoryName))
		{
			// Custom falls back to an empty pattern when none is given; unlike the date-time
			// mapping, a blank pattern is kept as is.
			String pattern = choice.getPattern();
			if (pattern != null)
			{
				modelFormat.setPattern(pattern);
			} else
			{
				modelFormat.setPattern("");
			}
		} else
		{
			// Unlisted categories get an empty pattern.
			modelFormat.setPattern("");
		}
	}

	/**
	 * JSON form of the string mapping, with the same locale rule as the other JSON overloads: no
	 * localeInfo key leaves the locale as it was.
	 */
	public static void to(JSONObject jsonData, StringFormatValue modelFormat)
	{

		if (jsonData == null)
			return;
		String categoryName = jsonData.getString("category");

		if ("Unformatted".equals(categoryName))
		{
			return;
		}

		modelFormat.setCategory(categoryName);
		JSONObject ilocale;
		if (jsonData.containsKey("localeInfo"))
		{
			ilocale = jsonData.getJSONObject("localeInfo");
			ULocale locale = null;
			if (ilocale != null)
			{
				String language = ilocale.getString("language");
				String country = ilocale.getString("country");

				if (language != null && country != null && language.length() > 0 && country.length() > 0)
				{
					locale = ULocale.forLocale(new Locale(language, country));
				}
			}
			modelFormat.setLocale(locale);
		}

		// next, possibly set its pattern
		if (">".equals(categoryName))
		{
			modelFormat.setPattern(">");
		} else if ("<".equals(categoryName))
		{
			modelFormat.setPattern("<");

		} else if ("Zip Code".equals(categoryName))
		{
			modelFormat.setPattern("@@@@@");

		} else if ("Zip Code + 4".equals(categoryName))
		{
			modelFormat.setPattern("@@@@@-@@@@");

		} else if ("Phone Number".equals(categoryName))
		{
			modelFormat.setPattern("(@@@)@@@-@@@@");

		} else if ("Social Security Number".equals(categoryName))
		{
			modelFormat.setPattern("@@@-@@-@@@@");

		} else if ("Custom".equals(categoryName))
		{
			String pattern = jsonData.getString("pattern");
			if (pattern != null)
			{
				modelFormat.setPattern(pattern);
			} else
			{
				modelFormat.setPattern("");
			}
		} else
		{
			modelFormat.setPattern("");
		}

	}

}
