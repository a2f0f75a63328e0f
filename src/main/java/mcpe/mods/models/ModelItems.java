/*
 * Holds one list entry's id, view count, item type, view type and title as a mutable record whose
 * getters and setters do no checking.
 */
package mcpe.mods.models;

public class ModelItems {

    private int item_id = -1;
    private int view_count = -1;
    private int item_type = 0;
    private int view_type = 0;
    private String item_title = "";

    /**
     * Leaves every field at its initializer: id and view count are -1, both types are 0 and the
     * title is empty.
     */
    public ModelItems() {
    }

    /**
     * Sets four fields but not view_type, which stays 0 until setView_type is called; null titles
     * are stored as given.
     */
    public ModelItems(int item_id, int view_count, int item_type, String item_title) {
        this.item_id = item_id;
        this.view_count = view_count;
        this.item_type = item_type;
        this.item_title = item_title;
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

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public int getView_type() {
        return view_type;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }
}
