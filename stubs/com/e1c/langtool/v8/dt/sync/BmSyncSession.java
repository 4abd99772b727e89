// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.v8.dt.sync;

import com.e1c.langtool.sync.SyncSession;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;

/**
 * Synchronization session into one translated project: the files stored in it are written when it
 * is closed.
 */
public class BmSyncSession
	implements SyncSession
{
	private final IProjectTranslationProvider translationProvider;

	private final Map<IFile, byte[]> delayedFiles = new LinkedHashMap<>();

	public BmSyncSession(IProjectTranslationProvider translationProvider)
	{
		this.translationProvider = translationProvider;
	}

	public IProjectTranslationProvider getTranslationProvider()
	{
		return translationProvider;
	}

	/**
	 * Reads the contents at once; the file is written when the session is closed.
	 */
	public void storeDelayedFiles(IFile file, InputStream contents) throws IOException
	{
		delayedFiles.put(file, contents.readAllBytes());
	}

	@Override
	public void close() throws IOException
	{
		for (Map.Entry<IFile, byte[]> entry : delayedFiles.entrySet())
		{
			Path path = entry.getKey().getLocation().toPath();
			Files.createDirectories(path.getParent());
			Files.write(path, entry.getValue());
		}
		delayedFiles.clear();
	}
}
