/*
 * Binds a fragment to one preview frame's bytes; running it hands both to
 * WillFragment.processPreviewPic for scaling and compositing.
 */
package melratro.ui;

public final class PreviewPicTask implements Runnable {
    public final WillFragment fragment;

    public final byte[] data;

    public PreviewPicTask(WillFragment fragment, byte[] data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final void run() {
        WillFragment.processPreviewPic(fragment, data);
    }
}
