/*
 * A value holder filled only by the constructor: label and URL are read through getters, while
 * item_id is stored but has no getter, and the field defaults are always overwritten.
 */
package mcpe.mods.models;

/**
 * One install button of an item: its label and the URL it opens.
 */
public class ModelItemButtons {

    private int item_id = -1;
    private String button_label = "";
    private String button_url = "";

    public ModelItemButtons(int item_id, String button_label, String button_url) {
        this.item_id = item_id;
        this.button_label = button_label;
        this.button_url = button_url;
    }

    public String getButton_label() {
        return button_label;
    }

    public String getButton_url() {
        return button_url;
    }
}
