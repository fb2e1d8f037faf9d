package com.sun.management.viper.services;

import java.io.Serializable;

// encapsulates the information required by the launch service
public interface LaunchInfo extends Serializable {

    public String getType();

    public void setType(String type);
    
    public String[] getParameters();

    public void setParameters(String[] parameters);

    public String getCommand();
    
    public void setCommand(String command);

    public String[] getEnvs();

    public void setEnvs(String[] command);

    // returns the user name
    public String getUserName();

}
