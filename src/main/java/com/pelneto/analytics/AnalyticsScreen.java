/*
 * Names each screen of the app together with the label sent as its view name in analytics. track
 * sends a viewLoad event for one constant, and fromLabel maps a label back to a constant name.
 * Each constant holds a single label string and no other state.
 */
package com.pelneto.analytics;

public enum  AnalyticsScreen {

    /**
     * Constant names and labels often differ: home sends "homeView" and fullStoryExternal sends
     * "webView", while social and forYou send their own names.
     */
    home("homeView"),
    social("social"),
    postsView("postsView"),
    notifications("notificationsView"),
    notificationsDetailView("notificationsDetailView"),
    forYou("forYou"),
    secoundaryforYou("secondaryForYou"),
    local("localView"),
    viral("viralView"),
    videoFeed("videoFeedView"),
    savedStories("savedStoriesView"),
    recentNotifications("recentNotificationsView"),
    sharedWithNotifications("sharedWithNotificationsView"),
    likes("likesView"),

    topicGrid("topicGridView"),
    sourceGrid("sourceGridView"),

    interestsList("interestsView"),
    topicInterestsView("topicInterestsView"),
    sourceInterestsView("sourceInterestsView"),
    peopleInterestsView("peopleInterestsView"),
    magazineInterestsView("magazineInterestsView"),

    topicsList("topicsListView"),
    sourcesList("sourcesListView"),
    magazinesList("magazineListView"),
    groupsList("groupListView"),

    settings("setingsView"),

    /**
     * metab sends "userTabView" and mz_search sends "magTagsSearchView", so a constant's name does
     * not predict its label.
     */
    metab("userTabView"),
    topicPage("topicPageView"),
    followingmzPage("followingMagPageView"),
    magazineDetailPage("magazineDetailPageView"),
    friendsPage("friendsPageView"),
    magazine360Page("magazine360PageView"),
    magazineEditPage("magazineEditPageView"),
    magazinePage("magazinePageView"),

    editProfilePage("editProfilePageView"),
    editStoryPage("editStoryPageView"),
    editPhotoStoryPage("editPhotoStoryPageView"),
    editShortProfilePage("editShortProfilePageView"),

    ratingPopUp("ratingPopUpView"),
    shareAppPopUp("shareAppPopUpView"),
    categoryPopUp("categoryPopUpView"),
    reviewPopUp("reviewPopUpView"),

    topicBuzz("topicBuzzView"),
    nativeBuzz("nativeBuzzView"),
    celebForYou("celebForYou"),
    writersFeed("writersFeedView"),
    mzBuzz("magBuzzView"),
    sourcePage("sourcePageView"),

    fullStoryExternal("webView"),
    fullStorySmart("textView"),

    photoDetail("photoDetailView"),
    videoDetail("videoDetailView"),

    related("relatedView"),
    buzz("buzzView"),
    related_buzz("relatedBuzzView"),
    geoTopStories("geoTopStoriesView"),

    state("stateView"),
    city("cityView"),
    cityBuzz("cityBuzzView"),
    selectGeo("selectGeoView"),
    selectLanguage("selectLanguageView"),
    onBoard("onBoardView"),
    selectState("selectStateView"),
    cityOrStateSearch("cityOrStateSearchView"),

    aboutUs("aboutUsView"),
    signin("signinView"),
    facebooksignin("facebookSigninView"),
    signup("signupView"),
    facebookInvite("facebookInviteView"),
    forgotPassword("forgotPasswordView"),

    photo("photoView"),
    video("videoView"),

    selectFeedStyle("selectFeedStyleView"),
    feedback("feedbackView"),
    productTour("productTourView"),
    langGeoSelection("langGeoSelectionView"),
    appFirstLoad("appFirstLoadedView"),

    search("searchView"),
    mz_search("magTagsSearchView"),
    SPLASH_SCREEN("splashScreenView"),
    createMagazineView("magCreateView"),
    topicsSearchView("topicsSearchView"),
    celebsSuggestionsView("celebSuggestionsView"),
    sourceSearchView("sourceSearchView"),
    authorsSearchView("authorsSearchView"),
    magSearchView("magSearchView"),
    followersView("followersView"),
    followeringView("followingView"),
    discoverFBFndsView("discoverFacebookFriendsView"),
    discoverPelnetoUsersView("discoverPelnetoUsersView"),
    discoverContactsView("discoverContactsView"),
    facebookFriendsView("facebookFriendsView"),
    tossView("tossView"),
    personalizationView("personalizationView"),
    personalizationPopupView("personalizationPopupView"),
    secondLanguagePopupView("secondLanguagePopupView"),
    blockPeopleView("blockPeopleView"),
    blockSourceView("blockSourceView"),
    magazinesfollowersView("magazinesfollowersView"),
    personalizeTabsView("personalizeTabsView");


    /**
     * This is what track reports and what fromLabel compares against; it is visible within the
     * package.
     */
    String label;

    AnalyticsScreen(String label) {
        this.label = label;
    }

    /**
     * This compares a String with each constant's label and returns the matching constant's
     * name, or null if none matches. A null label throws NullPointerException.
     */
    public static String fromLabel(String label) {
        // Scans the constants in declaration order, so the first one with an equal label wins.
        // fromLabel("homeView") returns "home", while fromLabel("home") returns null because no
        // label is "home".
        for (AnalyticsScreen screen : AnalyticsScreen.values()) {
            if (label.equals(screen.label)) {
                return screen.name();
            }
        }
        return null;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Sends this screen's view event (viewLoad with the screen's label as the view name).
     */
    public void track() {
        // The label, not the constant name, is what reaches analytics; the other three arguments
        // are passed as null.
        Analytics.getInstance().track(AnalyticsEvents.viewLoadSimpleParams(label, null, null, null));
    }
}
