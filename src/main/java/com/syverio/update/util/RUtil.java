/*
 * Each getter passes the name and a resource type to Resources.getIdentifier, looking in the
 * context's own package. getIdentifier returns 0 when no such resource exists, so a misspelled
 * name only shows up later, where the id is used.
 */
package com.syverio.update.util;

import android.content.Context;

/**
 * Looks up the plug-in's resources by name in the host app's package, since the plug-in is built
 * without the app's R class.
 */
public class RUtil {

	public static int getString(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getLayout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawable(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
