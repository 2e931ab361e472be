/*
 * Drives the feedback screen against the test backend in two rounds. A description of only spaces
 * is refused with a toast, and no feedback call goes out. A real photo written under DCIM is then
 * handed back as the image picker's result and uploaded through home/upload. The path from the
 * upload's answer is sent with the text on appConfig/feedback. The upload handler has to be
 * registered before the photo is picked, because its reply supplies the url checked at the end.
 */
package com.galbevo.hxmeng.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.hxmeng.R;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import network.Backend;
import server.BackendServer;

/** Send feedback with text and a photo. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void theTextAndTheUploadedPhotosPathAreSent() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        // The stub always answers code 0 with filepath /upload/feedback1.jpg, which is exactly the
        // value later expected under "url".
        server.on("home/upload", call -> {
            JsonObject bean = new JsonObject();
            bean.addProperty("filepath", "/upload/feedback1.jpg");
            return BackendServer.reply(0, "上传成功", bean);
        });
        // The picker result carries only a path, so a decodable JPEG must really exist there. A
        // 40x30 bitmap compressed at quality 80 is written for that.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "shot.jpg");
        // Creates the DCIM folder in the test filesystem so the FileOutputStream below can open
        // the file.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }

        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText desc = activity.findViewById(R.id.etFeedBackDesc);
        // Two spaces, not an empty string: the toast and the absent feedback call show that
        // whitespace-only input counts as empty.
        desc.setText("  ");
        activity.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入您宝贵的意见！~", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("appConfig/feedback"));

        // The add cell opens the picker; its answer is uploaded and then shown before the add cell.
        RecyclerView photos = activity.findViewById(R.id.rvFeedBackImg);
        // Before any photo is added, the list holds only the add cell, so child 0 is that cell.
        photos.getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(activity).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        // Two items means the uploaded photo plus the add cell, which shows the upload's answer
        // has been applied.
        Backend.awaitMain(() -> photos.getAdapter().getItemCount() == 2);

        desc.setText("收款页面偶尔加载慢");
        activity.findViewById(R.id.tvSubmit).performClick();
        // The activity finishing marks the end of the submit, so the feedback call can be read
        // after it.
        Backend.awaitMain(activity::isFinishing);
        BackendServer.Call sent = server.lastCall("appConfig/feedback");
        assertEquals("收款页面偶尔加载慢", sent.text("content"));
        assertEquals("/upload/feedback1.jpg", sent.text("url"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("反馈"));
    }
}
