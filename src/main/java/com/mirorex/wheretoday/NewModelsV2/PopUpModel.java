/*
 * Holds one popup option's text and its selected flag, and implements Parcelable so it can be
 * written to a Parcel and rebuilt from one.
 */
package com.mirorex.wheretoday.NewModelsV2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A model class for custom popup
 */

public class PopUpModel implements Parcelable {
    public String selectedItem;
    public boolean isSelected;
    public PopUpModel(String selectedItem, boolean isSelected) {
        this.selectedItem = selectedItem;
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.selectedItem);
        // writeValue boxes the boolean as a Boolean; the Parcel constructor below must read the
        // string first and then this value, in the same order.
        dest.writeValue(this.isSelected);
    }

    private PopUpModel(Parcel in) {
        this.selectedItem = in.readString();
        this.isSelected = (Boolean) in.readValue(null);
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and
     * final.
     */
    public static final Parcelable.Creator<PopUpModel> CREATOR = new Parcelable.Creator<PopUpModel>() {
        @Override
        public PopUpModel createFromParcel(Parcel source) {
            return new PopUpModel(source);
        }

        @Override
        public PopUpModel[] newArray(int size) {
            return new PopUpModel[size];
        }
    };
}
