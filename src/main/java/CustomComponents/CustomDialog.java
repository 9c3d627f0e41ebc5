package CustomComponents;

import android.app.Activity;
import android.view.View;

import com.Lanlatra.Ghost.in.Pictures.App.R;

/**
 * Creates a pop-up to confirm if user really wants to leave the editor
 * without saving the picture. Its view is the one of CustomDialogClearAll.
 */
public class CustomDialog extends CustomDialogClearAll {

	public CustomDialog(Activity a) {
		super(a, a.getString(R.string.exit));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_yes)
			c.finish();
		dismiss();
	}
}
