/*
 * Holds one store's patrol statistics for one patrol type and passes them between Android
 * components as a Parcelable. The four counts are strings that start at "0", so the caller must
 * parse them for any sum or ratio, for example completed "3" of total "10". writeToParcel and
 * CREATOR.createFromParcel work as a pair, writing and reading the nine strings in one fixed
 * order. That shared order, not the field names, decides which value lands in which field.
 */
package com.melrolix.wanda.hotel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 巡检统计实体类
 */
public class PatrolTaskEntity implements Parcelable {

	private String patrolTypeName;

	private String patrolTypeId;

	private String storeId;

	private String storeName;

	private String startTime;

	/**
	 * The "0" default applies only to newly constructed objects. An object created from a parcel
	 * takes whatever was written, and a null that was written comes back as null.
	 */
	private String patrolCompletedNumber = "0";

	private String mustPatrolCompletedNumber = "0";

	private String mustPatrolTotalNumber = "0";

	private String patrolTotalNumber = "0";

	public String getPatrolTypeId() {
		return patrolTypeId;
	}

	public void setPatrolTypeId(String patrolTypeId) {
		this.patrolTypeId = patrolTypeId;
	}

	public String getPatrolTypeName() {
		return patrolTypeName;
	}

	public void setPatrolTypeName(String patrolTypeName) {
		this.patrolTypeName = patrolTypeName;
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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getPatrolCompletedNumber() {
		return patrolCompletedNumber;
	}

	public void setPatrolCompletedNumber(String patrolCompletedNumber) {
		this.patrolCompletedNumber = patrolCompletedNumber;
	}

	public String getMustPatrolCompletedNumber() {
		return mustPatrolCompletedNumber;
	}

	public void setMustPatrolCompletedNumber(String mustPatrolCompletedNumber) {
		this.mustPatrolCompletedNumber = mustPatrolCompletedNumber;
	}

	public String getMustPatrolTotalNumber() {
		return mustPatrolTotalNumber;
	}

	public void setMustPatrolTotalNumber(String mustPatrolTotalNumber) {
		this.mustPatrolTotalNumber = mustPatrolTotalNumber;
	}

	public String getPatrolTotalNumber() {
		return patrolTotalNumber;
	}

	public void setPatrolTotalNumber(String patrolTotalNumber) {
		this.patrolTotalNumber = patrolTotalNumber;
	}

	public static final Parcelable.Creator<PatrolTaskEntity> CREATOR = new Parcelable.Creator<PatrolTaskEntity>() {

		@Override
		public PatrolTaskEntity[] newArray(int size) {
			return new PatrolTaskEntity[size];
		}

		@Override
		public PatrolTaskEntity createFromParcel(Parcel in) {
			// Reads in exactly the write order, starting with patrolTypeId even though
			// patrolTypeName is declared first. Swapping two reads would silently place, for
			// example, the store name into storeId.
			PatrolTaskEntity entity = new PatrolTaskEntity();
			entity.setPatrolTypeId(in.readString());
			entity.setPatrolTypeName(in.readString());
			entity.setStoreId(in.readString());
			entity.setStoreName(in.readString());
			entity.setStartTime(in.readString());
			entity.setPatrolCompletedNumber(in.readString());
			entity.setMustPatrolCompletedNumber(in.readString());
			entity.setMustPatrolTotalNumber(in.readString());
			entity.setPatrolTotalNumber(in.readString());
			return entity;
		}
	};

	@Override
	public int describeContents() {
		// Returns zero because the parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// To add a field, add its write here and its read in createFromParcel at the same
		// position. The flags argument is not consulted.
		out.writeString(patrolTypeId);
		out.writeString(patrolTypeName);
		out.writeString(storeId);
		out.writeString(storeName);
		out.writeString(startTime);
		out.writeString(patrolCompletedNumber);
		out.writeString(mustPatrolCompletedNumber);
		out.writeString(mustPatrolTotalNumber);
		out.writeString(patrolTotalNumber);
	}
}
