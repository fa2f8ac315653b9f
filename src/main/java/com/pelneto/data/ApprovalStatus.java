/*
 * Maps approval states to integer codes and back; fromCode scans the constants for a matching code
 * and returns NONE for any code that matches none, such as 9.
 */
package com.pelneto.data;

public enum ApprovalStatus {

    NONE(0), WAITING(1), APPROVED(2), REJECTED(3);

    private int code;

    ApprovalStatus(int code) {
        this.code = code;
    }

    public static ApprovalStatus fromCode(int code) {
        ApprovalStatus result = NONE;

        for (ApprovalStatus status : values().clone()) {
            if (status.code == code) {
                result = status;
                break;
            }
        }

        return result;
    }

    public int getCode() {
        return code;
    }
}
