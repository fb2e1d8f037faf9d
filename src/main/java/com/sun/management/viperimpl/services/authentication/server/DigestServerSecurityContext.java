/*
 * Runs the server half of a two-round digest login, then checks per-message digests for the
 * session. verifyRequestToken clears any earlier login state, looks up the named account's stored
 * password hash and account data, and answers with a fresh random server challenge, the salt and a
 * random server key. verifyAuthenticatorToken uses that challenge and the stored hash to decrypt
 * the client's password, derive the session key and check the authenticator digest. It then calls
 * doPamAuthentication and returns a confirm token with the user's roles. After that,
 * verifyMessageToken uses the session key, and decryptPassword is allowed.
 */
package com.sun.management.viperimpl.services.authentication.server;

import com.sun.management.viper.VException;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;
import com.sun.management.viper.services.AuthenticationMessageException;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.services.authentication.AuthenticationLoginException;
import com.sun.management.viperimpl.services.authentication.AuthenticationPrincipal;
import com.sun.management.viperimpl.services.authentication.AuthenticationUtil;
import com.sun.management.viperimpl.services.authentication.AuthenticatorSecurityToken;
import com.sun.management.viperimpl.services.authentication.ConfirmSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestAuthFlavor;
import com.sun.management.viperimpl.services.authentication.DigestAuthenticatorSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestConfirmSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestMessageSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestResponseSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestSecurityUtil;
import com.sun.management.viperimpl.services.authentication.MessageSecurityToken;
import com.sun.management.viperimpl.services.authentication.RequestSecurityToken;
import com.sun.management.viperimpl.services.authentication.ResponseSecurityToken;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.net.InetAddress;

/**
 * Implements the DigestServerSecurityContext
 *
 */
public class DigestServerSecurityContext extends ServerSecurityContext {

    // Client username and password

    private String username = null;             // client username

    /**
     * Set from AuthenticationUtil.hashPassword over the decrypted password in
     * verifyAuthenticatorToken; cleared on each later failed check and on a new request.
     */
    private String userpswd = null;             // user password (hashed form)

    // Shared secret between client and server

    private byte clientkey[] = null;            // from client

    /**
     * Random challenge made by verifyRequestToken. With hashpswd it derives the key that decrypts
     * client data, and it is the expected digest in verifyMessageToken when no message digest
     * applies.
     */
    private byte serverchg[] = null;    // from server

    private byte clientchg[] = null;    // from client

    /**
     * Made in verifyAuthenticatorToken by passing the client's session digest through
     * encryptDigest with the derived key; every message digest goes through it before comparing.
     */
    private byte sessionkey[] = null;   // session key

    /**
     * Bytes of the account's stored password hash; salt holds its first two characters.
     */
    private byte hashpswd[] = null;             // user's password hash

    private byte salt[] = null;                 // salt

    private boolean signing;

    private boolean integrity = false;
    /**
     * Lowercase hex digit table indexed by a nibble value from 0 to 15.
     */
    private static final char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Creates a context for the given digest flavor.
     */

    public DigestServerSecurityContext(DigestAuthFlavor flavor)
            throws AuthenticationException {
        super(flavor);
    }

    /**
     * Allowed only once the login has reached the done state; otherwise it throws EXSS_NAX. The
     * key is rebuilt the same way as in verifyAuthenticatorToken, as the digest of serverchg and
     * hashpswd, so both fields must still hold this login's values. A decryption failure becomes
     * EXSS_BEP, and the bytes are decoded with the platform default charset.
     */
    public String decryptPassword(byte encpswd[])
            throws AuthenticationException {
        if (this.getAuthState() != SecurityToken.AUTH_STATE_DONE)
            throw new AuthenticationException("EXSS_NAX", "encryptPassword");

        byte sk[] = DigestSecurityUtil.generateDigest(serverchg, hashpswd, null);
        byte pswd[];

        try {
            pswd = DigestSecurityUtil.decryptPassword(sk, encpswd);
        } catch (VException ve) {
            throw new AuthenticationException("EXSS_BEP");
        }

        String s = new String(pswd);
        return s;
    }

