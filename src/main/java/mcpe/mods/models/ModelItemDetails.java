/*
 * Holds one item's id, view count, title, description and item_vdo string as a mutable record
 * whose getters and setters do no checking. The only constructor sets all five fields, so callers
 * never see the -1 and empty-string initializers.
 */
package mcpe.mods.models;

public class ModelItemDetails {

    private int item_id = -1;
    private int view_count = -1;
    private String item_title = "";
    private String item_desc = "";
    private String item_vdo = "";

    /**
     * Stores each argument as given, including null strings; no value is validated or copied.
     */
    public ModelItemDetails(int item_id, int view_count, String item_title, String item_desc, String item_vdo) {
        this.item_id = item_id;
        this.view_count = view_count;
        this.item_title = item_title;
        this.item_desc = item_desc;
        this.item_vdo = item_vdo;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public String getItem_desc() {
        return item_desc;
    }

    public void setItem_desc(String item_desc) {
        this.item_desc = item_desc;
    }

    public String getItem_vdo() {
        return item_vdo;
    }

    public void setItem_vdo(String item_vdo) {
        this.item_vdo = item_vdo;
    }
}
