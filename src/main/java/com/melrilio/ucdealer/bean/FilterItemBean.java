package com.melrilio.ucdealer.bean;

/**
 * One option of a criterion or of the sort order: its title, the value sent under the
 * criterion's key (or under its own key for criteria of type "4" and "5"), and whether it is
 * chosen ("1" / "0"). An option of type "6" is a custom range whose value and subtitle are set
 * from the range wheels.
 */
public class FilterItemBean implements java.io.Serializable {
    private String title;
    private String subtitle;
    private String key;
    private String type;
    private String value;
    private String selected;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