    public byte[] getClientKey() {
        return clientkey;
    }

    /**
     * True only when setIntegrity was called and isVerify() also holds; with verify off, messages
     * are checked against the server challenge only.
     */
    public boolean isIntegrityRequired() {
        return (integrity & isVerify());
    }

    /**
     * Builds a fresh context with the same flavor, then copies the inherited attributes plus the
     * digest fields; sessionkey and username are not carried over. The factory uses this to give
     * each caller its own context from one template. Every setter used here copies its array
     * except setClientKey, which shares the reference.
     */
    public ServerSecurityContext newCopy()
            throws AuthenticationException {
        DigestServerSecurityContext ssc
                = new DigestServerSecurityContext(
                (DigestAuthFlavor) getAuthFlavor());
        super.copyAttrs(ssc);
        ssc.setClientKey(clientkey);
        ssc.setServerChallenge(serverchg);
        ssc.setClientChallenge(clientchg);
        ssc.setPasswordHash(hashpswd);
        ssc.setPasswordSalt(salt);
        ssc.setUserPassword(userpswd);
        if (integrity) {
            ssc.setIntegrity();
        }
        return ssc;
    }

    /**
     * Stores a private copy, so later changes to the caller's array do not reach this context;
     * null clears the field. The other array setters below follow the same pattern, except
     * setClientKey.
     */
    public void setClientChallenge(byte b[]) {
        if (b != null) {
            clientchg = new byte[b.length];
            System.arraycopy(b, 0, clientchg, 0, b.length);
        } else
            clientchg = null;
    }

    public void setClientKey(byte b[]) {
        clientkey = b;
    }

    public void setIntegrity() {
        integrity = true;
    }

    public void setPasswordHash(byte b[]) {
        if (b != null) {
            hashpswd = new byte[b.length];
            System.arraycopy(b, 0, hashpswd, 0, b.length);
        } else
            hashpswd = null;
    }

    public void setPasswordSalt(byte sl[]) {
        if (sl != null) {
            salt = new byte[sl.length];
            System.arraycopy(sl, 0, salt, 0, sl.length);
        } else
            salt = null;
    }

    public void setServerChallenge(byte b[]) {
        if (b != null) {
            serverchg = new byte[b.length];
            System.arraycopy(b, 0, serverchg, 0, b.length);
        } else
            serverchg = null;
    }

    public void setUserPassword(String pswd) {
        if (pswd != null)
            userpswd = new String(pswd);
        else
            userpswd = null;
    }

    /**
     * Converts binary digest into ASCII string for display purpose.
     */
    private String toHex(byte buf[]) {
        // Each byte becomes two hex digits, high nibble first. For byte -1 (0xFF), the shift gives
        // -1, and masking with 0x0F gives 15, so the output is "ff"; 0x3A gives "3a".
        if (buf == null)
            return "(null)";
        if (buf.length == 0)
            return "(empty)";

        StringBuffer result = new StringBuffer(2 * buf.length);

        for (int i = 0; i < buf.length; i++) {
            result.append(hex[(buf[i] >> 4) & 0x0F]);
            result.append(hex[buf[i] & 0x0F]);
        }

        return result.toString();
    }

