package med.procura.mcor_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import med.procura.mcor_android.gui.ActivityInitial;
import med.procura.mcor_android.util.LimitedDataList;

/** Opens the app's screens as a user does: from the launcher, through the home screen. */
public class HomeScreen {

	public static ActivityInitial launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("med.procura.mcor_android");
		return Robolectric.buildActivity(ActivityInitial.class, launch).setup().get();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(int buttonId, Class<T> screen) {
		ActivityInitial home = launch();
		home.findViewById(buttonId).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		return (T) Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Taps the middle of a button, where its word lies, through the layout that holds both. */
	public static void tap(View button) {
		View parent = (View) button.getParent();
		float x = button.getLeft() + button.getWidth() / 2f, y = button.getTop() + button.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			parent.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Forgets the stores held in this process, as when the app starts anew. */
	public static void restartStores() throws Exception {
		Field instances = LimitedDataList.class.getDeclaredField("instances");
		instances.setAccessible(true);
		((Map<?, ?>) instances.get(null)).clear();
	}
}
