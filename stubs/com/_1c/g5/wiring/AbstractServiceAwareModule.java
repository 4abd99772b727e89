// Stand-in of the host IDE (not the real one): only the members that the plug-in and the stand-in host call.
package com._1c.g5.wiring;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Provider;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Guice module whose bindings hand out the services that the host registered.
 */
public abstract class AbstractServiceAwareModule
	implements Module
{
	private final Plugin plugin;

	private Binder binder;

	protected AbstractServiceAwareModule(Plugin plugin)
	{
		this.plugin = plugin;
	}

	@Override
	public final void configure(Binder binder)
	{
		this.binder = binder;
		doConfigure();
	}

	protected abstract void doConfigure();

	protected <T> ServiceBinding<T> bind(Class<T> type)
	{
		return new ServiceBinding<>(type);
	}

	/**
	 * Binding of one type, finished by {@link #toService()}.
	 */
	protected final class ServiceBinding<T>
	{
		private final Class<T> type;

		private ServiceBinding(Class<T> type)
		{
			this.type = type;
		}

		/**
		 * Binds the type to the service registered for it in the plug-in's bundle context, looked up
		 * when it is first injected.
		 */
		public void toService()
		{
			binder.bind(type).toProvider((Provider<T>) () -> {
				BundleContext context = plugin.getBundle().getBundleContext();
				ServiceReference<T> reference = context.getServiceReference(type);
				if (reference == null)
				{
					throw new IllegalStateException("No service registered for " + type.getName()); //$NON-NLS-1$
				}
				return context.getService(reference);
			});
		}
	}
}
