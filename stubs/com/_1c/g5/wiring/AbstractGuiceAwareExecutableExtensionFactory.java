// Stand-in of the host IDE (not the real one): only the members that the plug-in and the stand-in host call.
package com._1c.g5.wiring;

import com.google.inject.Injector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Factory of executable extensions named {@code <factory>:<class>}: creates the class named after
 * the colon with the plug-in's injector.
 */
public abstract class AbstractGuiceAwareExecutableExtensionFactory
	implements IExecutableExtensionFactory, IExecutableExtension
{
	private String className;

	protected abstract Bundle getBundle();

	protected abstract Injector getInjector();

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
	{
		className = (String) data;
	}

	@Override
	public Object create() throws CoreException
	{
		try
		{
			return getInjector().getInstance(getBundle().loadClass(className));
		}
		catch (ClassNotFoundException | RuntimeException e)
		{
			throw new CoreException(new Status(IStatus.ERROR, getBundle().getSymbolicName(),
					"Cannot create " + className, e)); //$NON-NLS-1$
		}
	}
}
