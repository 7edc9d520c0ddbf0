package com.torderel.stubs.server;

import com.torderel.stubs.reader.ReaderCrypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's memory, shared by all its calls: accounts, sessions, login failures and
 * captcha answers; then, for the account and bind calls (AccountCalls, BindCalls, PartnerCalls),
 * SMS codes, bank cards, readers bound, partners and their payments. Tests create accounts with
 * addAccount (registerWithSms.htm too). Calls synchronize on this object.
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
    public final Map<String, Reader> readers = new LinkedHashMap<>(Map.of(ReaderCrypto.READER_ID, new Reader(ReaderCrypto.READER_ID)));

    /** Partners, orders, work keys and each session's reader: see PayState (AuthCalls, PayCalls). */
    public final PayState pay = new PayState();

    {
        pay.addPartner("test123456", "F".repeat(65));
    }

    public synchronized Account addAccount(String userAccount, String password, String userMob) {
        return register(userAccount, md5Hex(password), userMob);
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
        lastCaptcha = answer;
        return answer;
    }

    private String lastCaptcha;

    /** The answer of the captcha drawn last, whoever asked for it. */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    /** Checks an answer against the owner's captcha, which is used up either way. */
    synchronized boolean checkCaptcha(String owner, String answer) {
        String expected = captchas.remove(owner);
        return expected != null && expected.equals(answer);
    }

    // ---- The account and bind calls' state (AccountCalls, BindCalls, PartnerCalls) ----

    /** A bank card of an account, by its masked number; status 1 bound, 2 unbound. */
    public static final class Card {
        public final String cardNo;
        public String bindTime;
        public int status;

        Card(String cardNo) {
            this.cardNo = cardNo;
        }
    }

    /** A reader bound to an account. */
    public static final class ReaderBinding {
        public final String readerId;
        public final Account account;
        public final String bindTime;

        ReaderBinding(Reader reader) {
            this.readerId = reader.id;
            this.account = reader.boundTo;
            this.bindTime = reader.bindTime;
        }
    }

    /** A partner payment: the order serial and amount. */
    public static final class Payment {
        public final String ordSerial;
        public final String amount;

        Payment(String ordSerial, String amount) {
            this.ordSerial = ordSerial;
            this.amount = amount;
        }
    }

    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Account, Map<String, Card>> cards = new HashMap<>();
    /** boxId + "/" + parterId -> the random getRandoms.htm issued, until a payment uses it. */
    final Map<String, String> partnerRandoms = new HashMap<>();
    /** parterId + "/" + orderNo -> its payment. */
    final Map<String, Payment> payments = new HashMap<>();

    /** A new account, its password as the client sends it (upper-hex MD5). */
    synchronized Account register(String userAccount, String passwordHash, String userMob) {
        Account account = new Account(String.valueOf(nextUserId++), userAccount, passwordHash, userMob);
        accounts.put(userAccount, account);
        return account;
    }

    public synchronized Account accountByMobile(String userMob) {
        for (Account account : accounts.values()) {
            if (account.userMob != null && account.userMob.equals(userMob)) {
                return account;
            }
        }
        return null;
    }

    /** Ends every session of the account. */
    synchronized void closeSessions(Account account) {
        sessions.values().removeIf(account::equals);
    }

    /** "Sends" a new 6-digit code to a mobile for a tag (register, findbackpwd, ...). */
    synchronized String sendSms(String mobile, String tag) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile + "/" + tag, code);
        return code;
    }

    /** The code last sent to the mobile for the tag and not used yet, as its owner reads it. */
    public synchronized String lastSms(String mobile, String tag) {
        return smsCodes.get(mobile + "/" + tag);
    }

    /** True when the code is the mobile's unused one for the tag; a good code is used up. */
    synchronized boolean useSms(String mobile, String tag, String code) {
        return code != null && smsCodes.remove(mobile + "/" + tag, code);
    }

    /** The account's cards, bound and unbound, in the order first bound. */
    public synchronized List<Card> cards(Account account) {
        return new ArrayList<>(cards.getOrDefault(account, Map.of()).values());
    }

    synchronized Card card(Account account, String cardNo) {
        return cards.getOrDefault(account, Map.of()).get(cardNo);
    }

    /** Binds a card (its masked number) to the account now. */
    public synchronized Card bindCard(Account account, String cardNo) {
        Card card = cards.computeIfAbsent(account, a -> new LinkedHashMap<>()).computeIfAbsent(cardNo, Card::new);
        card.status = 1;
        card.bindTime = now();
        return card;
    }

    /** Binds a reader to the account now (the bindBox call's bind, or a test). */
    public synchronized ReaderBinding bindReader(String readerId, Account account) {
        Reader reader = readers.computeIfAbsent(readerId, Reader::new);
        reader.boundTo = account;
        reader.bindTime = now();
        return new ReaderBinding(reader);
    }

    /** The reader's binding, null when it is bound to nobody. */
    public synchronized ReaderBinding readerBinding(String readerId) {
        Reader reader = readers.get(readerId);
        return reader == null || reader.boundTo == null ? null : new ReaderBinding(reader);
    }

    public synchronized List<ReaderBinding> readersOf(Account account) {
        List<ReaderBinding> list = new ArrayList<>();
        for (Reader reader : readers.values()) {
            if (reader.boundTo == account) {
                list.add(new ReaderBinding(reader));
            }
        }
        return list;
    }

    synchronized void unbindReader(String readerId) {
        Reader reader = readers.get(readerId);
        reader.boundTo = null;
        reader.bindTime = null;
    }

    /** The work key (16 characters) the account's authorisation of the reader (authBox) left, or null. */
    public synchronized String workKey(Account account, String readerId) {
        return pay.workKeys.get(account.userId + "/" + readerId);
    }

    public synchronized void setWorkKey(Account account, String readerId, String workKey) {
        pay.workKeys.put(account.userId + "/" + readerId, workKey);
    }

    /** The partner's signing key; the code's test partner "test123456" is known. */
    public synchronized String partnerKey(String parterId) {
        return pay.partners.get(parterId);
    }

    /** The partner payment of an order, null when it is not paid. */
    public synchronized Payment payment(String parterId, String orderNo) {
        return payments.get(parterId + "/" + orderNo);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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
