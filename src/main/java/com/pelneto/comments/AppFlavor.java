package com.pelneto.comments;

import com.pelneto.data.HomeTabs;
import com.pelneto.util.StringUtils;

/**
 * Only celebPlus and branded are ever set true; every region flag stays false, so the region
 * checks and isRegional always return false.
 */
public class AppFlavor {
    private boolean regionA = false;
    private boolean regionB = false;
    private boolean regionC = false;
    private boolean regionD = false;
    private boolean regionE = false;
    private boolean regionF = false;
    private boolean regionG = false;
    private boolean regionH = false;
    private boolean regionI = false;
    private boolean branded = false;
    private boolean celebPlus = false;
    private boolean legacy = false;
    private boolean hasData = false;
    /**
     * hasData is true when loadTabs is empty, so the name reads the reverse of its value.
     */
    private AppFlavor() {
        // true when no home tabs are stored
        hasData = StringUtils.isEmpty(new HomeTabs(null).loadTabs());
        branded = false;
        // The switch is on a constant string, so the celebplus case always runs.
        switch ("celebplus")
        {
            case "celebplus":
                celebPlus=true;
                branded=true;
                break;
        }

    }
    private static AppFlavor instance;

    public static AppFlavor getInstance()
    {
        if(instance==null)
        {
            initInstance();
        }
        return instance;
    }

    /**
     * Double-checked locking without volatile; getInstance may run this on any thread.
     */
    public static void initInstance()
    {
        if(instance==null)
        {
            synchronized (AppFlavor.class)
            {
                if(instance==null)
                {
                    instance=new AppFlavor();
                }
            }
        }
    }

    public boolean isPlainEdition()
    {
        // This is false whenever celebPlus is set, since every region flag is false.
        return !getInstance().regionH&&!getInstance().regionF&&!getInstance().regionC&&!getInstance().regionG&&!getInstance().regionD&&!getInstance().regionE&&!getInstance().regionH&&!getInstance().celebPlus;
    }

    /**
     * The same rule as isAllowedWithoutDefault, but always false for celebPlus.
     */
    public boolean isAllowed()
    {
        SessionManager sm = SessionManager.getInstance();
        boolean allowed = !isRegional()&&!regionH || (sm.isLoggedIn() && sm.getSettings().isEnglish());
        if(!celebPlus)
        return allowed;
        else
            return false;
    }
    public boolean isAllowedWithoutDefault()
    {
        SessionManager sm = SessionManager.getInstance();
        boolean allowed = !isRegional()&&!regionH || (sm.isLoggedIn() && sm.getSettings().isEnglish());
        return allowed;
    }
    public boolean isNotCelebPlus()
    {
        return !celebPlus;
    }

    public String getAppId()
    {
        switch ("celebplus")
        {
            case "celebplus":
                return "YOUR_APP_ID";
            default:
                return "YOUR_DEFAULT_APP_ID";
        }
    }

    public String getStoreUrl()
    {
        switch ("celebplus")
        {
            case "celebplus":
                return "market://details?id=com.example.stars";
            default:
                return "market://details?id=com.example.app";
        }
    }

    public String getBaseUrl()
    {
        if (celebPlus)
            return "https://stars.example/";
                return "http://portal.example/";
    }

    /**
     * A referral id is added only when it is not empty and celebPlus is off.
     */
    public String getDownloadUrl(String referralId)
    {
        if (StringUtils.isNotEmpty(referralId)&&!celebPlus)
        {
            return getBaseUrl() + "download?l=" + referralId;
        }
        else
        {
            return getBaseUrl() + "download";
        }
    }

    public static String getPrivacyUrl()
    {
        String url = getInstance().getBaseUrl() + "privacy_and_terms.html";
        return url;
    }

    public String getAppCode()
    {
        // Gives "CELEBPLUS"; it is sent as the wlid parameter in branded requests.
        return "celebplus".toUpperCase();
    }

    public boolean isRegionD() {
        return regionD;
    }
    public boolean isCelebPlus() {
        return celebPlus;
    }
    public boolean isRegionE() {
        return regionE;
    }

    public boolean isRegionG() {
        return regionG;
    }

    public boolean isRegionI() {
        return regionI;
    }

    public boolean isRegionC() {
        return regionC;
    }
    /**
     * Whether writers get their own stories tab; legacy flavors lack it, as they lack magazines.
     */
    public boolean isStoriesEnabled() {
        return !legacy;
    }

    public Boolean getLegacy(){return  legacy;}
    public Boolean getHasData(){return  hasData;}
    public boolean isRegional()
    {
        return regionA||regionB||regionG||regionI;
    }

    public boolean isRegionF() {
        return regionF;
    }



    public boolean isRegionB() {
        return regionB;
    }

    public boolean isRegionH() {
        return regionH;
    }

    public boolean isRegionA() {
        return regionA;
    }

    public boolean isBranded()
    {
        return branded;
    }

    /** Whether the home screen shows the user's stored tabs (hasData is true when there are none). */
    public boolean isHomeTabsEnabled() {
        return !hasData;
    }

    /**
     * Whether users can personalize the tabs, the feed and the home screen they see. No flavor
     * setting tells these apart: each is isHomeTabsEnabled, the one personalization flag kept.
     */
    public boolean hasPersonalizableTabs() {
        return isHomeTabsEnabled();
    }

    public boolean hasPersonalizableFeed() {
        return isHomeTabsEnabled();
    }

    public boolean hasPersonalizableHome() {
        return isHomeTabsEnabled();
    }

    /** Branded flavors colour their cards with the app's primary colour. */
    public boolean isPrimaryThemed() {
        return branded;
    }

    // No flavor selects the flat or minimal theme yet.
    private boolean flatTheme = false;
    private boolean minimalTheme = false;

    public boolean isFlatTheme() {
        return flatTheme;
    }

    public boolean isMinimalTheme() {
        return minimalTheme;
    }

    // No flavor is a lite build or limits posting to writers yet.
    private boolean liteApp = false;
    private boolean restrictedPosting = false;

    /** Lite builds leave out the heavier feed extras (header cards, suggestions). */
    public boolean isLiteApp() {
        return liteApp;
    }

    /** Whether only writers may post stories. */
    public boolean isRestrictedPosting() {
        return restrictedPosting;
    }

    /** Whether users can make magazines; legacy flavors lack them. */
    public boolean isMagazineEnabled() {
        return !legacy;
    }
}
