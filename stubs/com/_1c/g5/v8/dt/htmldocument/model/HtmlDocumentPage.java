// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.htmldocument.model;

import org.eclipse.emf.ecore.EObject;

/**
 * Page of an HTML document in one language; its text is the file {@code <lang>.html}.
 */
public interface HtmlDocumentPage
	extends EObject
{
	String getLang();

	void setLang(String lang);
}
