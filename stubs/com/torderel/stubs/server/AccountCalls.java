package com.torderel.stubs.server;

/**
 * The server stand-in's account calls, on both transports: sendSMS.htm "sends" a 6-digit code
 * for a mobile and tag (state().lastSms reads it), good once; registerWithSms.htm creates an
 * account; passwordFindBack.htm and modPassword.htm set a password (and end the account's
 * sessions); modUserMobile.htm moves the account to a new mobile. Passwords are compared as the
 * client sends them (upper-hex MD5). Refusals are status 0 with a remark; 886 an unknown sesskey.
 */
final class AccountCalls {

    static void register(StandInServer server) {
        server.on("/gateway/sendSMS.htm", AccountCalls::sendSms);
        server.on("/sdk/sendSMS.htm", AccountCalls::sendSms);
        server.on("/app/registerWithSms.htm", AccountCalls::registerWithSms);
        server.on("/sdk/registerWithSms.htm", AccountCalls::registerWithSms);
        server.on("/service/passwordFindBack.htm", AccountCalls::passwordFindBack);
        server.on("/sdk/passwordFindBack.htm", AccountCalls::passwordFindBack);
        server.on("/gateway/modPassword.htm", AccountCalls::modPassword);
        server.on("/sdk/modUserMobile.htm", AccountCalls::modUserMobile);
    }

    static Reply refuse(String remark) throws Exception {
        return Reply.json("status", 0, "remark", remark);
    }

    static Reply expired() throws Exception {
        return Reply.json("status", 886);
    }

    static Reply sendSms(Request request, ServerState state) throws Exception {
        String mobile = String.valueOf(request.param("userMob"));
        String tag = String.valueOf(request.param("messageTag"));
        synchronized (state) {
            ServerState.Account session = state.session(request.param("sesskey"));
            ServerState.Account owner = state.accountByMobile(mobile);
            if (!mobile.matches("1[0-9]{10}")) {
                return refuse("The mobile number is not valid");
            }
            switch (tag) {
                case "register":
                    if (owner != null) {
                        return refuse("The mobile is already registered");
                    }
                    break;
                case "findbackpwd":
                    if (owner == null) {
                        return refuse("No account has this mobile");
                    }
                    break;
                case "changeMob":
                case "unbindBox":
                    if (session == null) {
                        return expired();
                    }
                    if (tag.equals("changeMob") ? owner != null : owner != session) {
                        return refuse(tag.equals("changeMob") ? "The mobile is already registered"
                                : "The mobile is not the account's");
                    }
                    break;
                default:
                    return refuse("Unknown message tag");
            }
            state.sendSms(mobile, tag);
            return Reply.json("status", 1);
        }
    }

    static Reply registerWithSms(Request request, ServerState state) throws Exception {
        String name = request.param("userAccount");
        String password = request.param("password");
        String mobile = request.param("userMob");
        synchronized (state) {
            if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
                return refuse("Account and password are required");
            }
            if (state.account(name) != null) {
                return refuse("The account is already registered");
            }
            if (state.accountByMobile(mobile) != null) {
                return refuse("The mobile is already registered");
            }
            if (!state.useSms(mobile, "register", request.param("verify"))) {
                return refuse("The SMS code is wrong");
            }
            state.register(name, password, mobile);
            return Reply.json("status", 1);
        }
    }

    static Reply passwordFindBack(Request request, ServerState state) throws Exception {
        String mobile = request.param("userMob");
        String name = request.param("userAccount");
        String password = request.param("newPassword");
        synchronized (state) {
            ServerState.Account account = state.accountByMobile(mobile);
            if (account == null || name != null && !name.equals(account.userAccount)) {
                return refuse("No such account with this mobile");
            }
            if (password == null || password.isEmpty()) {
                return refuse("The new password is required");
            }
            if (!state.useSms(mobile, "findbackpwd", request.param("verify"))) {
                return refuse("The SMS code is wrong");
            }
            account.passwordHash = password;
            state.closeSessions(account);
            return Reply.json("status", 1);
        }
    }

    static Reply modPassword(Request request, ServerState state) throws Exception {
        String password = request.param("newPass");
        synchronized (state) {
            ServerState.Account account = state.session(request.param("sesskey"));
            if (account == null) {
                return expired();
            }
            if (!account.passwordHash.equals(request.param("password"))) {
                return refuse("The old password is wrong");
            }
            if (password == null || password.isEmpty()) {
                return refuse("The new password is required");
            }
            account.passwordHash = password;
            state.closeSessions(account);
            return Reply.json("status", 1);
        }
    }

    static Reply modUserMobile(Request request, ServerState state) throws Exception {
        String mobile = request.param("userMob");
        synchronized (state) {
            ServerState.Account account = state.session(request.param("sesskey"));
            if (account == null) {
                return expired();
            }
            if (state.accountByMobile(mobile) != null) {
                return refuse("The mobile is already registered");
            }
            if (!state.useSms(mobile, "changeMob", request.param("smsVerify"))) {
                return refuse("The SMS code is wrong");
            }
            account.userMob = mobile;
            return Reply.json("status", 1);
        }
    }
}
