package space.belverix.autowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import space.belverix.autowallpaper.fragment.MainFragment;

public class MainActivityTest extends AppHarness {
    @Test
    public void startShowsTheMainScreen() {
        start();
        MainFragment fragment = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("main_frag");
        assertNotNull(fragment);
        assertEquals(R.id.main_frame, ((android.view.View) fragment.getView().getParent()).getId());
    }
}
