// Stand-in for the monitoring library's marker of hooks that return nothing.
package com.hp.rum.mobile.hooks;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface HPHookReturningVoid {
}
