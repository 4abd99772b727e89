/*
 * Runs the plug-in's resource synchronizers through the host's sync job, which offers one file of
 * Demo to every synchronizer and lists the files they wrote into Demo.EN. The shared setup gives
 * Demo a Help template with ru and en pages and an en.html page, plus a translated project that
 * renames Help to Reference, so written paths land under REFERENCE. Each test then rewrites
 * .translation or .translated to switch one rule, and reads back the written files or the page
 * languages of the copied document.
 */
package com.e1c.langtool.v8.dt.htmldocument.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The synchronizers registered in plugin.xml, offered a file by the stand-in host's {@code sync}.
 */
public class SynchronizersTest
	extends HostTestCase
{
	private static final String HELP = "Demo/src/CommonTemplates/Help/";

	private static final String REFERENCE = "Demo.EN/src/CommonTemplates/Reference/";

	@BeforeEach
	public void createProjects() throws Exception
	{
		document(HELP + "Template.htmldoc", "ru", "en");
		write(HELP + "en.html", "<p>en</p>");
		write("Demo/.translation", "interfaceLanguages=en,de\n");
		write("Demo.EN/.translated", "source=Demo\nlanguages=ru,en\nname.Help=Reference\n");
	}

	private List<String> sync(String path) throws Exception
	{
		return run("sync", "Demo", "Demo.EN", path);
	}

	@Test
	public void pageReachesTranslatedTemplate() throws Exception
	{
		// A page of a language that is both a document page and a translated language is copied
		// unchanged, as the only write.
		assertEquals(List.of("wrote /" + REFERENCE + "en.html"), sync("src/CommonTemplates/Help/en.html"));
		assertEquals("<p>en</p>", read(REFERENCE + "en.html"));
	}

	@Test
	public void pageOutsideLanguagesOrTemplateWritesNothing() throws Exception
	{
		write(HELP + "fr.html", "fr");
		write("Demo/src/CommonTemplates/Lone/en.html", "en");
		document("Demo/docs/Template.htmldoc", "en");
		write("Demo/docs/en.html", "en");
		// fr.html is neither a document page nor a translated language, Lone has no
		// Template.htmldoc, and docs lies outside a template folder; each is expected to write
		// nothing.
		for (String path : List.of("src/CommonTemplates/Help/fr.html", "src/CommonTemplates/Lone/en.html",
				"docs/en.html"))
		{
			assertEquals(List.of("nothing written"), sync(path));
		}
		assertFalse(Files.exists(workspace.resolve("Demo.EN/src")));
	}

	@Test
	public void fillChainCopiesPageForEmptyLanguageAndEndsOnCircle() throws Exception
	{
		// With filling on and fillFrom.de=en, the empty de page gets the content of en.html,
		// written after en.html itself.
		write("Demo/.translation", "interfaceLanguages=en,de\nfillEmptyHtmlTranslationFromSource=true\nfillFrom.de=en\n");
		assertEquals(List.of("wrote /" + REFERENCE + "en.html", "wrote /" + REFERENCE + "de.html"),
				sync("src/CommonTemplates/Help/en.html"));
		assertEquals("<p>en</p>", read(REFERENCE + "de.html"));

		// de and fr now fill from each other and neither has a page, so the chain must stop on the
		// circle and only en.html is written.
		write("Demo/.translation",
				"interfaceLanguages=en,de,fr\nfillEmptyHtmlTranslationFromSource=true\nfillFrom.de=fr\nfillFrom.fr=de\n");
		assertEquals(List.of("wrote /" + REFERENCE + "en.html"), sync("src/CommonTemplates/Help/en.html"));
	}

	@Test
	public void keyMappingIsRecordedWhenConverterSpeaksDefaultLanguage() throws Exception
	{
		write("Demo/.translation", "interfaceLanguages=en\npersistentKeyMappingCache=true\nconverterLanguage=en\n");
		sync("src/CommonTemplates/Help/en.html");
		// A converter language of en records no mapping; with ru below, KeyMapping appends the
		// line source path=target path to Demo/.keymapping.
		assertFalse(Files.exists(workspace.resolve("Demo/.keymapping")));

		write("Demo/.translation", "interfaceLanguages=en\npersistentKeyMappingCache=true\nconverterLanguage=ru\n");
		sync("src/CommonTemplates/Help/en.html");
		assertEquals("src/CommonTemplates/Help/en.html=src/CommonTemplates/Reference/en.html",
				read("Demo/.keymapping").trim());
	}

	@Test
	public void metadataLinksAreTranslatedWhenDefaultLanguageChanges() throws Exception
	{
		// These folders make Catalog.Goods, its form Item and CommonPicture.Logo exist in the
		// model; Catalog.Missing has no folder and must keep its link.
		for (String folder : List.of("Catalogs/Goods/Forms/Item", "CommonPictures/Logo"))
		{
			Files.createDirectories(workspace.resolve("Demo/src/" + folder));
		}
		String page = "<a href=\"Catalog.Goods/Help\">Товары</a> <a href=\"Catalog.Goods.Form.Item/Help\">f</a>\n"
				+ "<img src=\"CommonPicture.Logo\"> <a href=\"Catalog.Missing/Help\">m</a>";
		write(HELP + "en.html", page);
		write("Demo.EN/.translated", "source=Demo\nlanguages=ru,en\nchangeDefaultLanguage=true\nname.Help=Reference\n"
				+ "name.Goods=Products\nname.Item=ItemForm\nname.Logo=Emblem\n");
		sync("src/CommonTemplates/Help/en.html");
		// Expected: Catalog.Goods.Form.Item/Help becomes Catalog.Products.Form.ItemForm/Help
		// through both replacements, while Catalog.Missing/Help stays as written.
		assertEquals(page.replace("Catalog.Goods", "Catalog.Products").replace("Form.Item", "Form.ItemForm")
				.replace("CommonPicture.Logo", "CommonPicture.Emblem"), read(REFERENCE + "en.html"));

		// Without changeDefaultLanguage, the same renames leave the page text as it was.
		write("Demo.EN/.translated", "source=Demo\nlanguages=ru,en\nname.Help=Reference\nname.Goods=Products\n");
		sync("src/CommonTemplates/Help/en.html");
		assertEquals(page, read(REFERENCE + "en.html"));
	}

	@Test
	public void documentKeepsOnePageOfEachLanguage() throws Exception
	{
		// The document lists pages ru, en, fr, en, and de is held in the language project Demo.de.
		// The copy drops fr and the second en, and adds de because Demo.de has de.html, giving ru,
		// en, de.
		document(HELP + "Template.htmldoc", "ru", "en", "fr", "en");
		write("Demo/.translation", "interfaceLanguages=en,de\nlanguageProject.de=Demo.de\n");
		write("Demo.de/src/CommonTemplates/Help/de.html", "de");
		write("Demo.EN/.translated", "source=Demo\nlanguages=ru,en,de\nname.Help=Reference\n");
		assertEquals(List.of("wrote /" + REFERENCE + "Template.htmldoc"), sync("src/CommonTemplates/Help/Template.htmldoc"));
		assertEquals("ru, en, de", pages(REFERENCE + "Template.htmldoc"));

		// An empty languageProject.de leaves no file for de, so de is not added.
		write("Demo/.translation", "interfaceLanguages=en,de\nlanguageProject.de=\n");
		sync("src/CommonTemplates/Help/Template.htmldoc");
		assertEquals("ru, en", pages(REFERENCE + "Template.htmldoc"));
	}

	@Test
	public void copierAddsPagesOfAccessibleFilesOrFilledLanguages() throws Exception
	{
		document(HELP + "Template.htmldoc", "ru", "en", "fr", "en");
		write("Demo.EN/.translated", "source=Demo\nlanguages=ru,en,de\nname.Help=Reference\n");
		sync("src/CommonTemplates/Help/Template.htmldoc");
		assertEquals("ru, en", pages(REFERENCE + "Template.htmldoc"));

		// No de file exists, but filling from the source lets de be added anyway.
		write("Demo/.translation", "interfaceLanguages=en,de\nfillEmptyHtmlTranslationFromSource=true\n");
		sync("src/CommonTemplates/Help/Template.htmldoc");
		assertEquals("ru, en, de", pages(REFERENCE + "Template.htmldoc"));

		// With an empty .translation, the pages are copied as they stand, the duplicate and fr
		// included.
		write("Demo/.translation", "");
		sync("src/CommonTemplates/Help/Template.htmldoc");
		assertEquals("ru, en, fr, en", pages(REFERENCE + "Template.htmldoc"));
	}

	@Test
	public void pictureReachesFilesOfTranslatedTemplate() throws Exception
	{
		byte[] picture = { 1, 2, 3, -1 };
		Files.createDirectories(workspace.resolve(HELP + "_files"));
		Files.write(workspace.resolve(HELP + "_files/logo.png"), picture);
		assertEquals(List.of("wrote /" + REFERENCE + "_files/logo.png"), sync("src/CommonTemplates/Help/_files/logo.png"));
		assertArrayEquals(picture, Files.readAllBytes(workspace.resolve(REFERENCE + "_files/logo.png")));
	}

	@Test
	public void picturePathsFollowTheTemplateFolder() throws Exception
	{
		String template = "Demo/src/Catalogs/Goods/Templates/Tpl/";
		write(template + "_files/img/a.png", "a");
		write(HELP + "other/x.png", "x");
		write("Demo.EN/.translated", "source=Demo\nlanguages=ru\nname.Help=Reference\nname.Goods=Products\nname.Tpl=Layout\n");
		// Without a Template.htmldoc in Tpl, its _files picture writes nothing, and neither does a
		// picture outside the _files folder of Help.
		assertEquals(List.of("nothing written"), sync("src/Catalogs/Goods/Templates/Tpl/_files/img/a.png"));
		assertEquals(List.of("nothing written"), sync("src/CommonTemplates/Help/other/x.png"));

		document(template + "Template.htmldoc", "ru");
		// Once the document exists, each renamed folder of the path is translated, Goods to
		// Products and Tpl to Layout, while _files/img/a.png is kept.
		assertEquals(List.of("wrote /Demo.EN/src/Catalogs/Products/Templates/Layout/_files/img/a.png"),
				sync("src/Catalogs/Goods/Templates/Tpl/_files/img/a.png"));
	}
}
