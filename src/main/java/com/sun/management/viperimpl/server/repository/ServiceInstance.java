package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.VIdentity;
import com.sun.management.viperimpl.ServiceAgent;
import com.sun.management.viperimpl.ServiceContainer;
import com.sun.management.viperimpl.VCallerImpl;

import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteStub;
import java.util.Date;
import java.util.Vector;

/**
 * Keeps the status of a service clone: its container, its agent and
 * the users currently referencing it.
 */

public class ServiceInstance
{
    /**
     * users holds each caller at most once, since newAgent adds a user only if no equal VIdentity
     * is present. The constructor's caller, if not null, becomes the first entry.
     */
    private ServiceContainer container = null;
    private ServiceAgent agent = null;
    private Vector users = null;
    private Date createdTime = null;
    private RemoteStub stub = null;

    public ServiceInstance(ServiceContainer container, ServiceAgent agent, VCallerImpl caller)
    {
        this.container = container;
        this.agent = agent;
        try
        {
            // Agents are given this stub rather than the container, so they reach the container
            // through RMI. If the conversion throws, the error is only printed, stub stays null
            // and later agents get a null container.
            stub = (RemoteStub)RemoteObject.toStub(this.container);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        users = new Vector();
        if (caller != null)
            users.addElement(caller);
        createdTime = new Date();
    }


    /**
     * Get all the users which are currently referencing this service
     * @return An array of user identifier
     */
    public VCallerImpl[] getAllUsers()
    {
        VCallerImpl[] theUsers = new VCallerImpl[users.size()];
        for (int num = 0; num < theUsers.length; num ++)
            theUsers[num] = (VCallerImpl)users.elementAt(num);
        return theUsers;
    }

    /**
     * @return The clone that is held by this object
     */
    protected ServiceContainer getContainer()
    {
        return container;
    }

    /**
     * @return The time this clone is created
     */
    public Date getCreatedTime()
    {
        // Hands out a copy so callers cannot change the stored creation time.
        return (Date) createdTime.clone();
    }

    /**
     * @return The last time this clone was accessed
     */
    public Date getLastAccessTime()
    {
        return container.getLastAccessTime();
    }

    /**
     * @return The user that last accessed this clone
     */
    public VIdentity getLastAccessUser()
    {
        return container.getLastAccessId();
    }

    /**
     * Record the new user and return a new agent to the caller
     */
    protected ServiceAgent newAgent(VCallerImpl user)
    {
        ServiceAgent newAgent = null;

        if (user != null)
        {
            int num = 0;
            for (; num < users.size(); num ++)
            {
                // Users are matched by equals, not by reference.
                if (((VIdentity)user).equals((VIdentity)users.elementAt(num)))
                {
                    break;
                }
            }
            if (num == users.size())
                users.addElement(user);

            // Create new agent
            try
            {
                Class agentClass = agent.getClass();
                // Each agent is a fresh instance of the first agent's own class, so that class
                // needs an accessible no-argument constructor.
                newAgent = (ServiceAgent)agentClass.newInstance();
                newAgent.setContainer(stub);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }
        return newAgent;
    }
}
