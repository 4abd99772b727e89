// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.v8.dt;

import com.e1c.langtool.platform.TranslateLanguage;

import java.util.Properties;

/**
 * Translation settings of a project.
 */
public class TranslationProperties
{
	private final Properties settings;

	public TranslationProperties(Properties settings)
	{
		this.settings = settings;
	}

	public boolean isEnablePersistentKeyMappingCache()
	{
		return Boolean.parseBoolean(settings.getProperty("persistentKeyMappingCache")); //$NON-NLS-1$
	}

	public boolean fillEmptyHtmlTranslationFromSource()
	{
		return Boolean.parseBoolean(settings.getProperty("fillEmptyHtmlTranslationFromSource")); //$NON-NLS-1$
	}

	/**
	 * @return the language whose page fills an empty page of the given language, or {@code null}
	 */
	public TranslateLanguage getLanguageToFillEmptyInterfaceTranslation(TranslateLanguage language)
	{
		String code = settings.getProperty("fillFrom." + language.getLanguageCode()); //$NON-NLS-1$
		return code == null ? null : new TranslateLanguage(code);
	}
}
