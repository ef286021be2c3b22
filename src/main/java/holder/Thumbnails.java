/*
 * Uses the ImageView's tag under R.id.iv_thumbnail to remember which item the view waits for. show
 * sets the tag, the background decode checks it on the main thread before setting the bitmap, and
 * release clears it. Two worker threads do the decoding, and the results are posted back through a
 * main-looper Handler, since views are touched only on the main thread.
 */
package holder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.syvotor.live.wallpaper.R;
import me.syvotor.photo.bean.PhotoItem;

/**
 * Shows an item's thumbnail in an ImageView: its ready-made thumbnail file if it has one, else a
 * frame of the video at its path. Decoding runs off the main thread; the placeholder shows until
 * then, and stays when nothing can be decoded.
 */
final class Thumbnails {
    /**
     * Shared by every view: at most two decodes run at a time, and the rest wait in the queue.
     */
    private static final ExecutorService DECODER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Thumbnails() {
    }

    static void show(final ImageView view, final PhotoItem photo) {
        // A rebind of the same item (its selection changed) keeps the image already there.
        if (view.getTag(R.id.iv_thumbnail) == photo) {
            return;
        }
        // Set before the work is queued, so the check in the posted runnable compares against the
        // latest bind.
        view.setTag(R.id.iv_thumbnail, photo);
        view.setImageResource(R.drawable.photo_placeholder);
        DECODER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(photo);
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been bound to another item meanwhile.
                        if (view.getTag(R.id.iv_thumbnail) == photo) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    static void release(ImageView view) {
        // Clearing the tag drops any decode still on its way for this view. It also makes the next
        // show of the same item decode again instead of returning early.
        view.setTag(R.id.iv_thumbnail, null);
        view.setImageDrawable(null);
    }

    private static Bitmap decode(PhotoItem photo) {
        // A thumbnail file that fails to decode falls through to the video frame at the item's
        // path.
        if (photo.getThumbnail() != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(photo.getThumbnail());
            if (bitmap != null) {
                return bitmap;
            }
        }
        return ThumbnailUtils.createVideoThumbnail(photo.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
