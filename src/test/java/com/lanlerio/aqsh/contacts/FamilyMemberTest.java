package com.lanlerio.aqsh.contacts;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;
import com.lanlerio.aqsh.ui.fun.chat.familymember.FamilyGroupFragment;
import com.lanlerio.aqsh.ui.fun.family.FamilyMemberActivity;
import com.lanlerio.sekyo.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The guardians of a watch; its admin removes one. */
public class FamilyMemberTest extends ContactsTestBase {

    @Test
    public void theAdminSeesTheGuardiansAndRemovesOne() {
        server.addBinding("uncle@example.com", DID, "Uncle");
        home = login();
        // The chat's family group page: its "delete member" cell opens the screen for this watch.
        Routers.open(home, "SecurityGuard://device/chat");
        FragmentActivity chat = (FragmentActivity) next();
        waitUntil("the chat page", () -> !chat.getSupportFragmentManager().getFragments().isEmpty());
        chat.findViewById(R.id.iv_right).performClick();
        final RecyclerView[] grid = new RecyclerView[1];
        final int[] cell = {-1};
        waitUntil("the delete-member cell", () -> {
            for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
                if (f instanceof FamilyGroupFragment && f.getView() != null) {
                    grid[0] = f.getView().findViewById(R.id.recycler_view);
                    List<?> cells = ((BaseQuickAdapter<?, ?>) grid[0].getAdapter()).getData();
                    for (int i = 0; i < cells.size(); i++) {
                        if (((FamilyMemberEntry) cells.get(i)).deleteMember == 1) {
                            cell[0] = i;
                        }
                    }
                }
            }
            return cell[0] >= 0 && grid[0].findViewHolderForAdapterPosition(cell[0]) != null;
        });
        grid[0].findViewHolderForAdapterPosition(cell[0]).itemView.findViewById(R.id.root_device).performClick();
        Activity screen = next();
        assertTrue(screen instanceof FamilyMemberActivity);
        waitShown(screen, "Uncle");
        assertTrue(texts(screen).toString(), texts(screen).contains(app.getString(R.string.family_member_admin, ACCOUNT)));
        assertEquals(1, texts(screen).stream().filter(app.getString(R.string.family_member_remove)::equals).count());

        tap(screen.getWindow().getDecorView(), app.getString(R.string.family_member_remove));
        tap(dialogWith(app.getString(R.string.cancel)), app.getString(R.string.family_member_remove));
        waitUntil("Uncle to go", () -> find(screen.getWindow().getDecorView(), "Uncle") == null);
        assertEquals(app.getString(R.string.delete_ok), lastToast());
        for (Map<String, Object> b : server.bindings()) {
            assertEquals("1", String.valueOf(b.get("user_id")));
        }
        assertNull(find(screen.getWindow().getDecorView(), "uncle@example.com"));
    }
}
