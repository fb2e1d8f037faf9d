package com.sun.wbem.cimom.adapter.provider;

import javax.wbem.provider.CIMProvider;

/** A provider loaded through a provider protocol adapter, with the kinds of calls it takes. */
public interface ProviderAdapterIF {

    CIMProvider getProvider();

    boolean isInstanceProvider();

    boolean isPropertyProvider();

    boolean isMethodProvider();

    boolean isCIMIndicationProvider();

    boolean isEventProvider();

    boolean isAuthorizable();

    boolean isAssociatorProvider();
}
