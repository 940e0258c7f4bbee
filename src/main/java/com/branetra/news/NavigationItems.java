/*
 * Defines the integer section ids shared by the drawer, access checks and MainActivity's switches.
 * The values are neither contiguous nor all positive, so code compares them by constant.
 */
package com.branetra.news;

public interface NavigationItems {

    public static final int SECTION_START = 0;
    public static final int SECTION_CATEGORIES = 1;
    public static final int SECTION_FAVOURITES = 2;
    public static final int SECTION_HELP = 3;
    /**
     * Passed to Authenticator.checkSection before articles open; MainActivity also skips the
     * menu-key drawer toggle in this section.
     */
    public static final int SECTION_ARTICLE = -1;
    public static final int SECTION_GASTRO = -3;

    public static final int SECTION_E_PAPER = 5;
    public static final int SECTION_MEDIA = 6;
    public static final int SECTION_REPORTER = 7;
    public static final int SECTION_ABO = -99;
    public static final int SECTION_WEATHER = -2;
    public static final int SECTION_IMPRESS = 15;
    public static final int SECTION_DATA_PRIVACY = 17;
    public static final int SECTION_AGB = 16;
    public static final int SECTION_ABOUT = 18;

    public static final int SECTION_OFFLINE = 9;

    public static final int SECTION_FONT = 11;

    public static final int SECTION_LIST = 12;
    public static final int SECTION_PUSH = 10;
}
