/**
 * Stand-in for xUtils 2 (view injection): sets every @ViewInject field of the object, declared in its
 * class or a superclass below the framework, to findViewById(value) of the activity or the root view.
 */
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object holder, View root) {
		for (Class<?> c = holder.getClass(); c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(holder, root.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