    /**
     * Returns true only when the client's flavor is a DigestAuthFlavor with auth type 0, and its
     * digest, signature and key-generation algorithms and key strength match the server's. A
     * mismatch is logged with the client and server values, and a false result is also traced as a
     * warning.
     */
    public boolean verifyAuthFlavor(AuthenticationFlavor taf)
            throws AuthenticationException {
        boolean result = false;
        boolean first = true;
        boolean second = true;
        DigestAuthFlavor saf = null;
        DigestAuthFlavor caf = null;

        // A failed cast leaves first false, so the loop below never runs and the result stays
        // false.
        try {
            caf = (DigestAuthFlavor) taf;
        } catch (Exception e) {
            first = false;
            writeLog(AUTH_LOG_ERROR,
                    "LMS_SecurityError",
                    "LMD_AuthTypeMismatch",
                    taf.getAuthTypeName(),
                    "Digest");
        }
        saf = (DigestAuthFlavor) getAuthFlavor();

        // Runs at most once, because first is cleared at the top and each continue then ends the
        // loop. Only the first mismatch, in the order written, is logged.
        while (first && second) {
            first = false;
            if (caf.getAuthType() != 0) {
                writeLog(AUTH_LOG_ERROR,
                        "LMS_SecurityError",
                        "LMD_AuthTypeMismatch",
                        caf.getAuthTypeName(),
                        "Digest");
                second = false;
                continue;
            }

            if (!saf.getDigestAlgorithm().equals(caf.getDigestAlgorithm())) {
                writeLog(AUTH_LOG_ERROR,
                        "LMS_SecurityError",
                        "LMD_DigestAlgoMismatch",
                        caf.getDigestAlgorithm(),
                        saf.getDigestAlgorithm());
                second = false;
                continue;
            }

            if (!saf.getSignatureAlgorithm().equals(caf.getSignatureAlgorithm())) {
                writeLog(AUTH_LOG_ERROR,
                        "LMS_SecurityError",
                        "LMD_SignAlgoMismatch",
                        caf.getSignatureAlgorithm(),
                        saf.getSignatureAlgorithm());
                second = false;
                continue;
            }

            if (!saf.getKeyGenerationAlgorithm().equals(caf.getKeyGenerationAlgorithm())) {
                writeLog(AUTH_LOG_ERROR,
                        "LMS_SecurityError",
                        "LMD_KeyAlgoMismatch",
                        caf.getKeyGenerationAlgorithm(),
                        saf.getKeyGenerationAlgorithm());
                second = false;
                continue;
            }

            if (saf.getKeyStrength() != caf.getKeyStrength()) {
                writeLog(AUTH_LOG_ERROR,
                        "LMS_SecurityError",
                        "LMD_KeySizeMismatch",
                        (new Integer(caf.getKeyStrength())).toString(),
                        (new Integer(saf.getKeyStrength())).toString());
                second = false;
                continue;
            }

            result = true;
        }

        if (result == false)
            Debug.trace("Authentication Service", Debug.WARNING,
                    "Authentication flavor mismatch", null);

        return result;
    }

