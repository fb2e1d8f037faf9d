package com.sun.management.viperimpl.services.authentication.client;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.services.authentication.AuthenticationLoginException;
import com.sun.management.viperimpl.services.authentication.AuthenticationPrincipal;
import com.sun.management.viperimpl.services.authentication.ConfirmSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestAuthFlavor;
import com.sun.management.viperimpl.services.authentication.DigestAuthenticatorSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestConfirmSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestMessageSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestResponseSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestSecurityUtil;
import com.sun.management.viperimpl.services.authentication.RequestSecurityToken;
import com.sun.management.viperimpl.services.authentication.ResponseSecurityToken;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.security.Security;

import org.apache.commons.codec.digest.UnixCrypt;

/**
 * The client side of the digest flavor, the counterpart of DigestServerSecurityContext: it
 * makes the request and authenticator tokens of the login, checks the server's confirmation,
 * and signs each later call with a message token.
 */
public class DigestClientSecurityContext extends ClientSecurityContext {

    private byte serverchg[] = null;    // from server
    private byte clientchg[] = null;    // to server
    private byte hashpswd[] = null;     // crypt(3) hash of the password with the server's salt
    private byte sessionkey[] = null;   // session key
    private boolean integrity = false;

    public DigestClientSecurityContext(DigestAuthFlavor flavor)
            throws AuthenticationException {
        super(flavor);
        DigestSecurityUtil.initialize(Security.getProvider(DigestAuthFlavor.AUTH_DIGEST_PROVIDER_DFLT),
                flavor.getDigestAlgorithm(),
                flavor.getSignatureAlgorithm(),
                flavor.getKeyGenerationAlgorithm(),
                flavor.getKeyStrength());
    }

    /**
     * First step: the request naming the user (and role, if any).
     */
    public RequestSecurityToken createRequestToken(AuthenticationPrincipal principal) {
        setAuthPrincipal(principal);
        setAuthState(SecurityToken.AUTH_STATE_REQ);
        return new RequestSecurityToken(getAuthFlavor(), principal);
    }

    /**
     * Second step: from the server's challenge and salt, the password's hash keys the
     * encrypted password, the authenticator digest and the session key.
     */
    public DigestAuthenticatorSecurityToken createAuthenticatorToken(ResponseSecurityToken rst,
                                                                     String password)
            throws AuthenticationException {
        if (!(rst instanceof DigestResponseSecurityToken))
            throw new AuthenticationException("EXSS_BRT");
        DigestResponseSecurityToken drst = (DigestResponseSecurityToken) rst;
        byte pswd[] = (password == null) ? new byte[0] : password.getBytes();
        if (pswd.length < 1 || pswd.length > MAX_PASSWORD_SIZE)
            throw new AuthenticationLoginException("EXSS_BEP");

        setSecurityId(drst.getSecurityId());
        serverchg = drst.getChallenge();
        hashpswd = UnixCrypt.crypt(password, new String(drst.getPasswordSalt())).getBytes();
        byte sk[] = DigestSecurityUtil.generateDigest(serverchg, hashpswd, null);

        byte clientkey[] = new byte[PUBLIC_KEY_SIZE];
        DigestSecurityUtil.getRandomBytes(clientkey);
        clientchg = new byte[DIGEST_CHALLENGE_SIZE];
        DigestSecurityUtil.getRandomBytes(clientchg);
        sessionkey = DigestSecurityUtil.getSessionKey();

        DigestAuthenticatorSecurityToken dast = new DigestAuthenticatorSecurityToken(getSecurityId());
        dast.setMessageDigest(DigestSecurityUtil.encryptPassword(sk, pswd));
        dast.setAuthenticatorDigest(DigestSecurityUtil.generateDigest(dast.getMessageDigest(), clientkey, pswd));
        dast.setClientKey(clientkey);
        dast.setChallenge(clientchg);
        dast.setSessionDigest(DigestSecurityUtil.encryptDigest(sessionkey, sk));
        for (int i = 0; i < pswd.length; i++)
            pswd[i] = 0;
        setAuthState(SecurityToken.AUTH_STATE_AUTH);
        return dast;
    }

    /**
     * Last step: the server proves it knows the password's hash by digesting its result
     * message with our challenge.
     */
    public void verifyConfirmToken(ConfirmSecurityToken cst) throws AuthenticationException {
        if (!(cst instanceof DigestConfirmSecurityToken))
            throw new AuthenticationException("EXSS_BCT");
        DigestConfirmSecurityToken dcst = (DigestConfirmSecurityToken) cst;
        String result = dcst.getResultMessage();
        byte expected[] = DigestSecurityUtil.generateDigest(clientchg, hashpswd,
                result == null ? null : result.getBytes());
        if (!DIGEST_RESULT_MESSAGE.equals(result)
                || !DigestSecurityUtil.compareDigests(expected, dcst.getMessageDigest()))
            throw new AuthenticationException("EXSS_BCT");
        integrity = dcst.isIntegrityRequired();
        setHeartbeatPeriod(dcst.getHeartbeatPeriod());
        setAuthState(SecurityToken.AUTH_STATE_DONE);
    }

    /**
     * The token of one call: the server's challenge, or with integrity the digest of the call's
     * parameters, transformed with the session key.
     */
    public DigestMessageSecurityToken generateMessageToken(Object argv[])
            throws AuthenticationException {
        if (getAuthState() != SecurityToken.AUTH_STATE_DONE)
            throw new AuthenticationException("EXSS_VBA");
        byte digest[] = serverchg;
        if (integrity && argv != null && argv.length > 0)
            digest = DigestSecurityUtil.generateDigest(argv);
        DigestMessageSecurityToken dmst = new DigestMessageSecurityToken(getSecurityId());
        dmst.setDigest(DigestSecurityUtil.encryptDigest(digest, sessionkey));
        return dmst;
    }
}
