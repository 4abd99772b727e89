/*
 * Drives the plug-in's start and its dependents, import, export, locate and convert jobs through
 * the host on two projects. Demo keeps its interface languages en and de in the language projects
 * Demo.en and Demo.de; Plain has no .translation. Only Demo.en starts with a page file, so tests
 * write files or blank settings to show which pages are found, added or removed. Extensions are
 * also reached through host() for direct calls.
 */
package com.e1c.langtool.v8.dt.internal.htmldocument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.standin.Workspace;
import com.e1c.langtool.sync.DependentContentComputer;
import com.e1c.langtool.v8.dt.htmldocument.sync.HostTestCase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The plug-in's start and its jobs on projects, run through the stand-in host.
 */
public class ProjectJobsTest
	extends HostTestCase
{
	private static final String HELP = "src/CommonTemplates/Help/";

	@BeforeEach
	public void createProjects() throws Exception
	{
		write("Demo/.translation", "interfaceLanguages=en,de\nlanguageProject.en=Demo.en\nlanguageProject.de=Demo.de\n");
		write("Demo.en/" + HELP + "en.html", "en");
		document("Demo/" + HELP + "Template.htmldoc", "ru");
		document("Plain/" + HELP + "Template.htmldoc", "ru", "en", "de");
	}

	@Test
	public void startCreatesEveryExtensionWithItsFieldsInjected() throws Exception
	{
		// With no job, run lists one line per created extension, eight for this plugin.xml.
		assertEquals(8, run().size());
		for (Object extension : host().extensions(Object.class))
		{
			// Walks each class up to Object, so fields declared in superclasses must be injected
			// too; static fields are skipped.
			for (Class<?> type = extension.getClass(); type != Object.class; type = type.getSuperclass())
			{
				for (Field field : type.getDeclaredFields())
				{
					if (!Modifier.isStatic(field.getModifiers()))
					{
						field.setAccessible(true);
						assertNotNull(field.get(extension), field.toString());
					}
				}
			}
		}
	}

	@Test
	public void dependentsListLanguagePages() throws Exception
	{
		// For ru.html of Demo, only the page that exists, en.html in Demo.en, is to synchronize,
		// while the pages of both interface languages are to remove; Plain yields none.
		assertEquals(List.of("to synchronize: /Demo.en/" + HELP + "en.html",
				"to remove: /Demo.en/" + HELP + "en.html, /Demo.de/" + HELP + "de.html"),
				run("dependents", "Demo", HELP + "ru.html"));
		assertEquals(List.of("to synchronize: ", "to remove: "), run("dependents", "Plain", HELP + "ru.html"));
		// A blank language project drops de from both lists.
		write("Demo/.translation", "interfaceLanguages=en,de\nlanguageProject.en=Demo.en\nlanguageProject.de=\n");
		assertEquals(List.of("to synchronize: /Demo.en/" + HELP + "en.html", "to remove: /Demo.en/" + HELP + "en.html"),
				run("dependents", "Demo", HELP + "ru.html"));
	}

	@Test
	public void dependentsFollowUpdateOrRemovalAndCancellation() throws Exception
	{
		DependentContentComputer computer = host().extensions(DependentContentComputer.class).get(0);
		IFile page = new Workspace(workspace).getProject("Demo.de").getFile(HELP + "de.html");
		NullProgressMonitor monitor = new NullProgressMonitor();
		// This is the de page of Demo.de. With true it has nothing to synchronize, and with false
		// nothing to remove, while synchronizing with false finds one resource. A cancelled
		// monitor gives an empty result.
		assertEquals(List.of(), computer.computeDependentContentToSynchronize(page, true, monitor));
		assertEquals(List.of(), computer.computeDependentContentToRemove(page, false, monitor));
		assertEquals(1, computer.computeDependentContentToSynchronize(page, false, monitor).size());
		monitor.setCanceled(true);
		assertTrue(computer.computeDependentContentToRemove(page, true, monitor).isEmpty());
	}

	@Test
	public void importAddsPagesWhoseFilesExist() throws Exception
	{
		// ru stays and en is added because Demo.en holds en.html, and de follows once its file
		// exists. Plain, without a .translation, keeps only ru even though en.html lies beside its
		// document.
		assertEquals(List.of("pages: ru, en"), run("import", "Demo", HELP + "Template.htmldoc"));
		write("Demo.de/" + HELP + "de.html", "de");
		assertEquals(List.of("pages: ru, en, de"), run("import", "Demo", HELP + "Template.htmldoc"));
		document("Plain/" + HELP + "Template.htmldoc", "ru");
		write("Plain/" + HELP + "en.html", "en");
		assertEquals(List.of("pages: ru"), run("import", "Plain", HELP + "Template.htmldoc"));
	}

	@Test
	public void importWithoutOwnerLooksBesideTheDocument() throws Exception
	{
		document("Demo/docs/Template.htmldoc", "ru");
		write("Demo.de/docs/de.html", "de");
		// docs is not a template folder, so the page is looked up at the same relative path,
		// docs/de.html, in Demo.de.
		assertEquals(List.of("pages: ru, de"), run("import", "Demo", "docs/Template.htmldoc"));
	}

	@Test
	public void exportLeavesOutInterfaceLanguagePages() throws Exception
	{
		document("Demo/" + HELP + "Template.htmldoc", "ru", "en", "de");
		// The exported copy keeps only ru, dropping the interface languages en and de, while the
		// original stays whole; Plain keeps every page.
		assertEquals(List.of("copy: ru", "original: ru, en, de"), run("export", "Demo", HELP + "Template.htmldoc"));
		assertEquals(List.of("copy: ru, en, de", "original: ru, en, de"),
				run("export", "Plain", HELP + "Template.htmldoc"));
	}

	@Test
	public void pageFilesOfInterfaceLanguagesAreInLanguageProjects() throws Exception
	{
		// Pages of interface languages map into their language projects and ru into Demo itself;
		// Plain, and a blank languageProject.de, keep the page in the document's own folder.
		assertEquals(List.of("/Demo.en/" + HELP + "en.html"), run("locate", "Demo", HELP + "Template.htmldoc", "en"));
		assertEquals(List.of("/Demo/" + HELP + "ru.html"), run("locate", "Demo", HELP + "Template.htmldoc", "ru"));
		assertEquals(List.of("/Plain/" + HELP + "en.html"), run("locate", "Plain", HELP + "Template.htmldoc", "en"));
		write("Demo/.translation", "interfaceLanguages=en,de\nlanguageProject.de=\n");
		assertEquals(List.of("/Demo/" + HELP + "de.html"), run("locate", "Demo", HELP + "Template.htmldoc", "de"));
	}

	@Test
	public void convertRemovesPagesOfTranslationLanguages() throws Exception
	{
		document("Demo/src/CommonTemplates/Other/Template.htmldoc", "ru", "en");
		document("Demo/" + HELP + "Template.htmldoc", "ru", "en", "de");
		String before = read("Demo/" + HELP + "Template.htmldoc");
		// The empty third argument gives an empty language list, which leaves the document
		// untouched; Nope has no folder and is not supported.
		assertEquals(List.of("Demo: converted"), run("convert", "Demo", ""));
		assertEquals(before, read("Demo/" + HELP + "Template.htmldoc"));
		assertEquals(List.of("Nope: not supported"), run("convert", "Nope", "en,de"));

		// Converting en and de removes those pages from every document of Demo, the Other template
		// included.
		run("convert", "Demo", "en,de");
		assertEquals("ru", pages("Demo/" + HELP + "Template.htmldoc"));
		assertEquals("ru", pages("Demo/src/CommonTemplates/Other/Template.htmldoc"));
	}
}
