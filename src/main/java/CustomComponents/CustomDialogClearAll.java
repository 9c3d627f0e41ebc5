/*
 * Shows a title-less confirmation dialog with a caller-supplied message and yes/no image buttons.
 * Choosing yes removes every sticker through the static Editor.deleteAllStickers(), and either
 * answer sets the static Editor._Shaked flag before the dialog closes.
 */
package CustomComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.Lanlatra.Ghost.in.Pictures.App.Editor;
import com.Lanlatra.Ghost.in.Pictures.App.R;

/**
 * Creates a pop-up to confirm if user really wants 
 * to delete all the stickers from the editor.
 */
public class CustomDialogClearAll extends Dialog implements
		android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	private String message;
	public TextView info_text;
	public ImageView yes, no;

	/**
	 * Leaves message and c unset, so onCreate passes a null message to the text view.
	 */
	public CustomDialogClearAll(Context context) {
		super(context);
	}

	public CustomDialogClearAll(Activity a, String message) {
		super(a);
		this.c = a;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_exit);

		// The lookups must follow setContentView, since findViewById searches the layout it
		// inflated.
		info_text = (TextView) findViewById(R.id.txt_dia);
		info_text.setText(message);
		yes = (ImageView) findViewById(R.id.btn_yes);
		no = (ImageView) findViewById(R.id.btn_no);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click on any other view changes nothing in Editor but still reaches the final dismiss.
		switch (v.getId()) {
		case R.id.btn_yes:
			Editor.deleteAllStickers();
			Editor._Shaked = true;
			break;
		case R.id.btn_no:
			Editor._Shaked = true;
			this.dismiss();
			break;
		default:
			break;
		}
		dismiss();
	}
}
