package cz.dalnodex.nailtime;

import android.content.Intent;

import cz.dalnodex.nailtime.activities.LoginActivity;
import cz.dalnodex.nailtime.activities.MapsActivity;
import cz.dalnodex.nailtime.helpers.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    @Test
    public void launcherWithoutTokenOpensLogin() {
        PreferencesManager.getInstance(MyApp.getContext()).putString(PreferencesManager.JWT_TOKEN, null);
        // Android skips onStart and onResume of an activity finished in onCreate.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).create().get();
        assertTrue(maps.isFinishing());
        Intent next = shadowOf(maps).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