    /**
     * Second round of the login; verifyRequestToken must have run first, since serverchg and
     * hashpswd come from it. Each failure clears the login fields set so far, logs the principal
     * with its role if any, and throws AuthenticationLoginException; password failures are also
     * audited. On success the state becomes done.
     */
    public ConfirmSecurityToken verifyAuthenticatorToken(AuthenticatorSecurityToken tast)
            throws AuthenticationException {
        DigestAuthenticatorSecurityToken dast = null;

        try {
            dast = (DigestAuthenticatorSecurityToken) tast;
        } catch (Exception e) {
            writeLog(AUTH_LOG_ERROR,
                    "LMS_SecurityError",
                    "LMD_BadAuthToken");
            throw new AuthenticationException("EXSS_BAT");
        }

        byte digest[] = dast.getMessageDigest();
        byte ast[] = dast.getAuthenticatorDigest();
        byte sast[] = dast.getSessionDigest();
        byte digestBuffer[];
        clientchg = dast.getChallenge();
        clientkey = dast.getClientKey();

        AuthenticationPrincipal ap = getAuthPrincipal();

        DigestConfirmSecurityToken dcst;

        Debug.trace("Authentication Service", Debug.INFORMATION,
                "Verifying authenticator...", null);
        Debug.trace("Authentication Service", Debug.INFORMATION,
                "   msg digest=" + toHex(digest), null);
        Debug.trace("Authentication Service", Debug.INFORMATION,
                "   auth digest=" + toHex(ast), null);
        Debug.trace("Authentication Service", Debug.INFORMATION,
                "   sess digest=" + toHex(sast), null);
        Debug.trace("Authentication Service", Debug.INFORMATION,
                "   client chal=" + toHex(clientchg), null);

        // This derived key both decrypts the client's message digest and produces the session key.
        byte sk[] = DigestSecurityUtil.generateDigest(serverchg, hashpswd,
                null);

        try {
            // The decrypted bytes are the client's password. It is hashed into userpswd and later
            // passed, unhashed, to doPamAuthentication. A failure here is reported and audited as
            // a bad password.
            digestBuffer = DigestSecurityUtil.decryptPassword(sk, digest);
        } catch (VException ve) {
            Debug.trace("Authentication Service", Debug.WARNING, "Authentication Failed! (1)", ve);
            clientkey = null;
            String role = ap.getUserName();
            if (ap.getRoleName() != null)
                role = role + " (in role " + ap.getRoleName() + ")";
            writeLog(AUTH_LOG_INFO,
                    "LMS_LoginFailed",
                    "LMD_LoginBadPwd",
                    role,
                    getClientHost());
            auditBadPasswd(getClientHost(), ap.getName());
            throw new AuthenticationLoginException();
        }
        userpswd = AuthenticationUtil.hashPassword(new String(digestBuffer));
        try {
            sessionkey = DigestSecurityUtil.encryptDigest(sast, sk);
        } catch (VException ve) {
            Debug.trace("Authentication Service", Debug.WARNING, "Authentication Failed! (2)", ve);
            clientkey = null;
            username = null;
            userpswd = null;
            String role = ap.getUserName();
            if (ap.getRoleName() != null)
                role = role + " (in role " + ap.getRoleName() + ")";
            writeLog(AUTH_LOG_INFO,
                    "LMS_LoginFailed",
                    "LMD_DecryptSKeyFailed",
                    role);
            throw new AuthenticationLoginException();
        }

        // verify the authenticator digest, then clear the decrypted password

        byte authDigest[] = DigestSecurityUtil.generateDigest(digest,
                clientkey,
                digestBuffer);
        // Zeroing must come after the authenticator digest is built, because the password bytes
        // are one of its inputs.
        for (int i = 0; i < digestBuffer.length; i++)
            digestBuffer[i] = 0;

        // The stored authenticator must equal the digest of the message digest, client key and
        // decrypted password; a mismatch is audited as a bad password.
        if (!DigestSecurityUtil.compareDigests(ast, authDigest)) {
            Debug.trace("Authentication Service", Debug.WARNING, "Authentication Failed! (3)", null);
            clientkey = null;
            username = null;
            userpswd = null;
            sessionkey = null;
            String role = ap.getUserName();
            if (ap.getRoleName() != null)
                role = role + " (in role " + ap.getRoleName() + ")";
            writeLog(AUTH_LOG_INFO,
                    "LMS_LoginFailed",
                    "LMD_LoginBadPwd",
                    role,
                    getClientHost());
            auditBadPasswd(getClientHost(), ap.getName());
            throw new AuthenticationLoginException();
        }

        Debug.trace("Authentication Service", Debug.INFORMATION,
                "Authenticator digest is verified!", null);

        // alias is null when the login name equals the principal's user name; otherwise that user
        // name is passed. For example, login "a" with principal user "a" gives null, and with "b"
        // gives "b".
        String alias = (username.equals(ap.getUserName())) ? null :
                ap.getUserName();
        // A nonzero result fails the login. It is logged as another cause, not as a bad password,
        // and is not audited.
        if (AuthenticationLibrary.doPamAuthentication(username, alias,
                AuthenticationUtil.unhashPassword(userpswd)) != 0) {
            Debug.trace("Authentication Service", Debug.WARNING, "Authentication Failed! (4)", null);
            clientkey = null;
            username = null;
            userpswd = null;
            sessionkey = null;
            String role = ap.getUserName();
            if (ap.getRoleName() != null)
                role = role + " (in role " + ap.getRoleName() + ")";
            writeLog(AUTH_LOG_INFO,
                    "LMS_LoginFailed",
                    "LMD_LoginBadOthers",
                    role,
                    getClientHost());
            throw new AuthenticationLoginException();
        }

        Debug.trace("Authentication Service", Debug.INFORMATION,
                "User authenticated to Solaris", null);

        // The reply digest covers the client's own challenge, the stored hash and the literal
        // "success", which ties it to this client's authenticator.
        String resultMessage = "success";
        digestBuffer = resultMessage.getBytes();

        digestBuffer = DigestSecurityUtil.generateDigest(clientchg,
                hashpswd,
                digestBuffer);

        Debug.trace("Authentication Service", Debug.INFORMATION,
                "   result digest=" + toHex(digestBuffer), null);

        AuthenticationPrincipal roles[] = null;

        // One principal is made per role name; if getRoleNames returns null, the token carries a
        // null role array.
        String rolearray[] = AuthenticationLibrary.getRoleNames(username);
        if (rolearray != null) {
            roles = new AuthenticationPrincipal[rolearray.length];
            String host = null;
            // If the local address lookup fails, host stays null and the roles get no host name.
            try {
                host = InetAddress.getLocalHost().getHostAddress();
            } catch (Exception e) {
            }
            for (int i = 0; i < roles.length; i++) {
                roles[i] = new AuthenticationPrincipal(AuthenticationPrincipal.AUTH_SOLARIS_USER,
                        username,
                        rolearray[i]);

                roles[i].setUserDesc(AuthenticationLibrary.getDesc(username));
                roles[i].setRoleDesc(AuthenticationLibrary.getDesc(rolearray[i]));
                if (host != null)
                    roles[i].setHostName(host);

                Debug.trace("Authentication Service", Debug.INFORMATION,
                        "role[" + i + "]=" + roles[i], null);
            }
        }
        dcst = new DigestConfirmSecurityToken(getSecurityId(), roles);
        dcst.setHeartbeatPeriod(getHeartbeatPeriod());
        dcst.setResultMessage(resultMessage);
        dcst.setMessageDigest(digestBuffer);
        if (isIntegrityRequired())
            dcst.setIntegrity();

        setAuthState(SecurityToken.AUTH_STATE_DONE);
        auditAuthSuccess(getClientHost(), username, getSecurityId());

        return dcst;
    }

