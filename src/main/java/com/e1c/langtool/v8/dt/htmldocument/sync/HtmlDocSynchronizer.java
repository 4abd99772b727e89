/*
 * Provides the BM object synchronizer for HTML documents under a fixed ID, supplying an
 * HtmlDocCopier for each copied top object. The copier receives the platform file of the source
 * top object so it can look up language page files beside it.
 */
package com.e1c.langtool.v8.dt.htmldocument.sync;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmPlatformTransaction;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.platform.version.Version;
import com.e1c.langtool.v8.dt.internal.htmldocument.HtmlPlugin;
import com.e1c.langtool.v8.dt.sync.AbstractBmObjectSynchronizer;
import com.e1c.langtool.v8.dt.sync.BmObjectCopier;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.google.inject.Inject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public class HtmlDocSynchronizer
		extends AbstractBmObjectSynchronizer
{
	private static final String ID = "com.e1c.langtool.v8.dt.htmldocument.HtmlDocument";

	@Inject
	private IResourceLookup resourceLookup;

	@Override
	public String getId()
	{
		return ID;
	}

	@Override
	protected BmObjectCopier createNewCopier(IProject sourceProject, IBmPlatformTransaction transaction,
			IBmObject sourceTopObject, IProjectTranslationProvider translationProvider,
			IProject target, Version targetVersion)
	{
		// The source top object's file lets the copier find the sibling language page files.
		IFile sourceFile = resourceLookup.getPlatformResource(sourceTopObject);
		HtmlDocCopier copier = new HtmlDocCopier(sourceProject, transaction, sourceTopObject, sourceFile,
				translationProvider, modelManager.getBmNamespace(target), targetVersion);

		// The copier is created with new, so its @Inject fields stay unset until the plugin
		// injector fills them here.
		HtmlPlugin.getDefault().getInjector().injectMembers(copier);
		return copier;
	}
}
