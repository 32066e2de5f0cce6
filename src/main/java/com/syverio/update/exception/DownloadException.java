/*
 * Checked failure that carries a message only; no cause is kept.
 */
package com.syverio.update.exception;

/**
 * A download that cannot be started or completed.
 */
public class DownloadException extends Exception {

	public DownloadException(String message) {
		super(message);
	}
}
