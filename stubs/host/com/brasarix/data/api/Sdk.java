/*
 * Stand-in for the native data SDK (behind DataRuntimeApi/DataFenceApi) and its key server:
 * the server's state, kept in memory for the process, and the checks every call shares.
 * The codes are those that ErrorMessage names.
 */
package com.brasarix.data.api;

import com.brasarix.data.api.bean.DeveloperInfo;
import com.brasarix.data.api.bean.TokenLimit;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

final class Sdk {
    static final int OK = 0;
    static final int BAD_ARG = 0x00020101;
    static final int BAD_SESSION = 0x00020102;
    static final int CRYPT = 0x00020103;
    static final int NOT_INIT = 0x0002010B;
    static final int NOT_FOUND = 0x0002010D;
    static final int NO_TOKEN = 0x00020508;
    static final int NOT_GRANTED = 0x0002050A;
    static final int EXPIRED = 0x0002050D;
    static final int BAD_TICKET = 0x00020516;
    static final int CODE_EXPIRED = 0x0002051A;
    static final int FEW_CODES = 0x0002051B;
    static final int BAD_CODE = 0x0002051C;
    static final int VERIFY = 0x00020703;
    static final int BAD_INDEX = 0x00020800;
    static final int NO_BACKUP = 0x00020B00;
    static final int SEED_TYPE = 0x00020C00;

    static DeveloperInfo developer;
    /** session id -> login ticket */
    static final Map<Integer, String> sessions = new HashMap<>();
    static final Map<String, Label> labels = new HashMap<>();
    /** group or domain id -> its name */
    static final Map<String, String> groups = new HashMap<>();
    static final Map<String, String> domains = new HashMap<>();
    static final Map<String, SecretKey> cabins = new HashMap<>();
    /** open cabin index -> cabin id */
    static final Map<Integer, String> openCabins = new HashMap<>();
    static final Map<String, Token> tokens = new HashMap<>();
    /** label -> its keys sealed under a password (sync backups, label backups); ticket + label -> keys sealed under the ticket */
    static final Map<String, byte[]> syncBackups = new HashMap<>();
    static final Map<String, byte[]> labelBackups = new HashMap<>();
    static final Map<String, byte[]> ticketBackups = new HashMap<>();
    static final Map<String, Seed> seeds = new HashMap<>();

    private Sdk() {
    }

    static void reset() {
        developer = null;
        for (Map<?, ?> map : new Map<?, ?>[]{sessions, labels, groups, domains, cabins, openCabins, tokens,
                syncBackups, labelBackups, ticketBackups, seeds}) {
            map.clear();
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** 0 for a live session and every required value given (see missing); otherwise why not. */
    static int session(int sessionId, Object... required) {
        if (developer == null) {
            return NOT_INIT;
        }
        if (!sessions.containsKey(sessionId)) {
            return BAD_SESSION;
        }
        return missing(required) ? BAD_ARG : OK;
    }

    /** Whether any value is null or an empty string, array or list. */
    static boolean missing(Object... values) {
        for (Object value : values) {
            if (value == null || value instanceof String && ((String) value).isEmpty()
                    || value instanceof byte[] && ((byte[]) value).length == 0
                    || value instanceof Object[] && ((Object[]) value).length == 0
                    || value instanceof Collection && ((Collection<?>) value).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    static String issue(String target, String holder, TokenLimit limit) {
        return new Token(target, holder, limit).id;
    }

    /** 0 for a live token; 0x00020508 for one never issued; else Token.live's code. */
    static int check(String token) {
        Token issued = tokens.get(token);
        return issued == null ? NO_TOKEN : issued.live();
    }

    /** A fresh positive key for map (a session id, an open cabin index), kept with value. */
    static <T> int fresh(Map<Integer, T> map, T value) {
        int key;
        do {
            key = Crypto.positive();
        } while (map.containsKey(key));
        map.put(key, value);
        return key;
    }
}
