package com.lanlerio.aqsh.store;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.cache.db.dao.PhotoDao;
import com.lanlerio.aqsh.data.entity.Photo;
import com.lanlerio.aqsh.ui.fun.photowall.view.fragment.DetailFragment;
import com.lanlerio.aqsh.ui.fun.photowall.view.impl.PhotoWallActivity;
import com.lanlerio.sekyo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo wall (photo order, grid, detail, previous/next, delete one or several). */
public class PhotoWallTest extends StoreTestBase {

    @Before
    public void photosTheWatchUploaded() {
        for (String[] p : new String[][]{{"photo/a.jpg", "2026-12-16 08:00:00"}, {"photo/b.jpg", "2026-12-16 09:30:00"},
                {"photo/c.jpg", "2026-12-16 10:15:00"}}) {
            server.putFile(p[0], new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
            server.insert("PictrueDoorInfo", row("did", DID, "path", p[0], "create_time", p[1], "type", 5));
        }
    }

    private static RecyclerView grid(Activity wall) {
        return wall.findViewById(R.id.photo_wall_recycler_view);
    }

    private static DetailFragment detail(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof DetailFragment && ((DialogFragment) f).getDialog() != null) {
                return (DetailFragment) f;
            }
        }
        return null;
    }

    private static String detailTime(Activity a) {
        return ((TextView) detail(a).getDialog().findViewById(R.id.photo_detail_tv_time)).getText().toString();
    }

    @Test
    public void photoOrderGridDetailAndDelete() {
        Activity wall = open("device/removeCamera");
        assertTrue(wall instanceof PhotoWallActivity);
        waitUntil("the three photos", () -> grid(wall).getAdapter().getItemCount() == 3);

        wall.findViewById(R.id.photo_wall_btn_capture).performClick();
        waitCommands(cmd("D53"));
        waitUntil("the answer", () -> "Sent".equals(lastToast()));

        // Newest first: the detail of the first one, then the next one.
        waitUntil("the grid laid out", () -> grid(wall).findViewHolderForAdapterPosition(0) != null);
        grid(wall).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil("the detail", () -> detail(wall) != null && detailTime(wall).endsWith("2026-12-16 10:15"));
        assertTrue(((TextView) detail(wall).getDialog().findViewById(R.id.photo_detail_tv_reason)).getText()
                .toString().contains("taken on your order"));
        detail(wall).getDialog().findViewById(R.id.photo_detail_btn_rotate_right).performClick();
        detail(wall).getDialog().findViewById(R.id.photo_detail_btn_next).performClick();
        waitUntil("the next photo", () -> detailTime(wall).endsWith("2026-12-16 09:30"));
        detail(wall).getDialog().findViewById(R.id.photo_detail_btn_pre).performClick();
        detail(wall).getDialog().findViewById(R.id.photo_detail_btn_pre).performClick();
        waitUntil("round to the oldest", () -> detailTime(wall).endsWith("2026-12-16 08:00"));
        detail(wall).dismiss();

        // Long press deletes one.
        grid(wall).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.delete_btn).performClick();
        waitUntil("one photo less", () -> grid(wall).getAdapter().getItemCount() == 2);

        // Edit mode deletes the ticked ones.
        wall.findViewById(R.id.tv_right).performClick();
        waitUntil("the boxes", () -> grid(wall).findViewHolderForAdapterPosition(1) != null);
        grid(wall).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_photo_wall_cb_delete).performClick();
        grid(wall).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_photo_wall_cb_delete).performClick();
        wall.findViewById(R.id.photo_wall_delete).performClick();
        waitUntil("the question", () -> dialogShows("Delete 2 photos?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitUntil("no photo left", () -> grid(wall).getAdapter().getItemCount() == 0);
    }

    @Test
    public void deletedPhotosStayGoneAndNewOnesArriveOnRefresh() {
        Activity wall = open("device/removeCamera");
        waitUntil("the three photos", () -> grid(wall).getAdapter().getItemCount() == 3);
        waitUntil("the grid laid out", () -> grid(wall).findViewHolderForAdapterPosition(0) != null);
        grid(wall).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.delete_btn).performClick();
        waitUntil("one photo less", () -> grid(wall).getAdapter().getItemCount() == 2);
        wall.finish();

        // The watch took another one; the wall, opened again, holds the two kept and the new one.
        server.putFile("photo/d.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, 4});
        server.insert("PictrueDoorInfo", row("did", DID, "path", "photo/d.jpg", "create_time", "2026-12-16 11:00:00", "type", 1));
        Activity again = open("device/removeCamera");
        waitUntil("the kept and the new photos", () -> grid(again).getAdapter().getItemCount() == 3);
        List<Photo> stored = new PhotoDao().queryByDid(DID);
        assertEquals(4, stored.size());
        Photo deleted = stored.stream().filter(p -> p.status == 2).findFirst().get();
        assertEquals(1, stored.stream().filter(p -> p.status == 2).count());
        assertFalse(new File(deleted.getLocalPath()).exists());
    }
}
