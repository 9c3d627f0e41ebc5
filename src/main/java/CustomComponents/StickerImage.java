package CustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.Lanlatra.Ghost.in.Pictures.App.Editor;

/**
 * A sticker on the photo: the named drawable, first centred at (x, y). A
 * touch on it selects it (framed), a drag moves it and two fingers scale and
 * rotate it; a touch outside its picture is left to the views under it.
 */
public class StickerImage extends View {
	private Bitmap _Picture;
	private Matrix _Matrix = new Matrix(); // from the picture to this view
	private boolean _Flipped = false;
	private boolean _Selected = false;
	private int _NumberView; // index in Editor._ViewsArray
	private Editor _Editor;
	private Paint _FramePaint = new Paint();
	// for Drag'n'Drop, scale and rotate
	private PointF _Last = new PointF();
	private float _LastDistance;
	private float _LastAngle;

	public StickerImage(Context context, String drawableName, int numberView, Editor editor, int x, int y) {
		this(context, BitmapFactory.decodeResource(context.getResources(),
				context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName())),
				numberView, editor, x, y, true);
	}

	/**
	 * Shows picture centred at (x, y), scaled to a sticker's size when fit
	 */
	protected StickerImage(Context context, Bitmap picture, int numberView, Editor editor, int x, int y, boolean fit) {
		super(context);
		_Picture = picture;
		_NumberView = numberView;
		_Editor = editor;
		// The longer side is fitted to the sticker size. For a sticker size of 100 and a 200x150
		// picture, scale is 0.5 and the sticker shows at 100x75.
		float scale = fit ? stickerSize(editor) / Math.max(picture.getWidth(), picture.getHeight()) : 1f;
		_Matrix.postScale(scale, scale);
		// The translation comes after the scale so that (x, y) is the centre of the scaled
		// picture. With the numbers above and (x, y) = (80, 100), the top-left corner lands at
		// (30, 62.5).
		_Matrix.postTranslate(x - picture.getWidth() * scale / 2, y - picture.getHeight() * scale / 2);
		_FramePaint.setStyle(Paint.Style.STROKE);
		_FramePaint.setColor(Color.RED);
		_FramePaint.setStrokeWidth(3);
	}

	/**
	 * A sticker is a third of the photo's width, or of its height when the
	 * photo is landscape
	 */
	protected static float stickerSize(Editor editor) {
		return (Editor.get_Orientation() == 1 ? editor.canvasHeight : editor.canvasWidth) / 3f;
	}

	public boolean getFlipped() {
		return _Flipped;
	}

	public void setFlipped(boolean flipped) {
		_Flipped = flipped;
	}

	public void set_Selected(boolean selected) {
		_Selected = selected;
	}

	public void set_NumberView(int numberView) {
		_NumberView = numberView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The flip goes on a copy, so _Matrix stays unflipped for hit tests, the frame and
		// gestures. Mirroring about the picture's vertical centre line keeps the flipped picture
		// in the same place.
		Matrix matrix = new Matrix(_Matrix);
		if (getFlipped())
			matrix.preScale(-1, 1, _Picture.getWidth() / 2f, 0);
		canvas.drawBitmap(_Picture, matrix, null);
		if (_Selected) {
			canvas.save();
			// The frame is drawn in picture coordinates through _Matrix, so it follows every move,
			// scale and rotation.
			canvas.concat(_Matrix);
			canvas.drawRect(0, 0, _Picture.getWidth(), _Picture.getHeight(), _FramePaint);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on ACTION_DOWN gives this view none of the rest of the gesture, so
			// the tap reaches the views under it.
			if (!isOnPicture(event.getX(), event.getY())) {
				set_Selected(false);
				invalidate();
				return false;
			}
			Editor.invalidateOtherStickers(Editor._ViewsArray.size());
			set_Selected(true);
			_Editor.setmCurrentView(_NumberView);
			_Last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// These are the baselines for a two-finger gesture. Each move then scales and rotates
			// by the change since the previous event, using pointers 0 and 1 only.
			_LastDistance = distance(event);
			_LastAngle = angle(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// go on dragging with the finger that stays
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			_Last.set(event.getX(stays), event.getY(stays));
			break;
		case MotionEvent.ACTION_MOVE:
			// Any move, even a drag, marks the decorations as unsaved.
			Editor._DecorationsSaved = false;
			if (event.getPointerCount() > 1) {
				float distance = distance(event);
				float angle = angle(event);
				float midX = (event.getX(0) + event.getX(1)) / 2;
				float midY = (event.getY(0) + event.getY(1)) / 2;
				// Both changes pivot on the fingers' midpoint. Fingers going from 40 to 80 apart
				// scale by 2, and turning from 0 to 90 degrees rotates by 90.
				_Matrix.postScale(distance / _LastDistance, distance / _LastDistance, midX, midY);
				_Matrix.postRotate(angle - _LastAngle, midX, midY);
				_LastDistance = distance;
				_LastAngle = angle;
			} else {
				_Matrix.postTranslate(event.getX() - _Last.x, event.getY() - _Last.y);
				_Last.set(event.getX(), event.getY());
			}
			break;
		}
		invalidate();
		return true;
	}

	private boolean isOnPicture(float x, float y) {
		Matrix inverse = new Matrix();
		_Matrix.invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		// The touch is mapped back into picture coordinates, so the test still holds after a
		// rotation. Points on the edge count as on the picture.
		return point[0] >= 0 && point[1] >= 0 && point[0] <= _Picture.getWidth() && point[1] <= _Picture.getHeight();
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		// This is in degrees, in screen coordinates where y grows downwards.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
