/*
 * Stand-in for the native data SDK (behind DataRuntimeApi/DataFenceApi) and its key server:
 * replaces DataFenceApi's natives under Robolectric. Labels, groups, domains, cabins, tokens,
 * backups and seeds live in Sdk's memory; the crypto is the JDK's (Crypto).
 */
package com.brasarix.data.api;

import com.brasarix.data.api.bean.LicenseBaseInfo;
import com.brasarix.data.api.bean.LicenseInfo;
import com.brasarix.data.api.bean.RetApprovalPackage;
import com.brasarix.data.api.bean.RetAuthGroup;
import com.brasarix.data.api.bean.RetCabinCreate;
import com.brasarix.data.api.bean.RetCabinOpen;
import com.brasarix.data.api.bean.RetCheckLabelState;
import com.brasarix.data.api.bean.RetCryptData;
import com.brasarix.data.api.bean.RetDecryptCode;
import com.brasarix.data.api.bean.RetDomainCreate;
import com.brasarix.data.api.bean.RetGroupCreate;
import com.brasarix.data.api.bean.RetMemberTokens;
import com.brasarix.data.api.bean.RetPassword;
import com.brasarix.data.api.bean.RetRestoreCodeItem;
import com.brasarix.data.api.bean.RetRestorePackage;
import com.brasarix.data.api.bean.RetSeedPackage;
import com.brasarix.data.api.bean.RetUserLabel;
import com.brasarix.data.api.bean.TokenLimit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.SecretKey;

import static com.brasarix.data.api.Sdk.BAD_ARG;
import static com.brasarix.data.api.Sdk.BAD_INDEX;
import static com.brasarix.data.api.Sdk.BAD_TICKET;
import static com.brasarix.data.api.Sdk.CRYPT;
import static com.brasarix.data.api.Sdk.NOT_FOUND;
import static com.brasarix.data.api.Sdk.NOT_GRANTED;
import static com.brasarix.data.api.Sdk.NO_BACKUP;
import static com.brasarix.data.api.Sdk.NO_TOKEN;
import static com.brasarix.data.api.Sdk.OK;
import static com.brasarix.data.api.Sdk.SEED_TYPE;
import static com.brasarix.data.api.Sdk.VERIFY;
import static com.brasarix.data.api.Sdk.missing;
import static com.brasarix.data.api.SeedPackage.NONE;

@Implements(value = DataFenceApi.class, isInAndroidSdk = false)
public class ShadowDataFenceApi {

    /* user labels */

    @Implementation
    protected static int JniCreateUserLabel(int sessionId, int enclaveType, RetUserLabel out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        out.Label = Label.create().id;
        return OK;
    }

    @Implementation
    protected static int JniDeleteUserLabel(int sessionId, String label) {
        int rc = Sdk.session(sessionId, label);
        if (rc != OK) return rc;
        return Sdk.labels.remove(label) == null ? NOT_FOUND : OK;
    }

    /** Binds the live token to the label tokenKey. */
    @Implementation
    protected static int JniSetLabelToken(int sessionId, String token, String tokenKey, String desc) {
        int rc = Sdk.session(sessionId, token, tokenKey);
        if (rc != OK) return rc;
        if ((rc = Sdk.check(token)) != OK) return rc;
        if (!Sdk.labels.containsKey(tokenKey)) return NOT_FOUND;
        Sdk.tokens.get(token).holder = tokenKey;
        return OK;
    }

    @Implementation
    protected static int JniInitPersonalInfoInDomain(int sessionId) {
        return Sdk.session(sessionId);
    }

    @Implementation
    protected static int JniCheckLabelState(int sessionId, ArrayList<RetCheckLabelState> out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (out == null) return BAD_ARG;
        for (RetCheckLabelState state : out) {
            state.KeyState = Sdk.labels.containsKey(state.Label) ? 0 : 1;
        }
        return OK;
    }

    /** The label (data being its input), or null after setting rc[0] to why not. */
    private static Label label(int sessionId, String label, Object data, int[] rc) {
        rc[0] = Sdk.session(sessionId, label, data);
        if (rc[0] == OK && !Sdk.labels.containsKey(label)) rc[0] = NOT_FOUND;
        return rc[0] == OK ? Sdk.labels.get(label) : null;
    }

