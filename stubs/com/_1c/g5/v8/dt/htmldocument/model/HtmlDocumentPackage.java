// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.htmldocument.model;

import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * EMF package of the HTML document model: {@code HtmlDocument} contains its {@code pages}, each
 * {@code HtmlDocumentPage} has a {@code lang}. A {@code Template.htmldoc} file is this model in XMI,
 * e.g. {@code <htmldoc:HtmlDocument xmlns:htmldoc="urn:htmldocument"><pages lang="ru"/></htmldoc:HtmlDocument>}.
 */
public final class HtmlDocumentPackage
{
	public static final String NS_URI = "urn:htmldocument"; //$NON-NLS-1$

	public static final EPackage eINSTANCE = createPackage();

	/**
	 * The classes and features of the model.
	 */
	public static final class Literals
	{
		public static final EClass HTML_DOCUMENT = (EClass) eINSTANCE.getEClassifiers().get(0);

		public static final EReference HTML_DOCUMENT__PAGES = (EReference) HTML_DOCUMENT.getEStructuralFeatures().get(0);

		public static final EClass HTML_DOCUMENT_PAGE = (EClass) eINSTANCE.getEClassifiers().get(1);

		public static final EAttribute HTML_DOCUMENT_PAGE__LANG = (EAttribute) HTML_DOCUMENT_PAGE.getEStructuralFeatures().get(0);

		private Literals()
		{
		}
	}

	private static EPackage createPackage()
	{
		EcoreFactory ecore = EcoreFactory.eINSTANCE;
		EClass page = ecore.createEClass();
		page.setName("HtmlDocumentPage"); //$NON-NLS-1$
		EAttribute lang = ecore.createEAttribute();
		lang.setName("lang"); //$NON-NLS-1$
		lang.setEType(EcorePackage.Literals.ESTRING);
		page.getEStructuralFeatures().add(lang);

		EClass document = ecore.createEClass();
		document.setName("HtmlDocument"); //$NON-NLS-1$
		EReference pages = ecore.createEReference();
		pages.setName("pages"); //$NON-NLS-1$
		pages.setEType(page);
		pages.setContainment(true);
		pages.setUpperBound(-1);
		document.getEStructuralFeatures().add(pages);

		EPackage ePackage = ecore.createEPackage();
		ePackage.setName("htmldoc"); //$NON-NLS-1$
		ePackage.setNsPrefix("htmldoc"); //$NON-NLS-1$
		ePackage.setNsURI(NS_URI);
		ePackage.getEClassifiers().addAll(List.of(document, page));
		ePackage.setEFactoryInstance(new Factory());
		EPackage.Registry.INSTANCE.put(NS_URI, ePackage);
		return ePackage;
	}

	private HtmlDocumentPackage()
	{
	}

	private static final class Factory
		extends EFactoryImpl
		implements HtmlDocumentFactory
	{
		@Override
		public EObject create(EClass eClass)
		{
			// Any class other than HtmlDocument, even one from another package, gets a page in
			// this stub, whereas a generated EMF factory throws IllegalArgumentException for a
			// class it does not define.
			return eClass == Literals.HTML_DOCUMENT ? new Document() : new Page();
		}

		@Override
		public HtmlDocumentPage createHtmlDocumentPage()
		{
			return new Page();
		}
	}

	private static final class Document
		extends DynamicEObjectImpl
		implements HtmlDocument
	{
		Document()
		{
			super(Literals.HTML_DOCUMENT);
		}

		@SuppressWarnings("unchecked")
		@Override
		public EList<HtmlDocumentPage> getPages()
		{
			return (EList<HtmlDocumentPage>) eGet(Literals.HTML_DOCUMENT__PAGES);
		}
	}

	private static final class Page
		extends DynamicEObjectImpl
		implements HtmlDocumentPage
	{
		Page()
		{
			super(Literals.HTML_DOCUMENT_PAGE);
		}

		@Override
		public String getLang()
		{
			return (String) eGet(Literals.HTML_DOCUMENT_PAGE__LANG);
		}

		@Override
		public void setLang(String lang)
		{
			eSet(Literals.HTML_DOCUMENT_PAGE__LANG, lang);
		}
	}
}
