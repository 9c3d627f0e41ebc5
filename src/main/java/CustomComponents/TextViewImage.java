package CustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.Lanlatra.Ghost.in.Pictures.App.Editor;

/**
 * A text on the photo, white (color true) or black, first centred on the
 * photo. It is selected, moved, scaled and rotated like a sticker.
 */
public class TextViewImage extends StickerImage {

	public TextViewImage(Context context, String text, int numberView, Editor editor, boolean color) {
		super(context, textPicture(text, editor, color), numberView, editor, editor.canvasWidth / 2,
				editor.canvasHeight / 2, false);
	}

	/**
	 * Draws the text with letters a quarter of a sticker high
	 */
	private static Bitmap textPicture(String text, Editor editor, boolean color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color ? Color.WHITE : Color.BLACK);
		paint.setTextSize(stickerSize(editor) / 4);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		Bitmap picture = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 1,
				(int) Math.ceil(metrics.descent - metrics.ascent) + 1, Bitmap.Config.ARGB_8888);
		new Canvas(picture).drawText(text, 0, -metrics.ascent, paint);
		return picture;
	}

	/**
	 * A text is never drawn mirrored
	 */
	@Override
	public boolean getFlipped() {
		return false;
	}
}