    @Implementation
    protected static int JniEncryptWithLabel(int sessionId, String label, byte[] palintext, RetCryptData out) {
        int[] rc = new int[1];
        Label key = label(sessionId, label, palintext, rc);
        if (key != null) out.biData = Crypto.seal(key.aes, palintext);
        return rc[0];
    }

    @Implementation
    protected static int JniDecryptWithLabel(int sessionId, String label, byte[] ciphertext, RetCryptData out) {
        int[] rc = new int[1];
        Label key = label(sessionId, label, ciphertext, rc);
        if (key == null) return rc[0];
        out.biData = Crypto.open(key.aes, ciphertext);
        return out.biData == null ? CRYPT : OK;
    }

    @Implementation
    protected static int JniSignWithLabel(int sessionId, String label, byte[] palintext, RetCryptData out) {
        int[] rc = new int[1];
        Label key = label(sessionId, label, palintext, rc);
        if (key != null) out.biData = Crypto.sign(key.ec.getPrivate(), palintext);
        return rc[0];
    }

    @Implementation
    protected static int JniVerifyWithLabel(int sessionId, String signerLabel, byte[] palintext, byte[] sign) {
        int[] rc = new int[1];
        Label key = label(sessionId, signerLabel, palintext, rc);
        if (key == null) return rc[0];
        if (missing(sign)) return BAD_ARG;
        return Crypto.verify(key.ec.getPublic(), palintext, sign) ? OK : VERIFY;
    }

    /* groups and domains */

    /** lable: an optional token the caller holds; contract: the group's name. */
    @Implementation
    protected static int JniCreateGroup(int sessionId, String lable, String contract, RetGroupCreate out) {
        int rc = Sdk.session(sessionId, contract);
        if (rc != OK) return rc;
        if (lable != null && (rc = Sdk.check(lable)) != OK) return rc;
        out.groupID = Crypto.id("G");
        Sdk.groups.put(out.groupID, contract);
        out.groupToken = Sdk.issue(out.groupID, contract, new TokenLimit());
        return OK;
    }

    @Implementation
    protected static int JniCreateDomain(int sessionId, boolean bRegister, String domain, RetDomainCreate out) {
        int rc = Sdk.session(sessionId, domain);
        if (rc != OK) return rc;
        out.domainID = Crypto.id("D");
        Sdk.domains.put(out.domainID, domain);
        out.domainToken = Sdk.issue(out.domainID, domain, new TokenLimit());
        return OK;
    }

    /** One token a member label, each granting fence (a group or domain) under limit. */
    private static int addMembers(Map<String, String> fences, int sessionId, String fence, ArrayList<String> member, TokenLimit limit, ArrayList<RetMemberTokens> out) {
        int rc = Sdk.session(sessionId, fence, member, limit);
        if (rc != OK) return rc;
        if (!fences.containsKey(fence) || !Sdk.labels.keySet().containsAll(member)) return NOT_FOUND;
        for (String label : member) {
            RetMemberTokens token = new RetMemberTokens();
            token.Label = label;
            token.Token = Sdk.issue(fence, label, limit);
            out.add(token);
        }
        return OK;
    }

    @Implementation
    protected static int JniGroupAddMembers(int sessionId, String groupLable, int enclaveType, ArrayList<String> member, TokenLimit limit, ArrayList<RetMemberTokens> out) {
        return addMembers(Sdk.groups, sessionId, groupLable, member, limit, out);
    }

    @Implementation
    protected static int JniDomainAddMembers(int sessionId, String domainName, int enclaveType, ArrayList<String> member, TokenLimit limit, ArrayList<RetMemberTokens> out) {
        return addMembers(Sdk.domains, sessionId, domainName, member, limit, out);
    }

    private static boolean isFence(String id) {
        return Sdk.groups.containsKey(id) || Sdk.domains.containsKey(id);
    }

    /** groupLable: an optional fence token; each group of the chain needs a live token for it in the chains. */
    @Implementation
    protected static int JniGetGroupInfo(int sessionId, String groupLable, ArrayList<String> ArrGroupMembers, ArrayList<String> ArrGroupPublicKeys) {
        int[] rc = {Sdk.session(sessionId, ArrGroupMembers, ArrGroupPublicKeys)};
        if (rc[0] != OK) return rc[0];
        for (String group : ArrGroupMembers) {
            if (!isFence(group)) return NOT_FOUND;
        }
        List<Token> chain = Token.chain(ArrGroupPublicKeys, groupLable, rc);
        if (chain == null) return rc[0];
        for (Token token : chain) {
            if ((rc[0] = token.live()) != OK) return rc[0];
        }
        for (String group : ArrGroupMembers) {
            boolean granted = false;
            for (Token token : chain) granted |= token.target.equals(group);
            if (!granted) return NOT_GRANTED;
        }
        return OK;
    }

