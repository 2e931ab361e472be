// Stand-in for the Alibaba Sophix hot-fix SDK (served only by the vendor's own repository). There is no patch
// server here: it keeps the settings and reports that no patch exists.
package com.taobao.sophix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the real Application class. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SophixEntry {
    Class<?> value();
}
