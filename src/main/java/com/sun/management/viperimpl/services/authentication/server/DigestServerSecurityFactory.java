/*
 * Builds one digest flavor and one template server context from configuration properties, and sets
 * up DigestSecurityUtil with the chosen security provider and algorithms. getAuthFlavor and
 * getServerSecurityContext hand out fresh copies of those templates, so init must run first;
 * before it, both return null.
 */
package com.sun.management.viperimpl.services.authentication.server;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.services.authentication.DigestAuthFlavor;
import com.sun.management.viperimpl.services.authentication.DigestSecurityUtil;

import java.security.Provider;
import java.security.Security;
import java.util.Properties;

/**
 * Implements the DigestServerSecurityFactory
 *
 */
public class DigestServerSecurityFactory implements ServerSecurityFactory {

    /**
     * Set only at the end of a successful init; callers receive copies, never these objects.
     */
    private DigestAuthFlavor initDaf;
    private DigestServerSecurityContext initSsc;

    public AuthenticationFlavor getAuthFlavor()
            throws AuthenticationException {
        AuthenticationFlavor af = null;
        if (initDaf != null) {
            af = initDaf.newCopy();
        }
        return af;
    }

    public ServerSecurityContext getServerSecurityContext()
            throws AuthenticationException {
        ServerSecurityContext ssc = null;
        if (initSsc != null) {
            ssc = initSsc.newCopy();
        }

        return ssc;
    }

    /**
     * A property that is absent keeps the DigestAuthFlavor default. If the provider is not
     * installed, init throws before the templates are replaced, so an earlier configuration stays
     * in use.
     */
    public void init(Properties properties)
            throws AuthenticationException {
        DigestAuthFlavor daf = new DigestAuthFlavor();

        String provider = "SUN";
        String algo;

        int maxRetries = 0;
        long heartbeatPeriod = -1;

        boolean verify = false;

        boolean integrity = false;

        if (properties != null) {
            algo = properties.getProperty("auth.digest.provider");
            if (algo != null)
                provider = algo;
            algo = properties.getProperty("auth.digest.digest.algo");
            if (algo != null)
                daf.setDigestAlgorithm(algo);
            algo = properties.getProperty("auth.digest.sign.algo");
            if (algo != null)
                daf.setSignatureAlgorithm(algo);
            algo = properties.getProperty("auth.digest.key.algo");
            if (algo != null)
                daf.setKeyGenerationAlgorithm(algo);
            algo = properties.getProperty("auth.digest.key.strength");
            // A non-numeric or non-positive value, such as "abc" or "-5", leaves the default key
            // strength.
            if (algo != null) {
                int keysize = 0;
                try {
                    keysize = (new Integer(algo)).intValue();
                } catch (Exception e) {
                    keysize = 0;
                }
                if (keysize > 0)
                    daf.setKeyStrength(keysize);
            }

            algo = properties.getProperty("auth.retry.max");
            // Unparsable values are ignored. A retry count or period of zero or less leaves the
            // context's own defaults, by the checks at the end.
            if (algo != null) {
                try {
                    maxRetries = Integer.parseInt(algo);
                } catch (NumberFormatException nfe) {
                }
            }
            algo = properties.getProperty("auth.heartbeat.period");
            if (algo != null) {
                try {
                    // The configured number is multiplied by 1000, so "30" gives 30000.
                    heartbeatPeriod = 1000l * Long.parseLong(algo);
                } catch (NumberFormatException nfe) {
                }
            }
            // Only the text "on", in any letter case, turns these switches on.
            algo = properties.getProperty("auth.msg.verify");
            if (algo != null && algo.equalsIgnoreCase("on"))
                verify = true;
            algo = properties.getProperty("auth.digest.msg.integrity");
            if (algo != null && algo.equalsIgnoreCase("on"))
                integrity = true;
        }

        Provider prov = Security.getProvider(provider);
        if (prov == null) {
            Debug.trace("Authentication Service", Debug.ERROR,
                    "Security provider not installed: " +
                            provider, null);
            throw new AuthenticationException("Security provider not installed: ", provider);
        }

        // Passes the flavor's final algorithm settings, defaults included, so the shared utility
        // matches what clients are checked against.
        DigestSecurityUtil.initialize(prov,
                daf.getDigestAlgorithm(),
                daf.getSignatureAlgorithm(),
                daf.getKeyGenerationAlgorithm(),
                daf.getKeyStrength());

        initDaf = daf;
        initSsc = new DigestServerSecurityContext(initDaf);
        initSsc.setVerify(verify);
        if (integrity)
            initSsc.setIntegrity();

        if (maxRetries > 0)
            initSsc.setMaxRetries(maxRetries);
        if (heartbeatPeriod > 0)
            initSsc.setHeartbeatPeriod(heartbeatPeriod);
    }
}
