/*
 * Checks how HtmlUtils resolves metadata names and reuses BM transactions, on a model whose
 * objects exist exactly when their folders under Demo/src exist. resolveObject gets a qualified
 * name split on dots. replaceMdLinks is checked twice: once with a read-only transaction already
 * open and once with none.
 */
package com.e1c.langtool.v8.dt.htmldocument.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com._1c.g5.standin.BmModels;
import com._1c.g5.standin.FileLayout;
import com._1c.g5.standin.TranslatingProjects;
import com._1c.g5.standin.Workspace;
import com._1c.g5.v8.bm.core.IBmEngine;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.v8.dt.sync.naming.TranslatedTopObjectFqnGenerator;

import java.nio.file.Files;

import org.eclipse.xtext.naming.IQualifiedNameConverter;
import org.eclipse.xtext.naming.QualifiedName;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Rules of {@link HtmlUtils} on the stand-in host's BM model.
 */
public class HtmlUtilsTest
	extends HostTestCase
{
	private final IQualifiedNameConverter names = new IQualifiedNameConverter.DefaultImpl();

	private IBmModel model;

	@BeforeEach
	public void createModel() throws Exception
	{
		// FileLayout maps Catalog.Goods.Form.Item to src/Catalogs/Goods/Forms/Item/Item.mdo, and
		// BmModels finds an object when the folder of that path exists. This one folder therefore
		// makes both Catalog.Goods (folder src/Catalogs/Goods) and its form Item resolvable.
		Files.createDirectories(workspace.resolve("Demo/src/Catalogs/Goods/Forms/Item"));
		Files.createDirectories(workspace.resolve("Demo/src/CommonForms/Main/Forms/Item"));
		// The translated project maps the name Goods to Products, which replaceMdLinks applies in
		// the second test.
		write("Demo.EN/.translated", "source=Demo\nname.Goods=Products\n");
		model = new BmModels(new FileLayout()).getModel(new Workspace(workspace).getProject("Demo"));
	}

	private String fqn(IBmTransaction transaction, String name)
	{
		MdObject object = (MdObject) HtmlUtils.resolveObject(transaction, QualifiedName.create(name.split("\\.")), names);
		return object == null ? null : object.getFqn();
	}

	@Test
	public void objectFormIsFoundInItsOwnerAndCommonFormAsTopObject()
	{
		IBmTransaction transaction = model.getEngine().beginReadOnlyTransaction(true);
		assertEquals("Catalog.Goods", fqn(transaction, "Catalog.Goods"));
		assertEquals("Catalog.Goods.Form.Item", fqn(transaction, "Catalog.Goods.Form.Item"));
		assertEquals("CommonForm.Main", fqn(transaction, "CommonForm.Main"));
		// The folder exists, yet a form under a common form is expected not to resolve: a common
		// form counts only as a top object.
		assertNull(fqn(transaction, "CommonForm.Main.Form.Item"));
	}

	@Test
	public void openTransactionIsReusedAndOwnOneIsRolledBack()
	{
		ITranslatedProject translated = new TranslatingProjects(new Workspace(workspace))
				.getTranslatedProject(new Workspace(workspace).getProject("Demo.EN"));
		IBmEngine engine = model.getEngine();
		// BmModels makes each new read-only transaction the current one, so assertSame below
		// proves that replaceMdLinks used this open transaction rather than beginning another.
		IBmTransaction open = engine.beginReadOnlyTransaction(true);
		assertEquals("<a href=\"Catalog.Products/Help\">",
				HtmlUtils.replaceMdLinks("<a href=\"Catalog.Goods/Help\">", model, () -> translated,
						new TranslatedTopObjectFqnGenerator(), names));
		assertSame(open, engine.getCurrentTransaction());

		open.rollback();
		HtmlUtils.replaceMdLinks("<a href=\"Catalog.Goods/Help\">", model, () -> translated,
				new TranslatedTopObjectFqnGenerator(), names);
		// rollback clears the current transaction only when it is called on that transaction. Null
		// here therefore means replaceMdLinks rolled back the transaction it began itself.
		assertNull(engine.getCurrentTransaction());
	}
}
