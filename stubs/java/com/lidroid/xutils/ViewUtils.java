// Working replacement for xUtils 2 (not served): injects @ContentView, @ViewInject fields and @OnClick / @OnItemClick methods.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    /** Sets the @ContentView layout (if any), then injects views and handlers from the activity's views. */
    public static void inject(Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Injects the handler's own fields and methods (private ones too) with views found under root. */
    public static void inject(Object handler, View root) {
        for (Field field : handler.getClass().getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            // Ids are looked up directly under root, since this stub's @ViewInject carries no
            // parentId, unlike xUtils 2, whose annotation can name a parent view to search within.
            View view = root.findViewById(viewInject.value());
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (Exception e) {
                LogUtils.e("inject " + field.getName(), e);
            }
        }
        for (final Method method : handler.getClass().getDeclaredMethods()) {
            // Only these two event annotations are bound here, unlike xUtils 2, which also binds
            // others such as @OnLongClick and @OnItemLongClick.
            OnClick onClick = method.getAnnotation(OnClick.class);
            OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
            if (onClick == null && onItemClick == null) {
                continue;
            }
            method.setAccessible(true);
            if (onClick != null) {
                View.OnClickListener listener = new ClickHandler(handler, method);
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
            if (onItemClick != null) {
                AdapterView.OnItemClickListener listener = new ClickHandler(handler, method);
                for (int id : onItemClick.value()) {
                    View view = root.findViewById(id);
                    if (view == null) {
                        continue;
                    }
                    // The view may be a wrapper (e.g. a pull-to-refresh list) with its own setOnItemClickListener.
                    try {
                        view.getClass().getMethod("setOnItemClickListener", AdapterView.OnItemClickListener.class)
                                .invoke(view, listener);
                    } catch (Exception e) {
                        LogUtils.e("inject " + method.getName(), e);
                    }
                }
            }
        }
    }

    /** Calls the annotated method with the event's arguments. */
    private static class ClickHandler implements View.OnClickListener, AdapterView.OnItemClickListener {
        private final Object handler;
        private final Method method;

        ClickHandler(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            call(v);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            call(parent, view, position, id);
        }

        private void call(Object... args) {
            try {
                method.invoke(handler, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
