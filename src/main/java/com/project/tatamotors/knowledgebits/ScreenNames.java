/*
 * Holds identifier strings as public static fields, grouped by the screen or menu they belong to.
 * None of the fields is final, so any class can reassign a value at runtime.
 */
package com.project.tatamotors.knowledgebits;

public class ScreenNames {

    // Splash Screen
    public static String loginSplashScreen = "login_Splash_Screen";

    // Login Activity
    public static String loginScreen = "login_Screen";
    /**
     * Kept separate from loginScreen so that a completed login can be told apart from simply
     * reaching the login screen.
     */
    public static String loginSuccessfully = "login_Sucessfully";

    // Home Screen
    public static String homeScreenActivity = "Home_Screen_Activity";

    // Slider Menu
    public static String sliderMenuHome = "Slider_Menu_Home";
    /**
     * Every slider menu value begins with Slider_Menu_ followed by the item words joined by
     * underscores, which keeps the group recognizable by its prefix.
     */
    public static String sliderMenuSelectOpcat = "Slider_Menu_Select_Opcat";
    public static String sliderMenuSearchWithKeyword = "Slider_Menu_Search_With_Keyword";
    public static String sliderMenuTrendingTips = "Slider_Menu_Trending_Tips";
    public static String sliderMenuKnowledgeBitsTmsa = "Slider_Menu_Knowledge_Bits_TMSA";
    public static String sliderMenuKnowledgeBitsCrmdms = "Slider_Menu_Knowledge_Bits_CRMDMS";
    public static String sliderMenuKnowledgeBitsAnalytics = "Slider_Menu_Knowledge_Bits_Analytics";
    public static String sliderMenuKnowYourRegionalBrm = "Slider_Menu_Know_Your_Regional_BRM";
    public static String sliderMenuFaq = "Slider_Menu_FAQ";
    public static String sliderMenuLogout = "Slider_Menu_Logout";

    // Home Screen Home Page
    public static String homeKnowledgeManagementRegionalBrm = "Home_Knowledge_Management_Regional_BRM";
    /**
     * Knowledge management values share the Home_Knowledge_Management_ prefix, and the two Recent
     * entries differ only in their final word.
     */
    public static String homeKnowledgeManagementApprovalMatrix = "Home_Knowledge_Management_Approval_Matrix";
    public static String homeKnowledgeManagementSales = "Home_Knowledge_Management_Sales";
    public static String homeKnowledgeManagementTrendingTips = "Home_Knowledge_Management_Trending_Tips";
    public static String homeKnowledgeManagementLoyalty = "Home_Knowledge_Management_Loyalty";
    public static String homeKnowledgeManagementService = "Home_Knowledge_Management_Service";
    public static String homeKnowledgeManagementSpares = "Home_Knowledge_Management_Spares";
    public static String homeKnowledgeManagementRecentUpdates = "Home_Knowledge_Management_Recent_Updates";
    public static String homeKnowledgeManagementRecentEguru = "Home_Knowledge_Management_Recent_EGuru";

    /**
     * Application and help entries use their own Home_Application_ and Home_Help_ prefixes,
     * keeping each home page group distinct.
     */
    public static String homeApplicationCrmdms = "Home_Application_CRMDMS";
    public static String homeApplicationAnalytics = "Home_Application_Analytics";
    public static String homeApplicationTmsa = "Home_Application_TMSA";

    public static String homeHelpFaq = "Home_Help_FAQ";
    public static String homeHelpOpcatSearch = "Home_Help_Opcat_Search";
    public static String homeHelpWordsSearch = "Home_Help_Words_Search";

}
