// Stand-in for the old support library's Fragment type, which ARouter 1.5.2's annotation processor
// looks up by name (Gradle's Jetifier would map it to AndroidX). The app routes to no support Fragment.
package android.support.v4.app;

public class Fragment {
    /**
     * Arguments are dropped here, while the support Fragment keeps them for getArguments().
     */
    public void setArguments(android.os.Bundle args) {
    }
}
