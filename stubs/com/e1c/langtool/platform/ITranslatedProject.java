// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.platform;

import com._1c.g5.v8.dt.metadata.mdclass.Language;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Project that receives the translation of a translating project.
 */
public interface ITranslatedProject
{
	IProject getProject();

	ITranslatingProject getSourceProject();

	List<Language> getLanguages();

	Language getDefaultLanguage();

	boolean isChangeDefaultLanguage();

	/**
	 * @return the interface languages of the source project
	 */
	Collection<TranslateLanguage> getInterfaceLanguages();
}
