// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.htmldocument.model;

/**
 * Creates the objects of the HTML document model.
 */
public interface HtmlDocumentFactory
{
	HtmlDocumentFactory eINSTANCE = (HtmlDocumentFactory) HtmlDocumentPackage.eINSTANCE.getEFactoryInstance();

	HtmlDocumentPage createHtmlDocumentPage();
}
