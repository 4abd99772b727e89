// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.ecore.EObject;

/**
 * Template object; its template is the HTML document of its {@code Template.htmldoc}.
 */
public class BasicTemplate
	extends MdObject
{
	private final EObject template;

	public BasicTemplate(String fqn, EObject template)
	{
		super(fqn);
		this.template = template;
	}

	public EObject getTemplate()
	{
		return template;
	}
}
