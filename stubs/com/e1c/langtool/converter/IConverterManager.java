// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.converter;

import com.e1c.langtool.platform.TranslateLanguage;

import org.eclipse.core.runtime.IPath;

/**
 * Converter of a project's keys.
 */
public interface IConverterManager
{
	TranslateLanguage getLanguage();

	/**
	 * Records that the key of the source path is now the key of the target path.
	 */
	void updateConvertedKey(IPath sourcePath, IPath targetPath);
}
