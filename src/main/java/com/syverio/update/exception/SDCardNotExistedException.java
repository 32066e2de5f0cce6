/*
 * Carries a fixed message and no cause, so callers can tell it apart only by its type.
 */
package com.syverio.update.exception;

/**
 * The external storage that downloads are written to is not mounted.
 */
public class SDCardNotExistedException extends Exception {

	public SDCardNotExistedException() {
		super("external storage is not mounted");
	}
}
