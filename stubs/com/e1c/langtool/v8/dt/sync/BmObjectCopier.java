// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.v8.dt.sync;

import com._1c.g5.v8.bm.core.IBmNamespace;
import com._1c.g5.v8.bm.core.IBmPlatformTransaction;
import com._1c.g5.v8.dt.platform.version.Version;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Copies a top object of a translating project for a translated project.
 */
public class BmObjectCopier
	extends EcoreUtil.Copier
{
	private static final long serialVersionUID = 1L;

	protected final transient IProjectTranslationProvider translationProvider;

	public BmObjectCopier(IProject project, IBmPlatformTransaction transaction, EObject sourceRoot,
			IProjectTranslationProvider translationProvider, IBmNamespace targetNamespace, Version runtimeVersion)
	{
		this.translationProvider = translationProvider;
	}
}
