package com.galbevo.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.galbevo.auth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import network.Backend;
import server.BackendServer;

/** J13: register a micro merchant on one page. */
@RunWith(RobolectricTestRunner.class)
public class SmallMerchantTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.loginAs("13800000000");
    }

    @Test
    public void theFormStopsAtItsFirstEmptyFieldAndSendsNothing() throws Exception {
        SmallMerchantActivity form = Robolectric.buildActivity(SmallMerchantActivity.class).setup().get();
        form.findViewById(R.id.smallNext).performClick();
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.smallShopName)).setText("张三小吃");
        form.findViewById(R.id.smallNext).performClick();
        assertEquals("请选择店铺主体类型", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("merchant/microUp"));
    }
}
