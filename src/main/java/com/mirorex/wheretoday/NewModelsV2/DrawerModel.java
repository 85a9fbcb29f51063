/*
 * Holds one navigation drawer entry: its label, an image id for the unselected state, another for
 * the selected state, and a checked flag. Every field is private and can be changed in place
 * through its own setter.
 */
package com.mirorex.wheretoday.NewModelsV2;

/**
 * A model class for drawer item objects.
 */

public class DrawerModel {
    private int unSelectedImgId;
    private int selectedImgId;
    private String drawerText;
    private boolean isChecked;

    public DrawerModel(int unSelectedImgId, int selectedImgId, String drawerText, boolean isChecked) {
        this.unSelectedImgId = unSelectedImgId;
        this.selectedImgId = selectedImgId;
        this.drawerText = drawerText;
        this.isChecked = isChecked;
    }

    public void setUnSelectedImgId(int unSelectedImgId) {
        this.unSelectedImgId = unSelectedImgId;
    }

    public int getUnSelectedImgId() {
        return unSelectedImgId;
    }

    public void setSelectedImgId(int selectedImgId) {
        this.selectedImgId = selectedImgId;
    }

    public int getSelectedImgId() {
        return selectedImgId;
    }

    public void setDrawerText(String drawerText) {
        this.drawerText = drawerText;
    }

    public String getDrawerText() {
        return drawerText;
    }

    /**
     * Named setIsChecked while the getter is isChecked(), so code looking for a setChecked method
     * will not find one.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }
}
