/*
 * Carries one store's id, names and business area, and implements Parcelable so it can travel
 * between Android components. writeToParcel writes the five Strings in a fixed order, and CREATOR
 * reads them back in the same order through the setters. Both the write side and the read side
 * depend on that order.
 */
package com.melrolix.wanda.hotel.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreEntity implements Parcelable {
    /**
     * All fields start as "", but a setter can still store null.
     */
    private String storeId = "";
    private String storeName = "";
    private String storeName_ZH = "";
    private String storeName_EN = "";
    private String storeBusinessArea = "";

    public String getStoreName_ZH() {
        return storeName_ZH;
    }

    public void setStoreName_ZH(String storeName_ZH) {
        this.storeName_ZH = storeName_ZH;
    }

    public String getStoreName_EN() {
        return storeName_EN;
    }

    public void setStoreName_EN(String storeName_EN) {
        this.storeName_EN = storeName_EN;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreBusinessArea() {
        return storeBusinessArea;
    }

    public void setStoreBusinessArea(String storeBusinessArea) {
        this.storeBusinessArea = storeBusinessArea;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Every field is carried through the parcel
    public static final Parcelable.Creator<StoreEntity> CREATOR = new Parcelable.Creator<StoreEntity>() {
        @Override
        public StoreEntity createFromParcel(Parcel source) {
            // Starts from a new entity and overwrites each field in turn.
            StoreEntity storeInfo = new StoreEntity();
            // Reads must follow the order of writeToParcel: id, name, Chinese name, English name,
            // business area. Changing the order on one side alone puts values into the wrong
            // fields.
            storeInfo.setStoreId(source.readString());
            storeInfo.setStoreName(source.readString());
            storeInfo.setStoreName_ZH(source.readString());
            storeInfo.setStoreName_EN(source.readString());
            // Parcel.readString returns null when null was written, so a null field survives the
            // round trip as null.
            storeInfo.setStoreBusinessArea(source.readString());
            return storeInfo;
        }

        @Override
        public StoreEntity[] newArray(int size) {
            // Returns an array of nulls sized as asked, as the Parcelable.Creator contract
            // requires.
            return new StoreEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order has to match the read order in CREATOR.createFromParcel.
        dest.writeString(storeId);
        dest.writeString(storeName);
        dest.writeString(storeName_ZH);
        dest.writeString(storeName_EN);
        dest.writeString(storeBusinessArea);
    }
}
