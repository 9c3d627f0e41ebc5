package com.Lanlatra.Ghost.in.Pictures.App;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes a width x height JPEG, as the camera does */
	static File writeJpeg(File file, int width, int height) throws IOException {
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Starts Editor with the extras that Home gives it after the camera */
	static Editor startEditor(File picture) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Editor.class)
				.putExtra("selectedImagePath", picture.getAbsolutePath()).putExtra("requestCode", 0);
		return Robolectric.buildActivity(Editor.class, intent).setup().get();
	}

	static Bitmap shownPhoto(Editor editor) {
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView_photo)).getDrawable()).getBitmap();
	}

	// E1
	@Test
	public void opensThePictureAtTheScreensScale() throws IOException {
		Editor editor = startEditor(writeJpeg(folder.newFile("photo.jpg"), 300, 400));

		int screenWidth = editor.getResources().getDisplayMetrics().widthPixels;
		Bitmap shown = shownPhoto(editor);
		assertEquals(screenWidth, shown.getWidth());
		assertEquals(Math.round(400f * screenWidth / 300), shown.getHeight());
	}
}
