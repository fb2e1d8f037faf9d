/*
 * Holds one ServiceProvider bean and runs its lifecycle as a state machine in beanstatus: 0 idle,
 * 1 initialized, 2 started. init, start, stop and destroy move the bean one step and skip calls
 * that would repeat a step or run out of order. create first undoes whatever state the bean is in,
 * then runs setContext, init and start again. The lifecycle methods log and swallow any failure
 * except CriticalStopException, but create has no such guard.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceContext;
import com.sun.management.viper.ServiceInfrastructure;
import com.sun.management.viper.ServiceProvider;
import com.sun.management.viper.util.Debug;

import java.rmi.RemoteException;

/**
 *	Contains a single unicast JavaBean
 */
public abstract class UnicastContainer extends ServiceContainer
{
	/**
	 * Subclasses set this. While it is null the lifecycle methods do nothing and create throws
	 * ServiceNotFound.
	 */
	protected ServiceProvider bean = null;
	// 0 = idle, 1 = initialized, 2 = started
	private int beanstatus = 0;

	protected UnicastContainer() throws RemoteException
	{
		super();
	}
	public Service create(ServiceInfrastructure infrastructure, ServiceContext context) throws CriticalStopException
	{
		if (bean == null) throw new CriticalStopException("ServiceNotFound");
		if (!(bean instanceof Service)) throw new CriticalStopException("InvalidServiceImpl");
		
		// The current state is undone before the bean is set up again. From status 2 this means
		// stop then destroy, so each create returns a bean that was just started.
		if (beanstatus == 1) bean.destroy();
		else if (beanstatus == 2)
		{
			bean.stop();
			bean.destroy();
		}

		bean.setContext(context);
		bean.init(infrastructure);
		bean.start();
		beanstatus = 2;
		
		return(Service)bean;
	}
	public void destroy() throws CriticalStopException
	{
		if(bean != null)
		{
			try
			{
				// Status 0 has nothing to undo. From 2 the bean is stopped before it is destroyed,
				// the reverse of init then start.
				if (beanstatus==0) return;
				if (beanstatus==2) bean.stop();
				bean.destroy();
				beanstatus = 0;
			}
			catch(Throwable t)
			{
				// stifle any `normal' errors:
				if (t instanceof CriticalStopException)
					throw (CriticalStopException) t;
				// beanstatus is set only after every step succeeds, so after a logged failure it
				// keeps its old value.
				Debug.trace("UnicastContainer", Debug.ERROR, "failed to destroy service " + bean + ":" + t.getMessage(), null);
			}
		}
	}
	protected int getBeanStatus()
	{
		return this.beanstatus;
	}
	public void init(ServiceInfrastructure infrastructure) throws CriticalStopException
	{
		super.init(infrastructure);
		if(bean != null)
		{
			try
			{
				// Running init again from status 1 or 2 first undoes the bean, so init is not
				// applied twice without a destroy in between.
				if (beanstatus == 1) bean.destroy();
				else if (beanstatus==2)
				{
					bean.stop();
					bean.destroy();
				}

				bean.init(infrastructure);
				beanstatus = 1;
			}
			catch(Throwable t)
			{
				// stifle any `normal' errors:
				if (t instanceof CriticalStopException)
					throw (CriticalStopException) t;
				Debug.trace("UnicastContainer", Debug.ERROR, "failed to init service " + bean + ":" + t.getMessage(), null);
			}
		}
	}

	/**
	 * Only the contained bean causes teardown. Any other Service is ignored.
	 */
	public void remove(Service s) throws CriticalStopException
	{
		if (s==bean) destroy();
	}
	public void start() throws CriticalStopException
	{
		if(bean != null)
		{
			try
			{
				// A start before init is refused with a trace, not an exception.
				if (beanstatus==0)
				{
					Debug.trace("UnicastContainer", Debug.INFORMATION, 
						"Error: start is called before init(), service won't be started.", null);
					return;
				}

				if (beanstatus==2) return;
				bean.start();
				beanstatus = 2;
			}
			catch(Throwable t)
			{
				// stifle any `normal' errors:
				if (t instanceof CriticalStopException)
					throw (CriticalStopException) t;
				Debug.trace("UnicastContainer", Debug.ERROR, "failed to start service " + bean + ":" + t.getMessage(), null);
			}
		}
	}
	public void stop() throws CriticalStopException
	{
		if(bean != null)
		{
			try
			{
				if (beanstatus==0) return;
				if (beanstatus==1) return;
				bean.stop();
				beanstatus = 1;
			}
			catch(Throwable t)
			{
				// stifle any `normal' errors:
				if (t instanceof CriticalStopException)
					throw (CriticalStopException) t;
				Debug.trace("UnicastContainer", Debug.ERROR, "failed to stop service " + bean + ":" + t.getMessage(), null);
			}
		}
	}
}
