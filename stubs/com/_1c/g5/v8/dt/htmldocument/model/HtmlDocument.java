// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.htmldocument.model;

import com._1c.g5.v8.bm.core.IBmObject;

import org.eclipse.emf.common.util.EList;

/**
 * HTML document of a template: one page per language.
 */
public interface HtmlDocument
	extends IBmObject
{
	EList<HtmlDocumentPage> getPages();
}
