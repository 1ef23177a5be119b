// Stand-in for the monitoring library's marker of hooks that replace the call they stand for.
package com.hp.rum.mobile.hooks;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface HPHookReplacerMethod {
}