    /**
     * The expected value is the server challenge, or a digest over msg when integrity is required
     * and msg holds at least one object. The client's digest is passed through encryptDigest with
     * sessionkey before comparing, so the login must have been confirmed first. A wrong token type
     * gives EXSS_BVT, a null result gives EXSS_BVD, and a mismatch gives
     * AuthenticationMessageException.
     */
    public void verifyMessageToken(MessageSecurityToken mst,
                                   Object msg[])
            throws AuthenticationException {
        DigestMessageSecurityToken dmst = null;

        try {
            dmst = (DigestMessageSecurityToken) mst;
        } catch (Exception e) {
            throw new AuthenticationException("EXSS_BVT");
        }

        byte chde[] = serverchg;
        if (isIntegrityRequired() && msg != null && msg.length > 0)
            chde = DigestSecurityUtil.generateDigest(msg);

        byte chd[] = dmst.getDigest();
        chd = DigestSecurityUtil.encryptDigest(chd, sessionkey);
        if (chd == null)
            throw new AuthenticationException("EXSS_BVD");

        Debug.trace("Authentication Service", Debug.INFORMATION,
                "Verifying message...", null);
        Debug.trace("Authentication Service", Debug.INFORMATION,
                "   server digest=" + toHex(chde), null);
        Debug.trace("Authentication Service", Debug.INFORMATION,
                "   client digest=" + toHex(chd), null);

        if (!DigestSecurityUtil.compareDigests(chde, chd))
            throw new AuthenticationMessageException();
    }

