package com.lanlerio.aqsh.contacts;

import android.app.Activity;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.ui.fun.family.FamilyMemberActivity;
import com.lanlerio.sekyo.R;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 8, job 4: the guardians of a watch; its admin removes one. */
public class FamilyMemberTest extends ContactsTestBase {

    @Test
    public void theAdminSeesTheGuardiansAndRemovesOne() {
        server.addBinding("uncle@example.com", DID, "Uncle");
        home = login();
        // The family group's "delete member" cell opens this route with the watch's did.
        Routers.open(home, "SecurityGuard://account/familyMember?PARAM=" + DID);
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
