// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.common;

/**
 * String helpers.
 */
public final class StringUtils
{
	/**
	 * @return whether the text is {@code null}, empty or only white space
	 */
	public static boolean isBlank(String text)
	{
		return text == null || text.isBlank();
	}

	private StringUtils()
	{
	}
}
