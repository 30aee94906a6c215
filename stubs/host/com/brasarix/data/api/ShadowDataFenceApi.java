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

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;

import static com.brasarix.data.api.Sdk.BAD_ARG;
import static com.brasarix.data.api.Sdk.BAD_CODE;
import static com.brasarix.data.api.Sdk.BAD_INDEX;
import static com.brasarix.data.api.Sdk.BAD_TICKET;
import static com.brasarix.data.api.Sdk.CODE_EXPIRED;
import static com.brasarix.data.api.Sdk.CRYPT;
import static com.brasarix.data.api.Sdk.FEW_CODES;
import static com.brasarix.data.api.Sdk.NOT_FOUND;
import static com.brasarix.data.api.Sdk.NOT_GRANTED;
import static com.brasarix.data.api.Sdk.NO_BACKUP;
import static com.brasarix.data.api.Sdk.NO_TOKEN;
import static com.brasarix.data.api.Sdk.OK;
import static com.brasarix.data.api.Sdk.SEED_TYPE;
import static com.brasarix.data.api.Sdk.VERIFY;
import static com.brasarix.data.api.Sdk.missing;

@Implements(value = DataFenceApi.class, isInAndroidSdk = false)
public class ShadowDataFenceApi {

    /* user labels */

    @Implementation
    protected static int JniCreateUserLabel(int sessionId, int enclaveType, RetUserLabel out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        Label label = Label.create(enclaveType);
        Sdk.labels.put(label.id, label);
        out.Label = label.id;
        return OK;
    }

