// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.platform;

import com._1c.g5.v8.dt.metadata.mdclass.Language;

/**
 * Language of a translation, known by its code.
 */
public class TranslateLanguage
	implements Language
{
	private final String languageCode;

	public TranslateLanguage(String languageCode)
	{
		this.languageCode = languageCode;
	}

	@Override
	public String getLanguageCode()
	{
		return languageCode;
	}
}
