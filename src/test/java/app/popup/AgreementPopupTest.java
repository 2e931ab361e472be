/*
 * Shows the agreement popup over a resumed Robolectric activity, with tips text and agree and
 * close actions. It finds the window through Robolectric's record of the latest popup and checks
 * its texts. It then clicks the agree view and checks that only the agree action ran and that the
 * window closed.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galbevo.hxmeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.popup2.AgreementPopup;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class AgreementPopupTest {

    @Test
    public void agreeRunsTheAgreeActionWhichClosesThePopup() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        AgreementPopup popup = new AgreementPopup(activity);
        popup.setTips("服务协议和隐私政策");
        // The popup is dismissed only because this action calls dismiss; the Kotlin function type
        // needs Unit.INSTANCE as its return.
        popup.setAgreeButton("同意，继续使用", () -> {
            clicks.add("agree");
            popup.dismiss();
            return Unit.INSTANCE;
        });
        popup.setCloseButton("不同意，退出应用", () -> {
            clicks.add("close");
            return Unit.INSTANCE;
        });
        popup.showPopupWindow();
        // Runs what the show posted to the main looper before the window is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // The window the popup put on screen, as Robolectric recorded it
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(shown.isShowing());
        assertEquals("服务协议和隐私政策", ((TextView) shown.getContentView().findViewById(R.id.tvTips)).getText().toString());
        View agree = shown.getContentView().findViewById(R.id.tvAgree);
        assertEquals("同意，继续使用", ((TextView) agree).getText().toString());

        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The list holds exactly "agree", so the click never called the close action.
        assertEquals(List.of("agree"), clicks);
        assertFalse(shown.isShowing());
        assertFalse(popup.isShowing());
    }
}