    @Implementation
    protected static int JniDeleteUserLabel(int sessionId, String label) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(label)) return BAD_ARG;
        return Sdk.labels.remove(label) == null ? NOT_FOUND : OK;
    }

    /** Binds the live token to the label tokenKey. */
    @Implementation
    protected static int JniSetLabelToken(int sessionId, String token, String tokenKey, String desc) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(token, tokenKey)) return BAD_ARG;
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
        rc[0] = Sdk.session(sessionId);
        if (rc[0] == OK && missing(label, data)) rc[0] = BAD_ARG;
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
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(contract)) return BAD_ARG;
        if (lable != null && (rc = Sdk.check(lable)) != OK) return rc;
        out.groupID = Crypto.id("G");
        Sdk.groups.put(out.groupID, contract);
        out.groupToken = Sdk.issue(out.groupID, contract, new TokenLimit()).id;
        return OK;
    }

    @Implementation
    protected static int JniCreateDomain(int sessionId, boolean bRegister, String domain, RetDomainCreate out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(domain)) return BAD_ARG;
        out.domainID = Crypto.id("D");
        Sdk.domains.put(out.domainID, domain);
        out.domainToken = Sdk.issue(out.domainID, domain, new TokenLimit()).id;
        return OK;
    }

    /** One token a member label, each granting fence (a group or domain) under limit. */
    private static int addMembers(Map<String, String> fences, int sessionId, String fence, ArrayList<String> member, TokenLimit limit, ArrayList<RetMemberTokens> out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(fence, member, limit)) return BAD_ARG;
        if (!fences.containsKey(fence) || !Sdk.labels.keySet().containsAll(member)) return NOT_FOUND;
        for (String label : member) {
            RetMemberTokens token = new RetMemberTokens();
            token.Label = label;
            token.Token = Sdk.issue(fence, label, limit).id;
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

    /** The tokens of the chain plus the optional fence token, each issued; null after setting rc[0]. */
    private static List<Token> chain(List<String> tokenChain, String fenceToken, int[] rc) {
        List<String> ids = new ArrayList<>(tokenChain == null ? new ArrayList<>() : tokenChain);
        if (fenceToken != null) ids.add(fenceToken);
        List<Token> chain = new ArrayList<>();
        for (String id : ids) {
            Token token = Sdk.tokens.get(id);
            if (token == null) {
                rc[0] = NO_TOKEN;
                return null;
            }
            chain.add(token);
        }
        return chain;
    }

    /** groupLable: an optional fence token; each group of the chain needs a live token for it in the chains. */
    @Implementation
    protected static int JniGetGroupInfo(int sessionId, String groupLable, ArrayList<String> ArrGroupMembers, ArrayList<String> ArrGroupPublicKeys) {
        int[] rc = {Sdk.session(sessionId)};
        if (rc[0] != OK) return rc[0];
        if (missing(ArrGroupMembers, ArrGroupPublicKeys)) return BAD_ARG;
        for (String group : ArrGroupMembers) {
            if (!isFence(group)) return NOT_FOUND;
        }
        List<Token> chain = chain(ArrGroupPublicKeys, groupLable, rc);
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
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(groupName, groupMember, limit)) return BAD_ARG;
        if (!isFence(groupName) || !isFence(groupMember)) return NOT_FOUND;
        out.CabinToken = Sdk.issue(groupName, groupMember, limit).id;
        return OK;
    }

    /* cabins */

    /** A cabin with its own key for the label, a token for that label, and the cabin opened. */
    @Implementation
    protected static int JniCreateCabin(int sessionId, String label, String desc, RetCabinCreate out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(label)) return BAD_ARG;
        if (!Sdk.labels.containsKey(label)) return NOT_FOUND;
        out.CabinID = Crypto.id("C");
        Sdk.cabins.put(out.CabinID, Crypto.aesKey());
        out.CabinToken = Sdk.issue(out.CabinID, label, new TokenLimit()).id;
        out.IndexOfCabin = Sdk.openCabin(out.CabinID);
        return OK;
    }

    /** label: the cabin id; token: an optional group; cipherTag: an optional fence token; ctxType: the token chain. */
    @Implementation
    protected static int JniOpenCabin(int sessionId, String label, String token, String cipherTag, ArrayList<String> ctxType, RetCabinOpen out) {
        int[] rc = {Sdk.session(sessionId)};
        if (rc[0] != OK) return rc[0];
        if (missing(label)) return BAD_ARG;
        if (!Sdk.cabins.containsKey(label) || token != null && !isFence(token)) return NOT_FOUND;
        List<Token> chain = chain(ctxType, cipherTag, rc);
        if (chain == null) return rc[0];
        rc[0] = NOT_GRANTED;
        for (Token grant : chain) {
            if (grant.target.equals(label)) {
                rc[0] = grant.live();
                if (rc[0] == OK) {
                    grant.use();
                    out.IndexOfCabin = Sdk.openCabin(label);
                    return OK;
                }
            }
        }
        return rc[0];
    }

    /** The key of the open cabin ctx, or null after setting rc[0]. */
    private static SecretKey cabinKey(int sessionId, int ctx, byte[] data, int[] rc) {
        rc[0] = Sdk.session(sessionId);
        if (rc[0] == OK && missing(data)) rc[0] = BAD_ARG;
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
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(token, groupLable, limit)) return BAD_ARG;
        if (!Sdk.cabins.containsKey(token) || !isFence(groupLable)) return NOT_FOUND;
        out.CabinToken = Sdk.issue(token, groupLable, limit).id;
        return OK;
    }

    /** token: the cabin id; signerLable: the label the new token is for. */
    @Implementation
    protected static int JniAuthCabinToPerson(int sessionId, String token, String signerLable, TokenLimit limit, int bShareoutPlain, RetAuthGroup out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(token, signerLable, limit)) return BAD_ARG;
        if (!Sdk.cabins.containsKey(token) || !Sdk.labels.containsKey(signerLable)) return NOT_FOUND;
        out.CabinToken = Sdk.issue(token, signerLable, limit).id;
        return OK;
    }

    /* tokens */

    @Implementation
    protected static int JniBatchQueryTokenInfo(int sessionId, String[] tokens, ArrayList<LicenseInfo> out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (tokens == null) return BAD_ARG;
        for (String token : tokens) {
            if (!Sdk.tokens.containsKey(token)) return NO_TOKEN;
        }
        for (String token : tokens) out.add(Sdk.tokens.get(token).info());
        return OK;
    }

    @Implementation
    protected static int JniBatchQueryTokenBaseInfo(int sessionId, String[] token, ArrayList<LicenseBaseInfo> out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (token == null) return BAD_ARG;
        for (String id : token) {
            if (!Sdk.tokens.containsKey(id)) return NO_TOKEN;
        }
        for (String id : token) out.add(Sdk.tokens.get(id).baseInfo());
        return OK;
    }

    @Implementation
    protected static int JniRevokeToken(int sessionId, String token) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(token)) return BAD_ARG;
        Token issued = Sdk.tokens.get(token);
        if (issued == null) return NO_TOKEN;
        if (issued.revoked) return Sdk.EXPIRED;
        issued.revoked = true;
        return OK;
    }

    /* label backup and restore */

    /** Seals the label's keys under a fresh password, kept in backups; the password goes out. */
    private static int backup(Map<String, byte[]> backups, int sessionId, String ticket, String label, RetPassword out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(ticket)) return BAD_TICKET;
        if (missing(label)) return BAD_ARG;
        Label keys = Sdk.labels.get(label);
        if (keys == null) return NOT_FOUND;
        out.Password = Crypto.password();
        backups.put(label, Crypto.sealWithPassword(out.Password, keys.encode()));
        return OK;
    }

    private static int restore(Map<String, byte[]> backups, String key, int sessionId, String ticket, String label, String password) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(ticket)) return BAD_TICKET;
        if (missing(label, password)) return BAD_ARG;
        byte[] sealed = backups.get(key);
        if (sealed == null) return NO_BACKUP;
        byte[] keys = Crypto.openWithPassword(password, sealed);
        if (keys == null) return VERIFY;
        Label restored = Label.decode(keys);
        Sdk.labels.put(restored.id, restored);
        return OK;
    }

    @Implementation
    protected static int JniBackupUserkeyForSync(int sessionId, String authCode, String desc, RetPassword out) {
        return backup(Sdk.syncBackups, sessionId, authCode, desc, out);
    }

    @Implementation
    protected static int JniRestoreUserkeyForSync(int sessionId, String backupPackageMerge, String txData, String oTData) {
        return restore(Sdk.syncBackups, txData, sessionId, backupPackageMerge, txData, oTData);
    }

    @Implementation
    protected static int JniBackupLabel(int sessionId, String token, String oTData, RetPassword out) {
        return backup(Sdk.labelBackups, sessionId, token, oTData, out);
    }

    @Implementation
    protected static int JniRestoreLabel(int sessionId, String publicInfo, String oTData, String backupPackage) {
        return restore(Sdk.labelBackups, oTData, sessionId, publicInfo, oTData, backupPackage);
    }

    /** password: the label to back up. */
    @Implementation
    protected static int JniBackupRestoreInit(int sessionId, String password, int timestamp) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(password)) return BAD_ARG;
        return Sdk.labels.containsKey(password) ? OK : NOT_FOUND;
    }

    /** lable: the backup ticket; OTRestoreData: the label, whose keys are sealed under the ticket. */
    @Implementation
    protected static int JniBackupUserLabel(int sessionId, String lable, String OTRestoreData) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(lable)) return BAD_TICKET;
        if (missing(OTRestoreData)) return BAD_ARG;
        Label keys = Sdk.labels.get(OTRestoreData);
        if (keys == null) return NOT_FOUND;
        Sdk.ticketBackups.put(lable + "\n" + OTRestoreData, Crypto.sealWithPassword(lable, keys.encode()));
        return OK;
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
        String[] devUserIds = new String[0];
        String[] userLabels = new String[0];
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
        Seed seed = new Seed(seedType, backup, missing(holderLickey) ? null : holderLickey, requireCount);
        seed.signers.add(signer.id);
        Sdk.seeds.put(seed.id, seed);
        data.SeedId = seed.id;
        data.RestorePkg = SeedPackage.make(SeedPackage.RESTORE, seed.id, endDate, requireCount, devUserIds, userLabels, signer);
        return OK;
    }

    /** 0 when pkg is a restore package of seed signed by one of the seed's signers; else 0x00020703. */
    private static int verifyRestore(Seed seed, SeedPackage pkg) {
        return pkg != null && pkg.kind == SeedPackage.RESTORE && seed.id.equals(pkg.seedId)
                && seed.signers.contains(pkg.signer) && pkg.signedBy(Sdk.labels.get(pkg.signer)) ? OK : VERIFY;
    }

    /** holderLickey: backup label; seedAlias: seed id; then as JniGenSeed; passwordHint: sign label. */
    @Implementation
    protected static int JniGenSeedRestorePackage(int sessionId, String holderLickey, String seedAlias, int pwdExpiredDays, long endDate, String[] rsvPassword, String[] rsvSids, int pwdExpiredTimes, int pwdTryTimes, String passwordHint, RetRestorePackage out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(holderLickey, seedAlias, passwordHint)) return BAD_ARG;
        Seed seed = Sdk.seeds.get(seedAlias);
        Label signer = Sdk.labels.get(passwordHint);
        if (seed == null || !seed.backupLabel.equals(holderLickey) || signer == null) return NOT_FOUND;
        if (seed.type == 0 && (rc = relations(rsvPassword, rsvSids, pwdTryTimes)) != OK) return rc;
        seed.signers.add(signer.id);
        out.packageData = seed.type == 0
                ? SeedPackage.make(SeedPackage.RESTORE, seed.id, endDate, pwdTryTimes, rsvPassword, rsvSids, signer)
                : SeedPackage.make(SeedPackage.RESTORE, seed.id, endDate, 0, new String[0], new String[0], signer);
        return OK;
    }

    /** inputPackageInfo: approval label; nType: seconds of validity; lickey: seed id. */
    @Implementation
    protected static int JniGenApprovalPackage(int sessionId, String inputPackageInfo, int nType, String lickey, RetApprovalPackage out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(inputPackageInfo, lickey)) return BAD_ARG;
        Label signer = Sdk.labels.get(inputPackageInfo);
        if (signer == null || !Sdk.seeds.containsKey(lickey)) return NOT_FOUND;
        out.packageData = SeedPackage.make(SeedPackage.APPROVAL, lickey, Sdk.now() + nType, 0, new String[0], new String[0], signer);
        return OK;
    }

    /** holder: ticket; seeds: seed id; publicKey: optional approval package; P0: restore package. */
    @Implementation
    protected static int JniGenSeedRestoreList(int sessionId, String holder, String seeds, byte[] publicKey, byte[] P0, ArrayList<RetRestoreCodeItem> restoreCodes) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(holder)) return BAD_TICKET;
        if (missing(seeds, P0)) return BAD_ARG;
        Seed seed = Sdk.seeds.get(seeds);
        if (seed == null) return NOT_FOUND;
        SeedPackage pkg = SeedPackage.parse(P0);
        if ((rc = verifyRestore(seed, pkg)) != OK) return rc;
        if (publicKey != null) {
            SeedPackage approval = SeedPackage.parse(publicKey);
            if (approval == null || approval.kind != SeedPackage.APPROVAL || !seeds.equals(approval.seedId)
                    || seed.approvalLabel != null && !seed.approvalLabel.equals(approval.signer)
                    || !approval.signedBy(Sdk.labels.get(approval.signer))) return VERIFY;
            if (Sdk.now() >= approval.expiry) return CODE_EXPIRED;
        }
        for (String label : pkg.userLabels) {
            if (!Sdk.labels.containsKey(label)) return NOT_FOUND;
        }
        seed.requireCount = pkg.requireCount;
        for (int i = 0; i < pkg.devUserIds.length; i++) {
            int code = Crypto.positive();
            seed.codes.add(code);
            RetRestoreCodeItem item = new RetRestoreCodeItem();
            item.DevUserId = pkg.devUserIds[i];
            item.ItemData = Crypto.seal(Sdk.labels.get(pkg.userLabels[i]).aes, ByteBuffer.allocate(4).putInt(code).array());
            restoreCodes.add(item);
        }
        return OK;
    }

    /** code: the caller's label; p0: the code cipher. */
    @Implementation
    protected static int JniDecryptSeedRestoreCode(int sessionId, String code, byte[] p0, RetDecryptCode out) {
        int[] rc = new int[1];
        Label key = label(sessionId, code, p0, rc);
        if (key == null) return rc[0];
        byte[] plain = Crypto.open(key.aes, p0);
        if (plain == null || plain.length != 4) return CRYPT;
        out.codeData = ByteBuffer.wrap(plain).getInt();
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
            HashSet<Integer> codes = new HashSet<>();
            for (int one : code) {
                if (!seed.codes.contains(one)) return BAD_CODE;
                codes.add(one);
            }
            if (codes.size() < seed.requireCount) return FEW_CODES;
        } else {
            if (missing(publicKey)) return BAD_ARG;
            if ((rc = verifyRestore(seed, SeedPackage.parse(publicKey))) != OK) return rc;
        }
        Label restored = Label.decode(seed.labelKeys);
        Sdk.labels.put(restored.id, restored);
        return OK;
    }

    /** packageInfo: backup label; seedAliasesJsonArray: proxy label; publicKey: the source package. */
    @Implementation
    protected static int JniRestorePackageSignProxy(int sessionId, String packageInfo, String seedAliasesJsonArray, byte[] publicKey, RetRestorePackage out) {
        int rc = Sdk.session(sessionId);
        if (rc != OK) return rc;
        if (missing(packageInfo, seedAliasesJsonArray, publicKey)) return BAD_ARG;
        SeedPackage pkg = SeedPackage.parse(publicKey);
        if (pkg == null) return VERIFY;
        Label proxy = Sdk.labels.get(seedAliasesJsonArray);
        Seed seed = Sdk.seeds.get(pkg.seedId);
        if (proxy == null || seed == null || !seed.backupLabel.equals(packageInfo)) return NOT_FOUND;
        if ((rc = verifyRestore(seed, pkg)) != OK) return rc;
        seed.signers.add(proxy.id);
        out.packageData = SeedPackage.make(SeedPackage.RESTORE, seed.id, pkg.expiry, pkg.requireCount, pkg.devUserIds, pkg.userLabels, proxy);
        return OK;
    }
}
