/*
 * Handles fewer annotations than xUtils 2, which also injects resources (@ResInject) and has more
 * events, such as @OnLongClick.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for xUtils 2's ViewUtils: fills @ViewInject fields with views found under a root view
 * and wires @OnClick, @OnItemClick and @OnItemLongClick methods to listeners on those views. The
 * handler's class and its superclasses up to the first android. or java. class are scanned,
 * superclasses first. Ids that the root does not hold leave the field null and the method
 * unwired.
 */
public class ViewUtils {

	/** Injects into the activity, looking views up under its window's decor view. */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Injects into the handler, looking views up under root. */
	public static void inject(Object handler, View root) {
		inject(handler, handler.getClass(), root);
	}

	private static void inject(Object handler, Class<?> type, View root) {
		if (type == null || type.getName().startsWith("android.") || type.getName().startsWith("java.")) {
			return;
		}
		inject(handler, type.getSuperclass(), root);
		for (Field field : type.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject != null) {
				field.setAccessible(true);
				try {
					field.set(handler, root.findViewById(viewInject.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		for (final Method method : type.getDeclaredMethods()) {
			method.setAccessible(true);
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				View view = root.findViewById(onClick.value());
				if (view != null) {
					final Object target = handler;
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							call(method, target, v);
						}
					});
				}
			}
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			if (onItemClick != null) {
				View view = root.findViewById(onItemClick.value());
				if (view != null) {
					final Object target = handler;
					((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							call(method, target, parent, v, position, id);
						}
					});
				}
			}
			OnItemLongClick onItemLongClick = method.getAnnotation(OnItemLongClick.class);
			if (onItemLongClick != null) {
				View view = root.findViewById(onItemLongClick.value());
				if (view != null) {
					final Object target = handler;
					((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
							return Boolean.TRUE.equals(call(method, target, parent, v, position, id));
						}
					});
				}
			}
		}
	}

	/** Calls the method, rethrowing what it throws unchecked. */
	private static Object call(Method method, Object target, Object... args) {
		try {
			return method.invoke(target, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
	}
}
