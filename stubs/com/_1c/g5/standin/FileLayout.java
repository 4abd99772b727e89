// Stand-in host (not the host IDE): the part of the host that the README start command runs.
package com._1c.g5.standin;

import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.xtext.naming.QualifiedName;

/**
 * Layout of a configuration in a project: {@code Type.Name} lives in {@code src/<Type>s/<Name>/},
 * {@code Type.Name.SubType.SubName} in {@code src/<Type>s/<Name>/<SubType>s/<SubName>/}, each with the
 * file {@code <Name>.mdo}.
 */
public class FileLayout
	implements IQualifiedNameFilePathConverter
{
	@Override
	public QualifiedName getFqn(IPath path)
	{
		int folders = path.segmentCount() - 2;
		if (folders < 2 || folders % 2 != 0 || !"src".equals(path.segment(0))) //$NON-NLS-1$
		{
			return null;
		}
		List<String> segments = new ArrayList<>();
		for (int i = 1; i < folders; i += 2)
		{
			String type = path.segment(i);
			if (!Character.isUpperCase(type.charAt(0)) || !type.endsWith("s")) //$NON-NLS-1$
			{
				return null;
			}
			segments.add(type.substring(0, type.length() - 1));
			segments.add(path.segment(i + 1));
		}
		return QualifiedName.create(segments);
	}

	@Override
	public String getFilePath(String fqn)
	{
		String[] segments = fqn.split("\\."); //$NON-NLS-1$
		if (segments.length % 2 != 0)
		{
			return null;
		}
		StringBuilder path = new StringBuilder("src"); //$NON-NLS-1$
		for (int i = 0; i < segments.length; i += 2)
		{
			path.append('/').append(segments[i]).append("s/").append(segments[i + 1]); //$NON-NLS-1$
		}
		return path.append('/').append(segments[segments.length - 1]).append(".mdo").toString(); //$NON-NLS-1$
	}
}
