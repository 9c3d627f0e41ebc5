package CustomComponents;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.Lanlatra.Ghost.in.Pictures.App.R;

/**
 * Creates a pop-up where the user writes a text and adds it to the picture
 * in one of two colours (white or black).
 */
public class CustomDialogText extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Gets the text and its colour: true for white, false for black
	 */
	public interface GetTextEvent {
		void onGetText(String text, boolean color);
	}

	private GetTextEvent event;
	private EditText edit_text;

	public CustomDialogText(Activity a) {
		super(a);
		this.event = (GetTextEvent) a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_text);

		edit_text = (EditText) findViewById(R.id.edit_text);
		findViewById(R.id.btn_white).setOnClickListener(this);
		findViewById(R.id.btn_black).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String text = edit_text.getText().toString();
		if (text.length() > 0)
			event.onGetText(text, v.getId() == R.id.btn_white);
		dismiss();
	}
}
