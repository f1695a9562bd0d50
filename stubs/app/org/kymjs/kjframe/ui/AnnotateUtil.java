/*
 * Stand-in for KJFrame's binder: fills the @BindView fields of an activity or fragment.
 */
package org.kymjs.kjframe.ui;

import android.view.View;

import java.lang.reflect.Field;

public class AnnotateUtil {

    /**
     * Binds the @BindView fields declared in the owner's own class to the views found under root.
     * A field with click = true gets the owner as its click listener.
     */
    public static void initBindView(Object owner, View root) {
        for (Field field : owner.getClass().getDeclaredFields()) {
            BindView bind = field.getAnnotation(BindView.class);
            if (bind == null) {
                continue;
            }
            View view = root.findViewById(bind.id());
            if (view == null) {
                throw new IllegalStateException("No view for @BindView field " + field.getName());
            }
            try {
                field.setAccessible(true);
                field.set(owner, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (bind.click()) {
                view.setOnClickListener((View.OnClickListener) owner);
            }
        }
    }
}
