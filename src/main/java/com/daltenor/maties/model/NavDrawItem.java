package com.daltenor.maties.model;

/**
 * One row of the navigation drawer. The action is one of MatiesConstants.SCREENS.
 */
public class NavDrawItem extends BaseModel {

    private String title;

    /**
     * Drawable resource id; null shows no icon.
     */
    private Integer iconResource;
    private int action;
    private boolean active;

    public NavDrawItem(String title, int iconResource, int action, boolean active) {
        this.title = title;
        this.iconResource = iconResource;
        this.action = action;
        this.active = active;
    }

    public NavDrawItem(String title, int iconResource, int action) {
        this(title, iconResource, action, false);
    }

    public String getTitle() {
        return title;
    }

    public Integer getIconResource() {
        return iconResource;
    }

    public int getAction() {
        return action;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
