/*
 * Matching is by substring, not equality: the first nested class of the package's R whose full
 * name contains type, then its first declared field whose name contains filed, in the order
 * reflection returns them. It returns null when nothing matches or reflection fails.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 通过反射从应用的R类中查找资源字段的值
 */
public class LoadResTool {
	private static final String TAG = "LoadResTool";

	public static Object getR(Context context, String type, String filed) {
		try {
			String packagename = context.getPackageName();
			// R is resolved from the context's package name, so resources generated under another
			// package are not found.
			final Class<?> RClass = Class.forName(packagename + ".R");
			final Class<?>[] allclass = RClass.getDeclaredClasses();
			Class des = null;
			for (Class temp : allclass) {
				String name = temp.getName();
				if (name.contains(type)) {
					des = temp;
					break;
				}
			}
			if (des == null)
				return null;
			final Field[] fs = des.getDeclaredFields();
			for (Field f : fs) {
				if (f.getName().contains(filed)) {
					// Resource fields are static, hence get(null); int fields come back boxed as
					// Integer, and array fields come back as the array itself.
					return f.getType().isArray() ? f.get(null) : f.get(null);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
