// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.v8.dt.sync.naming;

import com._1c.g5.standin.Workspace;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;

import java.util.Properties;

import org.eclipse.emf.ecore.EObject;

/**
 * Makes the FQN of an object in the translated project: each name is translated by the dictionary
 * of the translated project ({@code name.<Name>=<TranslatedName>} in its {@code .translated} file).
 */
public class TranslatedTopObjectFqnGenerator
{
	/**
	 * @return the translated FQN, e.g. {@code Catalog.Products.Form.ItemForm}, or {@code null} for an
	 *         object that has no FQN
	 */
	public String generateFqn(EObject object, IProjectTranslationProvider translationProvider)
	{
		if (!(object instanceof MdObject))
		{
			return null;
		}
		Properties settings = Workspace.settings(translationProvider.getProject().getProject(), Workspace.TRANSLATED);
		String[] segments = ((MdObject) object).getFqn().split("\\."); //$NON-NLS-1$
		// Types such as Catalog or Form stand at the even places, names at the odd ones
		for (int i = 1; i < segments.length; i += 2)
		{
			segments[i] = settings.getProperty("name." + segments[i], segments[i]); //$NON-NLS-1$
		}
		return String.join(".", segments); //$NON-NLS-1$
	}
}
