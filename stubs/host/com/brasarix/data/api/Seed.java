/*
 * Stand-in for the native data SDK (behind DataRuntimeApi/DataFenceApi) and its key server:
 * a seed: the backup label's keys it can bring back, who may sign its packages, the codes issued.
 */
package com.brasarix.data.api;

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

    Seed(int type, Label backup, String approvalLabel, int requireCount) {
        this.type = type;
        this.backupLabel = backup.id;
        this.labelKeys = backup.encode();
        this.approvalLabel = approvalLabel;
        this.requireCount = requireCount;
    }
}