    /**
     * First round of a login. Every per-login field is cleared so nothing from an earlier attempt
     * on this context survives. A missing principal or one with a null name gives EXSS_BUI. An
     * account whose stored hash cannot be read or is blank is logged, audited as a bad user and
     * rejected. On success the account data and client host are stored.
     */
    public ResponseSecurityToken verifyRequestToken(RequestSecurityToken rst)
            throws AuthenticationException {
        clientkey = null;
        serverchg = null;
        clientchg = null;
        sessionkey = null;
        hashpswd = null;
        username = null;
        userpswd = null;
        salt = null;

        DigestResponseSecurityToken drst = null;
        RequestSecurityToken vrst = rst;
        byte challenge[] = new byte[DIGEST_CHALLENGE_SIZE];
        byte serverKey[] = new byte[PUBLIC_KEY_SIZE];

        Debug.trace("Authentication Service", Debug.INFORMATION,
                "Verifying authentication request...", null);

        String hash = null;
        int uid = -1;
        int gid = -1;
        String home = null;
        String shell = null;
        String sl = null;

        AuthenticationPrincipal authprin = vrst.getAuthPrincipal();
        if (authprin != null) {
            username = authprin.getName();
            if (username != null) {
                try {
                    // A null hash is thrown inside this try and caught just below, so it ends at
                    // the blank-hash check. If only the uid or gid parse fails, the hash is kept
                    // and the login continues with -1 for unparsed ids and null for values not yet
                    // read.
                    hash = AuthenticationLibrary.getPassword(username);
                    if (hash == null)
                        throw new AuthenticationLoginException();
                    uid = Integer.parseInt(AuthenticationLibrary.getUid(username));
                    gid = Integer.parseInt(AuthenticationLibrary.getGid(username));
                    home = AuthenticationLibrary.getHomedir(username);
                    shell = AuthenticationLibrary.getShell(username);
                } catch (Exception e) {
                    Debug.trace("Authentication Service", Debug.ERROR,
                            "cannot get user \"" + username + "\" account info", e);
                }
                if (hash == null || hash.trim().length() == 0) {
                    Debug.trace("Authentication Service", Debug.WARNING,
                            "Cannot access user password for " + username, null);
                    writeLog(AUTH_LOG_INFO,
                            "LMS_LoginFailed",
                            "LMD_LoginBadUser",
                            username,
                            vrst.getClientHost());
                    auditBadUser(vrst.getClientHost(), username);
                    throw new AuthenticationLoginException();
                }
                // The salt is the stored hash's first two characters; a hash starting "ab" gives
                // the salt "ab".
                sl = hash.substring(0, 2);
            } else {
                authprin = null;
            }
        }

        if (authprin == null) {
            Debug.trace("Authentication Service", Debug.ERROR, "Null or invalid admin principal identity", null);
            throw new AuthenticationException("EXSS_BUI");
        }
        hashpswd = hash.getBytes();
        salt = sl.getBytes();

        Debug.trace("Authentication Service", Debug.INFORMATION,
                "   Client user identity=" + username, null);

        // create the server challenge and the server key
        DigestSecurityUtil.getRandomBytes(challenge);
        // The challenge is copied out, then the scratch buffer is zeroed. The server key goes into
        // the response but is not kept in the context.
        serverchg = new byte[challenge.length];
        System.arraycopy(challenge, 0, serverchg, 0, challenge.length);
        for (int i = 0; i < challenge.length; i++)
            challenge[i] = 0;
        DigestSecurityUtil.getRandomBytes(serverKey);
        Debug.trace("Authentication Service", Debug.INFORMATION,
                "   challenge=" + toHex(serverchg), null);
        Debug.trace("Authentication Service", Debug.INFORMATION,
                "   salt=" + sl, null);

        drst = new DigestResponseSecurityToken(getSecurityId());
        drst.setChallenge(serverchg);
        drst.setPasswordSalt(salt);
        drst.setServerKey(serverKey);
        // The user is authenticated here: like its roles, it takes this host's name.
        if (authprin != null && authprin.getHostName() == null) {
            try {
                authprin.setHostName(InetAddress.getLocalHost().getHostAddress());
            } catch (Exception e) {
            }
        }
        setAuthPrincipal(authprin);
        setUid(uid);
        setGid(gid);
        setHome(home);
        setShell(shell);
        setClientHost(vrst.getClientHost());
        setAuthState(SecurityToken.AUTH_STATE_RESP);

        return drst;
    }
}
