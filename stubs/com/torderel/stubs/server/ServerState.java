package com.torderel.stubs.server;

import com.torderel.stubs.reader.ReaderCrypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The server stand-in's memory, shared by all its calls: accounts, sessions, login failures and
 * captcha answers. Tests (and later the register call) create accounts with addAccount.
 * Calls synchronize on this object.
 */
public final class ServerState {

    /** An account. The password is kept as the client sends it: upper-hex MD5 of its bytes. */
    public static final class Account {
        public final String userId;
        public final String userAccount;
        public String passwordHash;
        public String userMob;

        Account(String userId, String userAccount, String passwordHash, String userMob) {
            this.userId = userId;
            this.userAccount = userAccount;
            this.passwordHash = passwordHash;
            this.userMob = userMob;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Integer> loginFailures = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private int nextUserId = 10001;

    // ---- Card readers: bound to whom, since when (AuthCalls binds; unbinding and lists read it too) ----

    /** A card reader the server knows; boundTo is null while it is bound to nobody. */
    public static final class Reader {
        public final String id;
        public Account boundTo;
        public String bindTime;

        Reader(String id) {
            this.id = id;
        }
    }

    /** Reader id -> reader. The server knows the stand-in's reader (ReaderCrypto) from the start. */
    public final Map<String, Reader> readers = new HashMap<>(Map.of(ReaderCrypto.READER_ID, new Reader(ReaderCrypto.READER_ID)));

    /** Partners, orders, work keys and each session's reader: see PayState (AuthCalls, PayCalls). */
    public final PayState pay = new PayState();

    public synchronized Account addAccount(String userAccount, String password, String userMob) {
        Account account = new Account(String.valueOf(nextUserId++), userAccount, md5Hex(password), userMob);
        accounts.put(userAccount, account);
        return account;
    }

    public synchronized Account account(String userAccount) {
        return accounts.get(userAccount);
    }

    /** Opens a session for the account; returns its sesskey. */
    public synchronized String openSession(Account account) {
        String sesskey = randomHex(16);
        sessions.put(sesskey, account);
        return sesskey;
    }

    /** The account of a session, null when the sesskey is unknown. */
    public synchronized Account session(String sesskey) {
        return sesskey == null ? null : sessions.get(sesskey);
    }

    public synchronized int loginFailures(String userAccount) {
        return loginFailures.getOrDefault(userAccount, 0);
    }

    synchronized void setLoginFailures(String userAccount, int count) {
        loginFailures.put(userAccount, count);
    }

    /** A new captcha for an owner (an account, or a cookie session); returns its answer. */
    synchronized String newCaptcha(String owner) {
        String answer = String.valueOf(1000 + random.nextInt(9000));
        captchas.put(owner, answer);
        return answer;
    }

    /** The answer of the owner's current captcha, as a reader of its image would see it. */
    public synchronized String captcha(String owner) {
        return captchas.get(owner);
    }

    /** Checks an answer against the owner's captcha, which is used up either way. */
    synchronized boolean checkCaptcha(String owner, String answer) {
        String expected = captchas.remove(owner);
        return expected != null && expected.equals(answer);
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    public static String md5Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
