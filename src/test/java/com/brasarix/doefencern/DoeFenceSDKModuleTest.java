/*
 * Drives DOEClientSDKModule through the host's JS call path and judges each answer by the callback
 * index that fired. Index 0 is success with a result map, and index 1 is failure with a code and
 * its ErrorMessage text. Before every test the module is initialised and a session is established,
 * and s() adds that session id to each later call. Results pass from one call into the next, so
 * labels, cabins, groups, tokens, ciphers and seed packages flow from the call that creates them
 * into the calls that use them. Numbers come back as doubles, so expected values read 0.0 or
 * 1.7e9.
 */
package com.brasarix.doefencern;

import static com.brasarix.host.Host.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.brasarix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** DOEClientSDKModule as the app's ReactPackage registers it, over the SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class DoeFenceSDKModuleTest {
    /**
     * Passed unchanged to every backup, restore and seed call, so each restore here sees the same
     * value as the backup it follows.
     */
    private static final String TICKET = "backup-ticket";
    private Host host;
    /**
     * Session id from sessionEstablish in boot(); it is only passed back to the module, never
     * read.
     */
    private Object session;

    @Before
    public void boot() {
        host = Host.boot();
        // init has to come first: after unInit the same sessionEstablish fails, as
        // unInitNeedsInitAgain checks.
        ok("init", map("appId", "app", "appVersion", "1", "doeFilePath", "/data/doe", "doeConfig", 1, "netConnCount", 4));
        session = ok("sessionEstablish", map("loginTicket", "login-ticket")).get("sessionId");
    }

    /**
     * Adds the boot session id to the given pairs. Calls built with plain map() lack it, and
     * fenceCreateUserLabel then answers 1001.
     */
    private Map<String, Object> s(Object... keyValues) {
        Map<String, Object> args = map(keyValues);
        args.put("sessionId", session);
        return args;
    }

    private Map<String, Object> answer(int index, String method, Map<String, Object> args) {
        Host.Msg m = host.call("DOEClientSDKModule", method, args);
        // The method name and returned value go into the assertion message, so a failure shows
        // which call took the wrong branch and what it answered.
        assertEquals(method + " " + m.value, index, m.index);
        return (Map<String, Object>) m.value;
    }

    private Map<String, Object> ok(String method, Map<String, Object> args) {
        return answer(0, method, args);
    }

    /**
     * Checks a failure answer: the code is read through Number because it arrives as a double, and
     * the message must equal the module's ErrorMessage text for that code.
     */
    private void fails(int code, String method, Map<String, Object> args) {
        Map<String, Object> value = answer(1, method, args);
        assertEquals(code, ((Number) value.get("code")).intValue());
        assertEquals(ErrorMessage.getMessage(code), value.get("message"));
    }

    /**
     * Each call yields a new type 0 label, so tests take several to play different parties;
     * checkLabelState shows two of them are told apart.
     */
    private String label() {
        return (String) ok("fenceCreateUserLabel", s("type", 0)).get("label");
    }

    /**
     * Only flag and useMaxTimes vary. The query test shows the limit comes back with parentToken
     * renamed parentLicense and its numbers as doubles, e.g. startTime 1700000000 as 1.7e9.
     */
    private static Map<String, Object> limit(int flag, int useMaxTimes) {
        return map("startTime", 1700000000, "endTime", 2000000000, "spanTime", 0, "useMaxTimes", useMaxTimes,
                "licPolicy", 6, "flag", flag, "parentToken", "");
    }

    /**
     * The token chain is empty, so only the direct cabin token is offered.
     */
    private Map<String, Object> open(Object cabinId, Object token) {
        return s("cabinId", cabinId, "fenceToken", token, "tokenChain", Arrays.asList());
    }

    /**
     * Returns the cabin token that fenceOpenCabin accepts for this cabin.
     */
    private Object grant(Object cabinId, String label, Map<String, Object> limit) {
        return ok("fenceAuthCabinToPerson", s("cabinId", cabinId, "label", label, "option", 0, "licenseLimit", limit)).get("cabinToken");
    }

    /**
     * Used on one-token batch queries, whose answer list holds that token's entry first.
     */
    private static <T> T first(Object list) {
        return ((List<T>) list).get(0);
    }

    @Test
    public void unInitNeedsInitAgain() {
        // Undoes the init from boot(), so establishing a session now fails until init runs again.
        ok("unInit", map());
        fails(0x0002010B, "sessionEstablish", map("loginTicket", "login-ticket"));
    }

    @Test
    public void destroyedSessionIsInvalid() {
        // Refresh succeeds first, so the later failure comes from the destroy and not from refresh
        // itself.
        ok("sessionRefresh", s("loginTicket", "login-ticket"));
        ok("sessionDestroy", s("userId", "alice"));
        fails(0x00020102, "sessionRefresh", s("loginTicket", "login-ticket"));
    }

    @Test
    public void checkLabelStateTellsDeletedLabels() {
        String kept = label(), deleted = label();
        ok("ssdaDeleteUserLabel", s("backupLabel", deleted));
        List<Map<String, Object>> states = (List<Map<String, Object>>) ok("fenceCheckLabelState",
                s("checkLabels", Arrays.asList(kept, deleted))).get("labelStateInfo");
        // Results keep the order of checkLabels: the kept label reports status 0 and the deleted
        // one reports 1.
        assertEquals(map("label", kept, "status", 0.0), states.get(0));
        assertEquals(map("label", deleted, "status", 1.0), states.get(1));
    }

    @Test
    public void groupsAndDomainsIssueTokensThatChainsCheck() {
        String a = label(), b = label();
        Map<String, Object> group = ok("fenceCreateGroup", s("label", "team"));
        Object domainId = ok("fenceCreateDomain", s("label", "corp", "isExistBlacklist", false)).get("domainId");
        // memberTokens come back in memberLabels order, with a distinct token per label, as the
        // next two asserts check.
        List<Map<String, Object>> members = (List<Map<String, Object>>) ok("fenceGroupAddMembers", s("groupId", group.get("groupId"),
                "option", 0, "memberLabels", Arrays.asList(a, b), "licenseLimit", limit(0, 0))).get("memberTokens");
        assertEquals(b, members.get(1).get("label"));
        assertNotEquals(members.get(0).get("memberToken"), members.get(1).get("memberToken"));
        ok("fenceDomainAddMembers", s("domainId", domainId, "option", 0, "memberLabels", Arrays.asList(a), "licenseLimit", limit(0, 0)));
        // The domain id is accepted as toGroupId, and the returned auth token is then checked
        // against group chains.
        Object auth = ok("fenceAuthGroupWithGroup", s("fromGroupId", group.get("groupId"), "toGroupId", domainId,
                "option", 0, "licenseLimit", limit(0, 0))).get("authToken");
        ok("fenceGetGroupInfo", s("groupIdChain", Arrays.asList(group.get("groupId")), "tokenChain", Arrays.asList(auth)));
        // The token opens the chain holding the source group. The same token on the domain's chain
        // is refused with the code also given for another cabin's token.
        fails(0x0002050A, "fenceGetGroupInfo", s("groupIdChain", Arrays.asList(domainId), "tokenChain", Arrays.asList(auth)));
        ok("fenceSetLabelToken", s("memRToken", members.get(0).get("memberToken"), "rLabel", a, "dLabel", domainId));
        ok("fenceInitPersonalInfoInDomain", s());
    }

    @Test
    public void cabinOpensWithItsTokenAndClosedIndexFails() {
        String a = label(), b = label();
        Map<String, Object> cabin = ok("fenceCreateCabin", s("label", a));
        Object groupId = ok("fenceCreateGroup", s("label", "team")).get("groupId");
        // The cabin is authorised to a group, and the token goes to a second label, so the open
        // below is done as a label other than the creator.
        ok("fenceAuthGroupWithCabin", s("cabinId", cabin.get("cabinId"), "groupId", groupId, "option", 0, "licenseLimit", limit(0, 0)));
        Object token = grant(cabin.get("cabinId"), b, limit(0, 0));
        Object index = ok("fenceOpenCabin", open(cabin.get("cabinId"), token)).get("indexOfCabin");
        Object cipher = ok("fenceEncryptWithCabin", s("indexOfCabin", index, "plain", "Y2FiaW4=")).get("cipher");
        // The index from fenceCreateCabin decrypts a cipher made through the opened index, and the
        // plain text returns with a trailing newline.
        assertEquals("Y2FiaW4=\n", ok("fenceDecryptWithCabin", s("indexOfCabin", cabin.get("indexOfCabin"), "cipher", cipher)).get("plain"));
        ok("fenceCloseCabin", s("indexOfCabin", index));
        // Once closed, the opened index is refused, although its cipher decrypted a moment before.
        fails(0x00020800, "fenceDecryptWithCabin", s("indexOfCabin", index, "cipher", cipher));
    }

    @Test
    public void labelDecryptsItsCipherAndVerifiesItsSignature() {
        String a = label();
        Object cipher = ok("fenceEncryptWithLabel", s("label", a, "plain", "aGVsbG8=")).get("cipher");
        assertEquals("aGVsbG8=\n", ok("fenceDecryptWithLabel", s("label", a, "cipher", cipher)).get("plain"));
        Object signature = ok("fenceSignWithLabel", s("label", a, "plain", "aGVsbG8=")).get("signature");
        ok("fenceVerifyWithLabel", s("label", a, "plain", "aGVsbG8=", "signature", signature));
        // A changed plain text fails verification with the same code that fenceRestoreLabel gives
        // for a wrong password.
        fails(0x00020703, "fenceVerifyWithLabel", s("label", a, "plain", "aGVsbG8h", "signature", signature));
    }

    @Test
    public void tokensShowTheirLimitsAndOnlyLiveOnesOpen() {
        String a = label();
        Object cabinId = ok("fenceCreateCabin", s("label", a)).get("cabinId");
        // A second cabin on the same label, kept only for its token, which belongs to a different
        // cabin.
        Object otherCabinToken = ok("fenceCreateCabin", s("label", a)).get("cabinToken");
        // token allows one use (useMaxTimes 1, flag 10); spare is never opened, so its later
        // refusal comes only from revocation.
        Object token = grant(cabinId, a, limit(10, 1)), spare = grant(cabinId, a, limit(0, 0));
        fails(0x00020508, "fenceOpenCabin", open(cabinId, "never-issued"));
        // An unissued token and another cabin's token fail with different codes.
        fails(0x0002050A, "fenceOpenCabin", open(cabinId, otherCabinToken));
        ok("fenceOpenCabin", open(cabinId, token));
        Map<String, Object> info = first(ok("fenceBatchQueryTokenInfo", s("queryTokens", Arrays.asList(token))).get("tokensInfo"));
        // After the single open, usedTimes reads 1 and status reads 0.
        assertEquals(Arrays.asList(token, 1.0, 0.0), Arrays.asList(info.get("token"), info.get("usedTimes"), info.get("status")));
        assertEquals(map("startTime", 1.7e9, "endTime", 2.0e9, "spanTime", 0.0, "useMaxTimes", 1.0, "licPolicy", 6.0,
                "flag", 10.0, "parentLicense", ""), info.get("licenseLimit"));
        Map<String, Object> base = first(ok("fenceBatchQueryTokenBaseInfo", s("queryTokens", Arrays.asList(token))).get("tokensBaseInfo"));
        // Base info shares licId with the full info and repeats useMaxTimes 1 and flag 10.
        assertEquals(Arrays.asList(info.get("licId"), 1.0, 10.0), Arrays.asList(base.get("licId"), base.get("useMaxTimes"), base.get("flag")));
        // A second open goes past useMaxTimes 1 and gets the same code as the revoked token below.
        fails(0x0002050D, "fenceOpenCabin", open(cabinId, token));
        ok("fenceRevokeToken", s("cabinToken", spare));
        fails(0x0002050D, "fenceOpenCabin", open(cabinId, spare));
    }

    @Test
    public void tokenTimesPastTheIntRangeComeBackWhole() {
        String a = label();
        Map<String, Object> millis = limit(0, 0);
        // 1.7e12 and 2.0e12 exceed Integer.MAX_VALUE (2147483647), so any int conversion on the
        // way would change them; both query methods must return them unchanged.
        millis.put("startTime", 1.7e12);
        millis.put("endTime", 2.0e12);
        Object token = grant(ok("fenceCreateCabin", s("label", a)).get("cabinId"), a, millis);
        Map<String, Object> info = first(ok("fenceBatchQueryTokenInfo", s("queryTokens", Arrays.asList(token))).get("tokensInfo"));
        Map<String, Object> limit = (Map<String, Object>) info.get("licenseLimit");
        Map<String, Object> base = first(ok("fenceBatchQueryTokenBaseInfo", s("queryTokens", Arrays.asList(token))).get("tokensBaseInfo"));
        assertEquals(Arrays.asList(1.7e12, 2.0e12, 1.7e12, 2.0e12),
                Arrays.asList(limit.get("startTime"), limit.get("endTime"), base.get("startTime"), base.get("endTime")));
    }

    @Test
    public void backupsRestoreTheLabelWithTheirPassword() {
        String a = label();
        Object cipher = ok("fenceEncryptWithLabel", s("label", a, "plain", "a2V5cw==")).get("cipher");
        // The sync backup's password is accepted by the sync restore.
        Object sync = ok("fenceBackupLabelForSync", s("backupTicket", TICKET, "label", a)).get("password");
        ok("fenceRestoreLabelForSync", s("backupTicket", TICKET, "label", a, "password", sync));
        Object password = ok("fenceBackupLabel", s("backupTicket", TICKET, "label", a)).get("password");
        // The plain backup issues its own password, and the plain restore refuses the sync one.
        fails(0x00020703, "fenceRestoreLabel", s("backupTicket", TICKET, "label", a, "password", sync));
        ok("fenceRestoreLabel", s("backupTicket", TICKET, "label", a, "password", password));
        ok("ssdaBackupRestoreInit", s("backupLabel", a, "option", 0));
        // After backup-restore init no backup exists yet, so the existence check fails until
        // ssdaBackupUserLabel runs.
        fails(0x00020B00, "ssdaLabelBackupExist", s("backupTicket", TICKET, "backupLabel", a));
        ok("ssdaBackupUserLabel", s("backupTicket", TICKET, "backupLabel", a));
        ok("ssdaLabelBackupExist", s("backupTicket", TICKET, "backupLabel", a));
        ok("ssdaDeleteUserLabel", s("backupLabel", a));
        ok("ssdaRestoreUserLabel", s("backupTicket", TICKET, "backupLabel", a));
        // After delete and restore, the cipher made before the backup still decrypts, so the same
        // key came back.
        assertEquals("a2V5cw==\n", ok("fenceDecryptWithLabel", s("label", a, "cipher", cipher)).get("plain"));
    }

    /**
     * Turns one restore-list item into its code by decrypting codeCipher with the label of the
     * relation it belongs to.
     */
    private Object code(String label, Map<String, Object> item) {
        return ok("ssdaDecryptSeedRestoreCode", s("label", label, "codeCipher", item.get("codeCipher"))).get("restoreCode");
    }

    /**
     * Builds a type 0 seed with restoreCount and requireCount both set to the number of relations,
     * e.g. 2 in the seed test, which then restores with both codes.
     */
    private Map<String, Object> seed(String owner, String approver, String signer, Object... relations) {
        return ok("ssdaGenSeed", s("backupLabel", owner, "seedType", 0, "optCode", 0, "backupTicket", TICKET, "expiryDate", 2000000000,
                "userLabels", Arrays.asList(relations), "restoreCount", relations.length, "requireCount", relations.length,
                "approvalLabel", approver, "signLabel", signer));
    }

    @Test
    public void seedRestoresTheLabelFromApproverCodes() {
        String owner = label(), bob = label(), carol = label();
        Object cipher = ok("fenceEncryptWithLabel", s("label", owner, "plain", "c2VlZA==")).get("cipher");
        Map<String, Object> seed = seed(owner, carol, bob, map("devUserId", "bob", "userLabel", bob), map("devUserId", "carol", "userLabel", carol));
        // The approval package is made by the approver label and passed with the seed's restore
        // package to build the restore list.
        Object approval = ok("ssdaGenApprovalPackage", s("approvalLabel", carol, "expSeconds", 600, "seedId", seed.get("seedId"))).get("approvalPkg");
        List<Map<String, Object>> codes = (List<Map<String, Object>>) ok("ssdaGenSeedRestoreList", s("backupTicket", TICKET,
                "seedId", seed.get("seedId"), "restorePkg", seed.get("restorePkg"), "approvalPkg", approval)).get("restoreCodes");
        // Codes follow the order of userLabels, so index 1 belongs to the second relation.
        assertEquals("carol", codes.get(1).get("devUserId"));
        Object bobs = code(bob, codes.get(0)), carols = code(carol, codes.get(1));
        ok("ssdaDeleteUserLabel", s("backupLabel", owner));
        ok("ssdaRestoreSeed", s("backupLabel", owner, "seedId", seed.get("seedId"), "seedType", 0, "backupTicket", TICKET,
                "codeList", Arrays.asList(bobs, carols)));
        // With the owner label deleted, the two codes restore it and the earlier cipher decrypts
        // again.
        assertEquals("c2VlZA==\n", ok("fenceDecryptWithLabel", s("label", owner, "cipher", cipher)).get("plain"));
    }

    @Test
    public void ownAndProxySignedPackagesRestore() {
        String owner = label(), proxy = label(), bob = label();
        // A type 1 seed returns a package that restores the label directly, with no backup ticket
        // or codes.
        Map<String, Object> own = ok("ssdaGenSeed", s("backupLabel", owner, "seedType", 1, "optCode", 0));
        ok("ssdaRestoreSeed", s("backupLabel", owner, "seedId", own.get("seedId"), "seedType", 1, "restorePkg", own.get("restorePkg")));
        // seedType 2 is refused with 1001, the same code given for missing arguments.
        fails(1001, "ssdaGenSeed", s("backupLabel", owner, "seedType", 2, "optCode", 0));
        Map<String, Object> relation = map("devUserId", "bob", "userLabel", bob);
        // One relation is both approver and signer here.
        Object seedId = seed(owner, bob, bob, relation).get("seedId");
        Object pkg = ok("ssdaGenSeedRestorePackage", s("backupLabel", owner, "seedId", seedId, "optCode", 0, "expiryDate", 2000000000,
                "userLabels", Arrays.asList(relation), "restoreCount", 1, "requireCount", 1, "signLabel", owner)).get("restorePkg");
        // The proxy label re-signs the owner-signed package, and the restore list is built from
        // the re-signed one without any approval package.
        Object proxied = ok("ssdaRestorePackageSignProxy", s("backupLabel", owner, "signLabel", proxy, "srcRestorePkg", pkg)).get("restorePkg");
        List<Map<String, Object>> codes = (List<Map<String, Object>>) ok("ssdaGenSeedRestoreList", s("backupTicket", TICKET,
                "seedId", seedId, "restorePkg", proxied)).get("restoreCodes");
        // One code is enough, matching requireCount 1.
        ok("ssdaRestoreSeed", s("backupLabel", owner, "seedId", seedId, "seedType", 0, "backupTicket", TICKET,
                "codeList", Arrays.asList(code(bob, codes.get(0)))));
    }

    @Test
    public void missingArgumentsAnswer1001AndSdkErrorsTheirCode() {
        // map() instead of s() leaves out sessionId, which answers 1001.
        fails(1001, "fenceCreateUserLabel", map("type", 0));
        // With a valid session, a label that was never created fails with its own code instead of
        // 1001.
        fails(0x0002010D, "fenceEncryptWithLabel", s("label", "unknown", "plain", "aGk="));
    }
}
