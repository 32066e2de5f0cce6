/*
 * Plain holder filled by setters with no checks, so every field is null or false until it is set.
 * The update listeners and tasks dereference getPatchInformation without a null check, so it must
 * be set before they run.
 */
package com.syverio.update.model;

/**
 * Answer of the version check: the update type ("0" or "1" for an update, anything else for
 * none), whether the update may be downloaded in advance, and the new version's details.
 */
public class UpdateInformation {
	private String updateType;
	private boolean preDownload;
	private PatchInformation patchInformation;

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public boolean isPreDownload() {
		return preDownload;
	}

	public void setPreDownload(boolean preDownload) {
		this.preDownload = preDownload;
	}

	public PatchInformation getPatchInformation() {
		return patchInformation;
	}

	public void setPatchInformation(PatchInformation patchInformation) {
		this.patchInformation = patchInformation;
	}
}
