/*
 * Maps account categories to fixed integer codes from 0 to 9; codeFromName turns a name into its
 * code, and copyValues returns a cloned array of the constants.
 */
package com.pelneto.data;

import com.pelneto.util.StringUtils;

public enum AccountType {
    NONE(0),
    ENTERPRISE(1),
    CELEBRITY(2),
    POLITICIAN(3),
    NGO(4),
    PUBLISHER(5),
    COMMUNITY(6),
    EDUCATIONAL_INSTITUTE(7),
    GOVERNMENTAL_ORGANIZATION(8),
    ORGANIZATION(9);
    private int code;

    private AccountType(int code) {
        this.code = code;
    }

    /**
     * Compares the name with each constant name, ignoring case, and returns that constant's code,
     * so "ngo" gives 4. A name that StringUtils.isEmpty rejects, or one that matches no constant,
     * gives NONE's code 0.
     */
    public static int codeFromName(String name) {

        Enum ect = NONE;


        if (!StringUtils.isEmpty(name)) {
            final AccountType[] enums = (AccountType[]) (values().clone());
            boolean found = false;
            for (Enum en : enums) {
                if (en.toString().equalsIgnoreCase(name)) {
                    found = true;
                    ect = en;
                    break;
                }
            }
            if (!found) {
                ect = NONE;
            }


        } else {
            ect = NONE;
        }
        return ((AccountType) ect).code;
    }

    public static AccountType[] copyValues() {
        return (AccountType[]) (values().clone());
    }

    public int getCode(){
        return code;
    }
}