    /** A token granting the group groupName to the group groupMember. */
    @Implementation
    protected static int JniAuthGroupWithGroup(int sessionId, String groupName, String groupMember, TokenLimit limit, int bshareOutPlain, RetAuthGroup out) {
        int rc = Sdk.session(sessionId, groupName, groupMember, limit);
        if (rc != OK) return rc;
        if (!isFence(groupName) || !isFence(groupMember)) return NOT_FOUND;
        out.CabinToken = Sdk.issue(groupName, groupMember, limit);
        return OK;
    }

    /* cabins */

    /** A cabin with its own key for the label, a token for that label, and the cabin opened. */
    @Implementation
    protected static int JniCreateCabin(int sessionId, String label, String desc, RetCabinCreate out) {
        int rc = Sdk.session(sessionId, label);
        if (rc != OK) return rc;
        if (!Sdk.labels.containsKey(label)) return NOT_FOUND;
        out.CabinID = Crypto.id("C");
        Sdk.cabins.put(out.CabinID, Crypto.aesKey());
        out.CabinToken = Sdk.issue(out.CabinID, label, new TokenLimit());
        out.IndexOfCabin = Sdk.fresh(Sdk.openCabins, out.CabinID);
        return OK;
    }

    /** label: the cabin id; token: an optional group; cipherTag: an optional fence token; ctxType: the token chain. */
    @Implementation
    protected static int JniOpenCabin(int sessionId, String label, String token, String cipherTag, ArrayList<String> ctxType, RetCabinOpen out) {
        int[] rc = {Sdk.session(sessionId, label)};
        if (rc[0] != OK) return rc[0];
        if (!Sdk.cabins.containsKey(label) || token != null && !isFence(token)) return NOT_FOUND;
        List<Token> chain = Token.chain(ctxType, cipherTag, rc);
        if (chain == null) return rc[0];
        rc[0] = NOT_GRANTED;
        for (Token grant : chain) {
            if (grant.target.equals(label)) {
                rc[0] = grant.live();
                if (rc[0] == OK) {
                    grant.use();
                    out.IndexOfCabin = Sdk.fresh(Sdk.openCabins, label);
                    return OK;
                }
            }
        }
        return rc[0];
    }

    /** The key of the open cabin ctx, or null after setting rc[0]. */
    private static SecretKey cabinKey(int sessionId, int ctx, byte[] data, int[] rc) {
        rc[0] = Sdk.session(sessionId, data);
        if (rc[0] == OK && !Sdk.openCabins.containsKey(ctx)) rc[0] = BAD_INDEX;
        return rc[0] == OK ? Sdk.cabins.get(Sdk.openCabins.get(ctx)) : null;
    }

    @Implementation
    protected static int JniEncryptWithCabin(int sessionId, int ctx, byte[] plaintxt, RetCryptData out) {
        int[] rc = new int[1];
        SecretKey key = cabinKey(sessionId, ctx, plaintxt, rc);
        if (key != null) out.biData = Crypto.seal(key, plaintxt);
        return rc[0];
    }

    @Implementation
    protected static int JniDecryptWithCabin(int sessionId, int ctx, byte[] ciphertxt, RetCryptData out) {
        int[] rc = new int[1];
        SecretKey key = cabinKey(sessionId, ctx, ciphertxt, rc);
        if (key == null) return rc[0];
        out.biData = Crypto.open(key, ciphertxt);
        return out.biData == null ? CRYPT : OK;
    }

