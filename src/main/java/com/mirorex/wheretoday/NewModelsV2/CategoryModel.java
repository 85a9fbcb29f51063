package com.mirorex.wheretoday.NewModelsV2;

/**
 * A model class for category object like event, venues and location when main page displayed on
 * the screen
 */

public class CategoryModel {
    /**
     * Fields are public and also have setters, so either route changes them.
     */
    public int catImageId;
    public String catImgText;
    public int type;

    /**
     * type tells event, venue and location categories apart.
     */
    public CategoryModel(int catImageId, String catImgText, int type) {
        this.catImageId = catImageId;
        this.catImgText = catImgText;
        this.type = type;
    }

    public void setCatImageId(int catImageId) {
        this.catImageId = catImageId;
    }

    public void setCatImgText(String catImgText) {
        this.catImgText = catImgText;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCatImageId() {
        return catImageId;
    }

    public String getCatImgText() {
        return catImgText;
    }

    public int getType() {
        return type;
    }
}
