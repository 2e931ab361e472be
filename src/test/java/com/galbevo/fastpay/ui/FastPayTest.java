/*
 * Pays with a bound card through the quick-pay screen and the order screen, confirmed by the SMS
 * code. orderFor types an amount, moves on to the order screen and requests the code. payWith
 * enters a code and pays. The right code is read from the server's rules under the card's phone,
 * and wrong derives a code that differs from it. The tests check the request amount in fen, the
 * result screen's bean, the displayed amount, and closure after three wrong codes.
 */
package com.galbevo.fastpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.fastpay.R;
import com.galbevo.fastpay.entity.TradeDetailBean;
import com.galbevo.fastpay.ui.traderesult.TradeResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import network.Backend;
import server.BackendServer;

/** Quick pay with a bound card, confirmed by the bank's SMS code. */
@RunWith(RobolectricTestRunner.class)
public class FastPayTest {
    /**
     * The key under which the server keeps the SMS code for the bound card.
     */
    private static final String CARD_PHONE = "13800000000";
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.loginAs("13800000000");
    }

    /** The amount typed on the quick-pay screen, with the one bound card picked: the order screen. */
    private OrderPayActivity orderFor(String amount) throws Exception {
        FastPayActivity pay = Robolectric.buildActivity(FastPayActivity.class).setup().get();
        // Waits until both the limit text and the bound-card list have loaded, since the next step
        // needs the card picked from that list.
        Backend.awaitMain(() -> ((TextView) pay.findViewById(R.id.tvRestAmount)).getText().toString().startsWith("单笔限额")
                && !((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((androidx.recyclerview.widget.RecyclerView)
                        pay.findViewById(R.id.rvTradeCard)).getAdapter()).getData().isEmpty());
        ((EditText) pay.findViewById(R.id.etAmount)).setText(amount);
        pay.findViewById(R.id.tvNextStep).performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
        OrderPayActivity order = Robolectric.buildActivity(OrderPayActivity.class, next).setup().get();
        order.findViewById(R.id.tvCode).performClick();
        // Returns only after the SMS is confirmed sent, so the server already holds the code that
        // tests read from its rules.
        Backend.awaitMain(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        return order;
    }

    private void payWith(OrderPayActivity order, String code) {
        ((EditText) order.findViewById(R.id.etCode)).setText(code);
        order.findViewById(R.id.tvPay).performClick();
    }

    private static String wrong(String code) {
        // Any code but "000000" yields "000000"; "000000" itself yields "111111", so the result
        // never matches the right code.
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void theRightSmsCodePaysAndOpensTheResultAWrongOneIsRefused() throws Exception {
        OrderPayActivity order = orderFor("100.00");
        // The amount typed as "100.00" is sent as "10000", in fen.
        assertEquals("10000", server.lastCall("trans/sendMsg").text("amount"));
        String code = server.rules.smsCodes.get(CARD_PHONE);

        payWith(order, wrong(code));
        Backend.awaitMain(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isFinishing());

        payWith(order, code);
        Backend.awaitMain(order::isFinishing);
        // The result screen is started by the order screen as it finishes, so its intent is on the
        // order's shadow.
        Intent result = shadowOf(order).getNextStartedActivity();
        assertEquals(TradeResultActivity.class.getName(), result.getComponent().getClassName());
        TradeDetailBean bean = result.getParcelableExtra("orderBean");
        assertEquals(300, bean.getTransStatus().getId());
        // The bean's amount is also in fen: 100.00 yuan is 10000.
        assertEquals(10000L, bean.getAmount());
    }

    @Test
    public void theOrderScreenShowsTheAmountToTheFen() throws Exception {
        // "19.99" is shown as typed, to the fen, with no rounding.
        assertEquals("19.99", ((TextView) orderFor("19.99").findViewById(R.id.tvAmount)).getText().toString());
    }

    @Test
    public void theThirdWrongCodeClosesTheOrderAndTheScreen() throws Exception {
        OrderPayActivity order = orderFor("20.00");
        String wrong = wrong(server.rules.smsCodes.get(CARD_PHONE));
        for (int i = 1; i <= 3; i++) {
            String expected = i < 3 ? "验证码错误" : "验证码错误次数过多，订单已关闭";
            // Toasts are reset on each round because the first two messages are the same;
            // otherwise the wait would pass at once on the previous round's toast.
            ShadowToast.reset();
            payWith(order, wrong);
            Backend.awaitMain(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(order.isFinishing());
        // The screen closes only after a delay following the closing toast; idling the main looper
        // three seconds runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(order.isFinishing());
    }
}