    @Implementation
    protected static int JniCloseCabin(int sessionId, int ctx) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        return Sdk.openCabins.remove(ctx) == null ? BAD_INDEX : OK;
    }

    /** token: the cabin id; groupLable: the group (or domain) the new token is for. */
    @Implementation
    protected static int JniAuthGroupWithCabin(int sessionId, String token, String groupLable, TokenLimit limit, int bShareOutPlain, RetAuthGroup out) {
        int rc = Sdk.session(sessionId, token, groupLable, limit);
        if (rc != OK) return rc;
        if (!Sdk.cabins.containsKey(token) || !isFence(groupLable)) return NOT_FOUND;
        out.CabinToken = Sdk.issue(token, groupLable, limit);
        return OK;
    }

    /** token: the cabin id; signerLable: the label the new token is for. */
    @Implementation
    protected static int JniAuthCabinToPerson(int sessionId, String token, String signerLable, TokenLimit limit, int bShareoutPlain, RetAuthGroup out) {
        int rc = Sdk.session(sessionId, token, signerLable, limit);
        if (rc != OK) return rc;
        if (!Sdk.cabins.containsKey(token) || !Sdk.labels.containsKey(signerLable)) return NOT_FOUND;
        out.CabinToken = Sdk.issue(token, signerLable, limit);
        return OK;
    }

    /* tokens */

    /** One entry a token, in order, once every one of them was issued. */
    private static <T> int query(int sessionId, String[] tokens, Function<Token, T> entry, ArrayList<T> out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (tokens == null) return BAD_ARG;
        for (String token : tokens) {
            if (!Sdk.tokens.containsKey(token)) return NO_TOKEN;
        }
        for (String token : tokens) out.add(entry.apply(Sdk.tokens.get(token)));
        return OK;
    }

    @Implementation
    protected static int JniBatchQueryTokenInfo(int sessionId, String[] tokens, ArrayList<LicenseInfo> out) {
        return query(sessionId, tokens, Token::info, out);
    }

    @Implementation
    protected static int JniBatchQueryTokenBaseInfo(int sessionId, String[] token, ArrayList<LicenseBaseInfo> out) {
        return query(sessionId, token, Token::baseInfo, out);
    }

    @Implementation
    protected static int JniRevokeToken(int sessionId, String token) {
        int rc = Sdk.session(sessionId, token);
        if (rc != OK) return rc;
        Token issued = Sdk.tokens.get(token);
        if (issued == null) return NO_TOKEN;
        if (issued.revoked) return Sdk.EXPIRED;
        issued.revoked = true;
        return OK;
    }

    /* label backup and restore */

    /** Seals the label's keys under password, kept in backups under key; the password goes to out when given. */
    private static int backup(Map<String, byte[]> backups, String key, int sessionId, String ticket, String label, String password, RetPassword out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(ticket)) return BAD_TICKET;
        if (missing(label)) return BAD_ARG;
        Label keys = Sdk.labels.get(label);
        if (keys == null) return NOT_FOUND;
        backups.put(key, keys.seal(password));
        if (out != null) out.Password = password;
        return OK;
    }

    private static int restore(Map<String, byte[]> backups, String key, int sessionId, String ticket, String label, String password) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(ticket)) return BAD_TICKET;
        if (missing(label, password)) return BAD_ARG;
        byte[] sealed = backups.get(key);
        if (sealed == null) return NO_BACKUP;
        return Label.open(password, sealed) == null ? VERIFY : OK;
    }

    @Implementation
    protected static int JniBackupUserkeyForSync(int sessionId, String authCode, String desc, RetPassword out) {
        return backup(Sdk.syncBackups, desc, sessionId, authCode, desc, Crypto.password(), out);
    }

    @Implementation
    protected static int JniRestoreUserkeyForSync(int sessionId, String backupPackageMerge, String txData, String oTData) {
        return restore(Sdk.syncBackups, txData, sessionId, backupPackageMerge, txData, oTData);
    }

    @Implementation
    protected static int JniBackupLabel(int sessionId, String token, String oTData, RetPassword out) {
        return backup(Sdk.labelBackups, oTData, sessionId, token, oTData, Crypto.password(), out);
    }

    @Implementation
    protected static int JniRestoreLabel(int sessionId, String publicInfo, String oTData, String backupPackage) {
        return restore(Sdk.labelBackups, oTData, sessionId, publicInfo, oTData, backupPackage);
    }

    /** password: the label to back up. */
    @Implementation
    protected static int JniBackupRestoreInit(int sessionId, String password, int timestamp) {
        int rc = Sdk.session(sessionId, password);
        if (rc != OK) return rc;
        return Sdk.labels.containsKey(password) ? OK : NOT_FOUND;
    }

    /** lable: the backup ticket; OTRestoreData: the label, whose keys are sealed under the ticket. */
    @Implementation
    protected static int JniBackupUserLabel(int sessionId, String lable, String OTRestoreData) {
        return backup(Sdk.ticketBackups, lable + "\n" + OTRestoreData, sessionId, lable, OTRestoreData, lable, null);
    }

    @Implementation
    protected static int JniUserLabelBackupExist(int sessionId, String OTBackupdata, String pwd) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(OTBackupdata)) return BAD_TICKET;
        if (missing(pwd)) return BAD_ARG;
        return Sdk.ticketBackups.containsKey(OTBackupdata + "\n" + pwd) ? OK : NO_BACKUP;
    }

    @Implementation
    protected static int JniRestoreUserLabel(int sessionId, String backupPackageMerge, String OTData) {
        return restore(Sdk.ticketBackups, backupPackageMerge + "\n" + OTData, sessionId, backupPackageMerge, OTData, backupPackageMerge);
    }

    /* seeds */

    /** 0 when every user label exists and the relations fit requireCount; else why not. */
    private static int relations(String[] devUserIds, String[] userLabels, int requireCount) {
        if (missing(devUserIds, userLabels) || devUserIds.length != userLabels.length
                || requireCount < 1 || requireCount > devUserIds.length) return BAD_ARG;
        for (String label : userLabels) {
            if (!Sdk.labels.containsKey(label)) return NOT_FOUND;
        }
        return OK;
    }

    /**
     * seedToken: backup ticket; seedAlias: backup label; seedLen: option; rsvPassword/rsvSids: the
     * devUserIds and their userLabels; pwdExpiredDays: restoreCount; pwdTryAgain: requireCount;
     * holderLickey: approval label; strType: sign label. Type 1 is the label's own package.
     */
    @Implementation
    protected static int JniGenSeed(int sessionId, String seedToken, String seedAlias, int seedType, int seedLen, long endDate, String[] rsvPassword, String[] rsvSids, int pwdExpiredDays, int pwdTryAgain, String holderLickey, String strType, RetSeedPackage data) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (seedType != 0 && seedType != 1) return SEED_TYPE;
        if (missing(seedAlias)) return BAD_ARG;
        Label backup = Sdk.labels.get(seedAlias);
        if (backup == null) return NOT_FOUND;
        Label signer = backup;
        String[] devUserIds = NONE;
        String[] userLabels = NONE;
        int requireCount = 0;
        if (seedType == 0) {
            if (missing(seedToken)) return BAD_TICKET;
            if (missing(strType)) return BAD_ARG;
            if ((rc = relations(rsvPassword, rsvSids, pwdTryAgain)) != OK) return rc;
            signer = Sdk.labels.get(strType);
            if (signer == null || !missing(holderLickey) && !Sdk.labels.containsKey(holderLickey)) return NOT_FOUND;
            devUserIds = rsvPassword;
            userLabels = rsvSids;
            requireCount = pwdTryAgain;
        }
        Seed seed = new Seed(seedType, backup, missing(holderLickey) ? null : holderLickey, requireCount, signer);
        data.SeedId = seed.id;
        data.RestorePkg = SeedPackage.make(SeedPackage.RESTORE, seed.id, endDate, requireCount, devUserIds, userLabels, signer);
        return OK;
    }

    /** holderLickey: backup label; seedAlias: seed id; then as JniGenSeed; passwordHint: sign label. */
    @Implementation
    protected static int JniGenSeedRestorePackage(int sessionId, String holderLickey, String seedAlias, int pwdExpiredDays, long endDate, String[] rsvPassword, String[] rsvSids, int pwdExpiredTimes, int pwdTryTimes, String passwordHint, RetRestorePackage out) {
        int rc = Sdk.session(sessionId, holderLickey, seedAlias, passwordHint);
        if (rc != OK) return rc;
        Seed seed = Sdk.seeds.get(seedAlias);
        Label signer = Sdk.labels.get(passwordHint);
        if (seed == null || !seed.backupLabel.equals(holderLickey) || signer == null) return NOT_FOUND;
        if (seed.type == 0 && (rc = relations(rsvPassword, rsvSids, pwdTryTimes)) != OK) return rc;
        seed.signers.add(signer.id);
        out.packageData = seed.type == 0
                ? SeedPackage.make(SeedPackage.RESTORE, seed.id, endDate, pwdTryTimes, rsvPassword, rsvSids, signer)
                : SeedPackage.make(SeedPackage.RESTORE, seed.id, endDate, 0, NONE, NONE, signer);
        return OK;
    }

    /** inputPackageInfo: approval label; nType: seconds of validity; lickey: seed id. */
    @Implementation
    protected static int JniGenApprovalPackage(int sessionId, String inputPackageInfo, int nType, String lickey, RetApprovalPackage out) {
        int rc = Sdk.session(sessionId, inputPackageInfo, lickey);
        if (rc != OK) return rc;
        Label signer = Sdk.labels.get(inputPackageInfo);
        if (signer == null || !Sdk.seeds.containsKey(lickey)) return NOT_FOUND;
        out.packageData = SeedPackage.make(SeedPackage.APPROVAL, lickey, Sdk.now() + nType, 0, NONE, NONE, signer);
        return OK;
    }

    /** holder: ticket; seeds: seed id; publicKey: optional approval package. */
    @Implementation
    protected static int JniGenSeedRestoreList(int sessionId, String holder, String seeds, byte[] publicKey, byte[] restorePkg, ArrayList<RetRestoreCodeItem> restoreCodes) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(holder)) return BAD_TICKET;
        if (missing(seeds, restorePkg)) return BAD_ARG;
        Seed seed = Sdk.seeds.get(seeds);
        if (seed == null) return NOT_FOUND;
        SeedPackage pkg = SeedPackage.parse(restorePkg);
        if ((rc = seed.accepts(pkg)) != OK) return rc;
        if (publicKey != null && (rc = seed.approves(SeedPackage.parse(publicKey))) != OK) return rc;
        for (String label : pkg.userLabels) {
            if (!Sdk.labels.containsKey(label)) return NOT_FOUND;
        }
        seed.requireCount = pkg.requireCount;
        for (int i = 0; i < pkg.devUserIds.length; i++) {
            RetRestoreCodeItem item = new RetRestoreCodeItem();
            item.DevUserId = pkg.devUserIds[i];
            item.ItemData = seed.issueCode(Sdk.labels.get(pkg.userLabels[i]));
            restoreCodes.add(item);
        }
        return OK;
    }

    /** code: the caller's label. */
    @Implementation
    protected static int JniDecryptSeedRestoreCode(int sessionId, String code, byte[] codeCipher, RetDecryptCode out) {
        int[] rc = new int[1];
        Label key = label(sessionId, code, codeCipher, rc);
        if (key == null) return rc[0];
        Integer restoreCode = Seed.openCode(key, codeCipher);
        if (restoreCode == null) return CRYPT;
        out.codeData = restoreCode;
        return OK;
    }

    /** keyInfo: ticket; lickey: backup label; OTData: seed id; retry: seed type; publicKey: package (type 1); code: codes (type 0). */
    @Implementation
    protected static int JniRestoreSeed(int sessionId, String keyInfo, String lickey, String OTData, int retry, byte[] publicKey, int[] code) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (retry != 0 && retry != 1) return SEED_TYPE;
        if (missing(lickey, OTData)) return BAD_ARG;
        Seed seed = Sdk.seeds.get(OTData);
        if (seed == null || !seed.backupLabel.equals(lickey)) return NOT_FOUND;
        if (seed.type != retry) return SEED_TYPE;
        if (retry == 0) {
            if (missing(keyInfo)) return BAD_TICKET;
            if (code == null) return BAD_ARG;
            rc = seed.restores(code);
        } else {
            if (missing(publicKey)) return BAD_ARG;
            rc = seed.accepts(SeedPackage.parse(publicKey));
        }
        if (rc == OK) Label.restore(seed.labelKeys);
        return rc;
    }

    /** packageInfo: backup label; seedAliasesJsonArray: proxy label; publicKey: the source package. */
    @Implementation
    protected static int JniRestorePackageSignProxy(int sessionId, String packageInfo, String seedAliasesJsonArray, byte[] publicKey, RetRestorePackage out) {
        int rc = Sdk.session(sessionId, packageInfo, seedAliasesJsonArray, publicKey);
        if (rc != OK) return rc;
        SeedPackage pkg = SeedPackage.parse(publicKey);
        if (pkg == null) return VERIFY;
        Label proxy = Sdk.labels.get(seedAliasesJsonArray);
        Seed seed = Sdk.seeds.get(pkg.seedId);
        if (proxy == null || seed == null || !seed.backupLabel.equals(packageInfo)) return NOT_FOUND;
        if ((rc = seed.accepts(pkg)) != OK) return rc;
        seed.signers.add(proxy.id);
        out.packageData = SeedPackage.make(SeedPackage.RESTORE, seed.id, pkg.expiry, pkg.requireCount, pkg.devUserIds, pkg.userLabels, proxy);
        return OK;
    }
}
