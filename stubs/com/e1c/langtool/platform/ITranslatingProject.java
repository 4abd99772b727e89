// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.platform;

import java.util.Collection;

import org.eclipse.core.resources.IProject;

/**
 * Project whose configuration is translated.
 */
public interface ITranslatingProject
{
	IProject getProject();

	/**
	 * @return whether the project has interface languages
	 */
	boolean isTranslating();

	Collection<TranslateLanguage> getInterfaceLanguages();
}
