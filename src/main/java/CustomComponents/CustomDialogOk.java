/*
 * Shows a title-less pop-up with the message passed to the constructor, and closes it when its one
 * button is pressed.
 */
package CustomComponents;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.Lanlatra.Ghost.in.Pictures.App.R;

/**
 * Creates a pop-up that tells the user a message and closes with its only
 * button.
 */
public class CustomDialogOk extends Dialog implements
		android.view.View.OnClickListener {

	private String message;

	public CustomDialogOk(Activity a, String message) {
		super(a);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is removed before setContentView, because Android rejects window feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_ok);

		((TextView) findViewById(R.id.txt_dia)).setText(message);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the OK button has this listener, so the clicked view is not checked.
		dismiss();
	}
}
