/*
 * Stand-in for the native data SDK (behind DataRuntimeApi/DataFenceApi) and its key server:
 * a token the server issued, what it grants (target) to whom (holder), its limit and its use.
 */
package com.brasarix.data.api;

import com.brasarix.data.api.bean.LicenseBaseInfo;
import com.brasarix.data.api.bean.LicenseInfo;
import com.brasarix.data.api.bean.LicenseLimit;
import com.brasarix.data.api.bean.TokenLimit;

import java.util.ArrayList;
import java.util.List;

final class Token {
    final String id = Crypto.id("T");
    final String licId = Crypto.id("lic");
    final String licKeyId = Crypto.id("key");
    final String target;
    String holder;
    final TokenLimit limit;
    boolean revoked;
    long firstUseTime;
    int usedTimes;

    /** The token, kept in Sdk.tokens. */
    Token(String target, String holder, TokenLimit limit) {
        this.target = target;
        this.holder = holder;
        this.limit = limit;
        Sdk.tokens.put(id, this);
    }

    /** 0, or 0x0002050D for a revoked token or one past its end time or its number of uses. */
    int live() {
        boolean ended = (limit.flag & TokenLimit.FLAG_END_TIME) != 0 && Sdk.now() > limit.endTime;
        boolean usedUp = (limit.flag & TokenLimit.FLAG_TIMES) != 0 && usedTimes >= limit.useMaxTimes;
        return revoked || ended || usedUp ? Sdk.EXPIRED : Sdk.OK;
    }

    void use() {
        if (firstUseTime == 0) {
            firstUseTime = Sdk.now();
        }
        usedTimes++;
    }

    LicenseInfo info() {
        LicenseInfo info = new LicenseInfo();
        info.licId = licId;
        info.licKeyId = licKeyId;
        info.status = revoked ? 1 : 0;
        info.firstUseTime = firstUseTime;
        info.usedTimes = usedTimes;
        info.licenseLimit = new LicenseLimit();
        info.licenseLimit.parentLicense = limit.parentToken;
        info.licenseLimit.licPolicy = limit.licPolicy;
        info.licenseLimit.startTime = limit.startTime;
        info.licenseLimit.endTime = limit.endTime;
        info.licenseLimit.spanTime = limit.spanTime;
        info.licenseLimit.useMaxTimes = limit.useMaxTimes;
        info.licenseLimit.flag = limit.flag;
        return info;
    }

    LicenseBaseInfo baseInfo() {
        LicenseBaseInfo info = new LicenseBaseInfo();
        info.licId = licId;
        info.status = revoked ? 1 : 0;
        info.firstUseTime = firstUseTime;
        info.usedTimes = usedTimes;
        info.licPolicy = limit.licPolicy;
        info.startTime = limit.startTime;
        info.endTime = limit.endTime;
        info.spanTime = limit.spanTime;
        info.useMaxTimes = limit.useMaxTimes;
        info.flag = limit.flag;
        return info;
    }

    /** The tokens of the chain plus the optional fence token, each issued; null after setting rc[0]. */
    static List<Token> chain(List<String> tokenChain, String fenceToken, int[] rc) {
        List<String> ids = new ArrayList<>(tokenChain == null ? new ArrayList<>() : tokenChain);
        if (fenceToken != null) ids.add(fenceToken);
        List<Token> chain = new ArrayList<>();
        for (String id : ids) {
            Token token = Sdk.tokens.get(id);
            if (token == null) {
                rc[0] = Sdk.NO_TOKEN;
                return null;
            }
            chain.add(token);
        }
        return chain;
    }
}
