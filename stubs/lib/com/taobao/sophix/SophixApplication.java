// Stand-in for the Alibaba Sophix hot-fix SDK (served only by the vendor's own repository). There is no patch
// server here: it keeps the settings and reports that no patch exists.
package com.taobao.sophix;

import android.app.Application;

/** Base of the stub Application that Sophix starts before the real one. */
public class SophixApplication extends Application {
}
