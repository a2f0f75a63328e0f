package mcpe.mods.helpers;

public class Constants {
    /**
     * Every endpoint below is built by appending to this base, so changing it moves them all. The
     * system property mcpe.mods.base_url sets it.
     */
    public static final String BASE_URL = System.getProperty("mcpe.mods.base_url", "http://www.catalog-host.example/admin-panel/");
    /**
     * The %s is filled with String.format before the request.
     */
    public static final String GET_ITEM_DETAILS = BASE_URL + "api/getListItemById1/%s";
    public static final String GET_POPULAR_ITEMS = BASE_URL + "api/getListItems1/sort-1/%s";
    public static final String GET_RECENT_ITEMS = BASE_URL + "api/getListItems1/sort-0/%s";
    /**
     * Takes three format arguments in order: leading segment, sort code (1 as in the popular list,
     * 0 as in the recent one), trailing segment.
     */
    public static final String GET_SEARCH_ITEMS = BASE_URL + "api/getListItems1/%s/sort-%s/%s";
    public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    public static final String KEY_SUCCESS = "success";
    public static final String KEY_ERROR = "error";
    public static final int VISIBLE_THRESHOLD = 5;
    static final String SUPPORT_EMAIL = "";

}
