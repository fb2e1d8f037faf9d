// Stand-in for the OpenCard Framework: a class named by the system property
// OpenCard.loaderClassName that puts the OpenCard.* settings into the system properties.
package opencard.core.util;

public interface OpenCardConfigurationProvider {
    void loadProperties() throws Exception;
}
