/*
 * Finds the launcher activity by querying the package manager for this app's MAIN and LAUNCHER
 * Intent, without naming the activity. It then builds that activity through setup and prints its
 * content view tree depth first, one line per view.
 */
package com.Lanlatra.Ghost.in.Pictures.App;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, with Robolectric as the host: launches the
 * manifest's launcher activity and prints the views its screen shows. Run it
 * by name: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// setPackage limits the query to this app, so the first match is its own launcher
		// activity; an empty result fails at get(0).
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		// asSubclass throws ClassCastException if the resolved class is not an Activity.
		Class<? extends Activity> activity = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity started = Robolectric.buildActivity(activity, main).setup().get();
		System.out.println("Started " + launcher.activityInfo.name + " (" + started.getTitle() + "), its screen:");
		// Printing starts at android.R.id.content, the parent of the activity's own layout, so the
		// window decor is skipped.
		print(started.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	private void print(View view, String indent) {
		// Views without an id print no name; the entry name is the id's name without package or
		// type.
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Size and position come from Robolectric's layout pass, with left and top relative to the
		// parent; isShown is false if the view or any ancestor is not visible.
		System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x"
				+ view.getHeight() + " at " + view.getLeft() + "," + view.getTop()
				+ (view.isShown() ? "" : " (hidden)"));
		// Each level adds two spaces of indent, so the indent shows depth.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
