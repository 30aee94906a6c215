/*
 * Stand-in for the native data SDK (behind DataRuntimeApi/DataFenceApi) and its key server:
 * a seed: the backup label's keys it can bring back, who may sign its packages, the codes issued.
 */
package com.brasarix.data.api;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

final class Seed {
    final String id = Crypto.id("S");
    final int type;
    final String backupLabel;
    final byte[] labelKeys;
    final String approvalLabel;
    final Set<String> signers = new HashSet<>();
    final Set<Integer> codes = new HashSet<>();
    int requireCount;

    /** The seed, kept in Sdk.seeds, with signer as its first signer. */
    Seed(int type, Label backup, String approvalLabel, int requireCount, Label signer) {
        this.type = type;
        this.backupLabel = backup.id;
        this.labelKeys = backup.encode();
        this.approvalLabel = approvalLabel;
        this.requireCount = requireCount;
        signers.add(signer.id);
        Sdk.seeds.put(id, this);
    }

    /** 0 when pkg is a restore package of this seed signed by one of its signers; else 0x00020703. */
    int accepts(SeedPackage pkg) {
        return pkg != null && pkg.kind == SeedPackage.RESTORE && id.equals(pkg.seedId)
                && signers.contains(pkg.signer) && pkg.signedBy(Sdk.labels.get(pkg.signer)) ? Sdk.OK : Sdk.VERIFY;
    }

    /** 0 when pkg is an approval package of this seed, by its approval label, before its expiry; else why not. */
    int approves(SeedPackage pkg) {
        if (pkg == null || pkg.kind != SeedPackage.APPROVAL || !id.equals(pkg.seedId)
                || approvalLabel != null && !approvalLabel.equals(pkg.signer)
                || !pkg.signedBy(Sdk.labels.get(pkg.signer))) return Sdk.VERIFY;
        return Sdk.now() < pkg.expiry ? Sdk.OK : Sdk.CODE_EXPIRED;
    }

    /** A fresh restore code of this seed, encrypted for holder. */
    byte[] issueCode(Label holder) {
        int code = Crypto.positive();
        codes.add(code);
        return Crypto.seal(holder.aes, ByteBuffer.allocate(4).putInt(code).array());
    }

    /** The code that issueCode encrypted for holder, or null when it does not decrypt. */
    static Integer openCode(Label holder, byte[] cipher) {
        byte[] plain = Crypto.open(holder.aes, cipher);
        return plain == null || plain.length != 4 ? null : ByteBuffer.wrap(plain).getInt();
    }

    /** 0 when every code was issued for this seed and at least requireCount of them differ; else why not. */
    int restores(int[] given) {
        Set<Integer> distinct = new HashSet<>();
        for (int code : given) {
            if (!codes.contains(code)) return Sdk.BAD_CODE;
            distinct.add(code);
        }
        return distinct.size() < requireCount ? Sdk.FEW_CODES : Sdk.OK;
    }
}
