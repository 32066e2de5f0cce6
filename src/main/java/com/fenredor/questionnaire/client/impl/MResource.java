/*
 * Resolves Android resource ids at runtime by reflecting on the app's generated R class, so
 * layouts and views can be named by string. The class is located through the Context's package
 * name. Both methods search R's nested classes for one whose name after '$' equals className, then
 * read the named static field. Any reflection failure is printed, and the method returns its
 * default result.
 */
package com.fenredor.questionnaire.client.impl;

import android.content.Context;

public class MResource {
	public static int getIdByName(Context context, String className, String name) {
		String packageName = context.getPackageName();
		// Stays 0 when R, the inner class or the field is not found, and callers receive that 0 as
		// the id.
		int id = 0;
		try { 
			Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
			Class<?> desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				// Nested class names have the form package.R$layout, so element 1 of the split is
				// the inner name being matched.
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}
			if (desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * Uses the same search, but expects the field to hold an int array. It returns null when the
	 * class or field is missing or the value is null or not an array.
	 */
	public static int[] getIdsByName(Context context, String className, String name) {
		String packageName = context.getPackageName();
		int[] id = null;
		try {
			Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
			Class<?> desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}
			if (desireClass != null && desireClass.getField(name).get(desireClass) != null
					&& desireClass.getField(name).get(desireClass).getClass().isArray())
				id = (int[]) desireClass.getField(name).get(desireClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return id;
	}
}
