/*
 * Stand-in for KJFrame's view-binding annotation (KJFrame is not served by any registry).
 * Written from its callers: @BindView(id = R.id.x) or @BindView(id = R.id.x, click = true).
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
    int id();

    /** When true, the owner (a View.OnClickListener) is set as the view's click listener. */
    boolean click() default false;
}
