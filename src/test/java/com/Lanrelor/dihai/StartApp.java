/*
 * Starts the launcher activity under Robolectric, waits for its grid to fill, prints the title bar
 * and tile texts, and saves the rendered window as a PNG; native graphics mode is what makes that
 * PNG hold real pixels.
 */
package com.Lanrelor.dihai;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): Robolectric hosts the app against the stand-in server. Opens the
 * launcher screen, prints the title bar's and the tiles' texts and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		DiHaiActivity1 home = Robolectric.buildActivity(DiHaiActivity1.class).setup().get();
		GridView grid = home.findViewById(R.id.main_gridview);
		// Index 3 is the fourth tile, and a non-empty name there is taken as the sign that the
		// grid has loaded.
		waitUntil(() -> cellName(grid, 3).length() > 0);
		System.out.println("Title bar: " + text(home, R.id.app_icon_view) + " | " + text(home, R.id.user_load_view)
				+ " | " + text(home, R.id.online_count_text) + " | " + text(home, R.id.system_time_view));
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println("Tile " + (i + 1) + ": " + cellName(grid, i));
		}
		View window = home.getWindow().getDecorView();
		// The bitmap takes its size from the laid-out decor view, and a zero width or height would
		// make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}
}
