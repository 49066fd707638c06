/*
 * Mutable bean for one draft photo whose status drives resumable uploads: DraftboxSubmitManager
 * sends only photos still at "N", and sets one to "Y" when the server accepts it or its file is
 * gone.
 */
package com.melrolix.wanda.hotel.entity;

/**
 * A photo of a draft. id is the media-store image id of a photo picked from the gallery,
 * 0 for a photo taken with the camera, which is found by its path only. status is "N"
 * until the photo is uploaded, then "Y".
 */
public class LocalImage {
	private int id;
	private String parentId = "";
	private String path = "";
	private String status = "N";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
