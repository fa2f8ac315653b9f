/*
 * Lists the supported content languages, each with an integer code, an ISO 639-1 tag and a display
 * name mostly in its own script; NONE has code 0 and empty strings.
 */
package com.pelneto.data;

public enum Language {
    NONE(0, "", ""),
    BENGALI(1, "bn", "বাংলা"),
    ENGLISH(2, "en", "english"),
    GUJARATI(3, "gu", "ગુજરાતી"),
    HINDI(4, "hi", "हिन्दी"),
    KANNADA(5, "kn", "ಕನ್ನಡ"),
    MALAYALAM(6, "ml", "മലയാളം"),
    MARATHI(7, "mr", "मराठी"),
    PUNJABI(8, "pa", "ਪੰਜਾਬੀ"),
    TAMIL(9, "ta", "தமிழ்"),
    TELUGU(10, "te", "తెలుగు"),
    BAHASA(11, "id", "bahasa indonesia");

    /**
     * Packed into FeedItem flags by setLanguage, whose six-bit field holds codes 0 to 63.
     */
    private int code;
    private String languageCode;
    private String displayName;

    Language(int code, String languageCode, String displayName) {
        this.code = code;
        this.languageCode = languageCode;
        this.displayName = displayName;
    }

    public static Language[] copyValues() {
        return (Language[]) (values().clone());
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getDisplayName() {
        return displayName;
    }


    public int getCode() {
        return code;
    }

}
