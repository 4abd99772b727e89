package com.e1c.langtool.v8.dt.htmldocument.sync;

import com._1c.g5.standin.StandInHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Base of the tests that run the plug-in's jobs through the stand-in host on a workspace folder.
 */
public abstract class HostTestCase
{
	@TempDir
	protected Path workspace;

	private StandInHost host;

	/**
	 * Starts the host on the first call, as the README's start command does, and runs a job.
	 */
	protected List<String> run(String... args) throws Exception
	{
		return host().run(args);
	}

	protected StandInHost host() throws Exception
	{
		if (host == null)
		{
			host = new StandInHost(workspace);
			host.start(Path.of(""));
		}
		return host;
	}

	@AfterEach
	public void stopHost() throws Exception
	{
		if (host != null)
		{
			host.stop();
		}
	}

	protected void write(String path, String text) throws IOException
	{
		Path file = workspace.resolve(path);
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	protected void document(String path, String... languages) throws IOException
	{
		StringBuilder text = new StringBuilder("<htmldoc:HtmlDocument xmlns:htmldoc=\"urn:htmldocument\">");
		for (String language : languages)
		{
			text.append("<pages lang=\"").append(language).append("\"/>");
		}
		write(path, text.append("</htmldoc:HtmlDocument>").toString());
	}

	protected String read(String path) throws IOException
	{
		return Files.readString(workspace.resolve(path));
	}

	/**
	 * @return the page languages of a document file, e.g. {@code ru, en}
	 */
	protected String pages(String path) throws IOException
	{
		Matcher matcher = Pattern.compile("lang=\"(\\w+)\"").matcher(read(path));
		StringBuilder languages = new StringBuilder();
		while (matcher.find())
		{
			languages.append(languages.length() == 0 ? "" : ", ").append(matcher.group(1));
		}
		return languages.toString();
	}
}
