/*
 * Kotlin zero-argument function object that returns a new SignListAdapter each time it is invoked.
 * SignInPopup passes the shared INSTANCE to LazyKt.lazy, so one adapter is built per popup, on
 * first use.
 */
package app.popup2;

import app.feedback.photo.SignListAdapter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;

public final class SignAdapterFactory extends Lambda<SignListAdapter> implements Function0<SignListAdapter> {

    public static final SignAdapterFactory INSTANCE = new SignAdapterFactory();

    public SignAdapterFactory() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    @NotNull
    public final SignListAdapter invoke() {
        return new SignListAdapter();
    }
}
