package com.Lanrelor.dihai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.Lanrelor.dihai.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

	@Test
	public void homeShowsRecommendationsAndOpensTheirDetail() throws Exception {
		DiHaiActivity1 home = Robolectric.buildActivity(DiHaiActivity1.class).setup().get();
		GridView grid = home.findViewById(R.id.main_gridview);
		assertEquals(8, grid.getAdapter().getCount());
		waitUntil(() -> "Weather Wall".equals(tileName(grid, 3)));
		assertEquals("Star Racer", tileName(grid, 0));
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		grid.performItemClick(null, 1, 1);
		Intent detail = nextStarted();
		assertEquals(CpDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	private static String tileName(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.main_icon_name)).getText().toString();
	}
}
