package com.torderel.stubs.server;

import org.json.JSONObject;

import java.util.List;

/**
 * The server stand-in's binding calls: viewBindBoxList.htm (both transports) lists the readers
 * bound to the session's account, viewCardList.htm its bank cards (status 1 bound, 2 unbound),
 * bindCard.htm binds ("1") or unbinds ("0") a card by its masked number: status 1 done, 2
 * already bound, 3 not bound, 0 refused (each but 1 with a remark); "2" only checks it, as the
 * partner screens do before paying: its status in the list (1 bound, 2 unbound), 89 none.
 * unbindBox is bindBox.htm's bindType "0": the box calls' bindBox.htm hands it on.
 * Lists are status 1, itemsCount and items "0".."n-1"; an empty list is status 89.
 */
final class BindCalls {

    static void register(StandInServer server) {
        server.on("/app/viewBindBoxList.htm", BindCalls::viewBindBoxList);
        server.on("/sdk/viewBindBoxList.htm", BindCalls::viewBindBoxList);
        server.on("/sdk/viewCardList.htm", BindCalls::viewCardList);
        server.on("/sdk/bindCard.htm", BindCalls::bindCard);
    }

    static Reply viewBindBoxList(Request request, ServerState state) throws Exception {
        synchronized (state) {
            ServerState.Account account = state.session(request.param("sesskey"));
            if (account == null) {
                return AccountCalls.expired();
            }
            List<ServerState.ReaderBinding> readers = state.readersOf(account);
            JSONObject reply = list(readers.size());
            for (int i = 0; i < readers.size(); i++) {
                reply.put(String.valueOf(i), new JSONObject().put("boxId", readers.get(i).readerId)
                        .put("bindTime", readers.get(i).bindTime));
            }
            return Reply.json(reply);
        }
    }

    static Reply viewCardList(Request request, ServerState state) throws Exception {
        synchronized (state) {
            ServerState.Account account = state.session(request.param("sesskey"));
            if (account == null) {
                return AccountCalls.expired();
            }
            List<ServerState.Card> cards = state.cards(account);
            JSONObject reply = list(cards.size());
            for (int i = 0; i < cards.size(); i++) {
                ServerState.Card card = cards.get(i);
                reply.put(String.valueOf(i), new JSONObject().put("cardNo", card.cardNo)
                        .put("bindTime", card.bindTime).put("status", card.status));
            }
            return Reply.json(reply);
        }
    }

    private static JSONObject list(int count) throws Exception {
        return count == 0 ? new JSONObject().put("status", 89) : new JSONObject().put("status", 1).put("itemsCount", count);
    }

    static Reply bindCard(Request request, ServerState state) throws Exception {
        String cardNo = String.valueOf(request.param("cardNo"));
        String bindType = String.valueOf(request.param("bindType"));
        synchronized (state) {
            ServerState.Account account = state.session(request.param("sesskey"));
            if (account == null) {
                return AccountCalls.expired();
            }
            if (!cardNo.matches("[0-9]{6}\\*{6}[0-9]{4}")) {
                return AccountCalls.refuse("The card number is not valid");
            }
            ServerState.Card card = state.card(account, cardNo);
            if (bindType.equals("2")) {
                return Reply.json("status", card == null ? 89 : card.status);
            }
            boolean bound = card != null && card.status == 1;
            if (bindType.equals("1") && !bound) {
                state.bindCard(account, cardNo);
            } else if (bindType.equals("0") && bound) {
                card.status = 2;
            } else {
                return Reply.json("status", bound ? 2 : 3, "remark",
                        bound ? "The card is already bound" : "The card is not bound");
            }
            return Reply.json("status", 1);
        }
    }

    /**
     * bindBox.htm with bindType "0": unbinds the reader boxId from the session's account, with the
     * unbindBox SMS code of the account's mobile as smsVerify. 1 unbound, 886, else 0 + remark.
     */
    static Reply unbindBox(Request request, ServerState state) throws Exception {
        String boxId = request.param("boxId");
        synchronized (state) {
            ServerState.Account account = state.session(request.param("sesskey"));
            if (account == null) {
                return AccountCalls.expired();
            }
            ServerState.ReaderBinding binding = state.readerBinding(boxId);
            if (binding == null || binding.account != account) {
                return AccountCalls.refuse("The reader is not bound to this account");
            }
            if (!state.useSms(account.userMob, "unbindBox", request.param("smsVerify"))) {
                return AccountCalls.refuse("The SMS code is wrong");
            }
            state.unbindReader(boxId);
            return Reply.json("status", 1);
        }
    }
}
