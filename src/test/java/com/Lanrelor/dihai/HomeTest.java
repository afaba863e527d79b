/*
 * Checks the home grid, the three-tab screen, and the welfare, QR and kind detail pages by driving
 * them under Robolectric and reading the intents they start. The tab screen is steered by clicks
 * on rb1 to rb3 and by D-pad presses through the press helper. That helper idles the main looper
 * so fragment swaps and focus moves finish before the asserts. Favourite and download lists come
 * from LocalStaticValue when logged out and from the server session when logged in. Grids are read
 * by inflating cells straight from their adapters.
 */
package com.Lanrelor.dihai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Lanrelor.dihai.service.DownloadService;
import com.Lanrelor.dihai.util.CpDetailStruct;
import com.Lanrelor.dihai.util.LocalStaticValue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The home grid, the tab screen with its three fragments, welfare, QR and kind detail pages. */
public class HomeTest extends AppTest {

	@Test
	public void homeShowsRecommendationsAndRoutesItsTiles() throws Exception {
		// The controller is kept so the activity can be torn down at the end and the offline
		// report checked.
		ActivityController<DiHaiActivity1> controller = Robolectric.buildActivity(DiHaiActivity1.class).setup();
		DiHaiActivity1 home = controller.get();
		GridView grid = home.findViewById(R.id.main_gridview);
		// All eight tiles exist before any reply; tile 3 gets its name only once the recommend
		// reply arrives.
		assertEquals(8, grid.getAdapter().getCount());
		waitUntil(() -> "Weather Wall".equals(cellName(grid, 3)));
		assertEquals("Star Racer", cellName(grid, 0));
		assertNotNull(LocalStaticValue.GetBitmapFromCache("4", "mainIcon"));
		// Opening home starts DownloadService exactly once: the next started service is it, and
		// there is no second one.
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		// The device MAC from WifiManager is the key under which StandInServer records online and
		// offline status; home reports online while it is open.
		String mac = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		waitUntil(() -> "online".equals(StandInServer.onlineStatusOf(mac)));

		// Tile 1 opens the detail for CP 2, tiles 4, 5 and 7 open the tab screen, and tile 6 opens
		// the welfare page.
		grid.performItemClick(null, 1, 1);
		Intent detail = nextStarted();
		assertEquals(CpDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", ((CpDetailStruct) delivered(detail).getParcelableExtra(LocalStaticValue.EXTRA_CP_DETAIL)).getCpId());
		for (int tile : new int[] { 4, 5, 7 }) {
			grid.performItemClick(null, tile, tile);
			assertEquals(DiHaiActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
		grid.performItemClick(null, 6, 6);
		assertEquals(WelfareActivity.class.getName(), nextStarted().getComponent().getClassName());

		// A recommend reply with two entries: the tiles it has no entry for open nothing.
		String entry = "{\"resource_id\":\"%d\",\"resource_name\":\"n\",\"resource_type\":\"app\","
				+ "\"resource_icon\":\"%s/icon/%1$d.png\",\"resource_download_count\":\"1\",\"resource_collect_count\":\"1\"}";
		// With String.format(entry, 2, server), %1$d reuses the id, so the entry gets resource_id
		// 2 and icon server/icon/2.png; this reply lists ids 1 and 2 only.
		String reply = "{\"stat\":200,\"data\":{\"list\":[" + String.format(entry, 1, server) + ","
				+ String.format(entry, 2, server) + "]}}";
		// The reply goes straight into the activity's private handler as message 4000 with the
		// JSON as obj, as though it had come from the network.
		Field handler = DiHaiActivity1.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		((Handler) handler.get(home)).obtainMessage(4000, reply).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		// Tile 3 now has no entry, so clicking it starts no activity.
		grid.performItemClick(null, 3, 3);
		assertNull(shadowOf(app).getNextStartedActivity());

		// Tearing the home screen down reports the device offline under the same MAC.
		controller.pause().stop().destroy();
		waitUntil(() -> "offline".equals(StandInServer.onlineStatusOf(mac)));
	}

	@Test
	public void tabScreenSwapsFragmentsAndMovesFocusWithTheDpad() {
		DiHaiActivity tabs = Robolectric.buildActivity(DiHaiActivity.class).setup().get();
		assertNotNull(tabs.findViewById(R.id.title_view));
		// The discover grid is the first fragment shown.
		assertTrue(shown(tabs.findViewById(R.id.more_cp_gridview)));

		// Each D-pad down checks the next radio button, rb1 then rb2 then rb3, and swaps the
		// fragment: rb2 shows the favourite grid and hides discover, and rb3 shows the settings
		// grid.
		press(tabs, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(((RadioButton) tabs.findViewById(R.id.rb1)).isChecked());
		press(tabs, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(((RadioButton) tabs.findViewById(R.id.rb2)).isChecked());
		assertTrue(shown(tabs.findViewById(R.id.my_favor_gridview)));
		assertFalse(shown(tabs.findViewById(R.id.more_cp_gridview)));
		press(tabs, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(((RadioButton) tabs.findViewById(R.id.rb3)).isChecked());
		GridView settings = tabs.findViewById(R.id.main_gridview);
		assertTrue(shown(settings));

		// Right moves into the settings grid, right then left returns to position 0 still inside
		// it, and a further left leaves the grid.
		press(tabs, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(settings.isSelected());
		press(tabs, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(tabs, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(settings.isSelected());
		assertEquals(0, settings.getSelectedItemPosition());
		press(tabs, KeyEvent.KEYCODE_DPAD_LEFT);
		assertFalse(settings.isSelected());
		// Up from rb3 checks rb2, and two more ups pass rb1 and put focus on the title bar's login
		// button.
		press(tabs, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(((RadioButton) tabs.findViewById(R.id.rb2)).isChecked());
		press(tabs, KeyEvent.KEYCODE_DPAD_UP);
		press(tabs, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(tabs.mTitleView.getLoginButtonFocus());
	}

	@Test
	public void discoverGridListsTheCatalogueAndOpensDetail() throws Exception {
		DiHaiActivity tabs = Robolectric.buildActivity(DiHaiActivity.class).setup().get();
		GridView grid = tabs.findViewById(R.id.more_cp_gridview);
		// Six catalogue entries arrive, the last being Chess Club, whose icon is cached under id
		// 6.
		waitUntil(() -> grid.getAdapter().getCount() == 6);
		assertEquals("Chess Club", cellName(grid, 5));
		assertNotNull(LocalStaticValue.GetBitmapFromCache("6", "mainIcon"));

		grid.performItemClick(null, 2, 2);
		Intent detail = delivered(nextStarted());
		assertEquals("Puzzle Garden", ((CpDetailStruct) detail.getParcelableExtra(LocalStaticValue.EXTRA_CP_DETAIL)).getCpname());

		// Down, right and center reach a catalogue cell and open it by keys alone.
		press(tabs, KeyEvent.KEYCODE_DPAD_DOWN);
		press(tabs, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(tabs, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(CpDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void myCpsShowLocalFavouritesAndDownloadsWhenLoggedOut() throws Exception {
		// One local favourite and one local download with no login yield two cells: the favourite
		// carries the badge and the download does not.
		LocalStaticValue.SaveFavorTolocal(app, "2", server + "/icon/2.png");
		LocalStaticValue.SaveDownloadTolocal(app, "5", server + "/icon/5.png");
		DiHaiActivity tabs = Robolectric.buildActivity(DiHaiActivity.class).setup().get();
		tabs.findViewById(R.id.rb2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = tabs.findViewById(R.id.my_favor_gridview);
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		assertTrue(visible(cell(grid, 0).findViewById(R.id.main_icon_favor_img)));
		assertFalse(visible(cell(grid, 1).findViewById(R.id.main_icon_favor_img)));
		// A cell built from the badged favourite view as convert view has the badge hidden again,
		// so reused views are fully reset.
		assertFalse(visible(grid.getAdapter().getView(1, cell(grid, 0), grid).findViewById(R.id.main_icon_favor_img)));

		((MyCpActivity) tabs.getSupportFragmentManager().findFragmentById(R.id.main_layout)).resetData();
		settle();
		assertEquals(2, grid.getAdapter().getCount());

		// The favourite cell hands the detail screen a struct marked favourite, and the download
		// cell hands CP 5.
		grid.performItemClick(null, 0, 0);
		assertTrue(((CpDetailStruct) delivered(nextStarted()).getParcelableExtra(LocalStaticValue.EXTRA_CP_DETAIL)).isFavor());
		grid.performItemClick(null, 1, 1);
		Intent detail = delivered(nextStarted());
		assertEquals("5", ((CpDetailStruct) detail.getParcelableExtra(LocalStaticValue.EXTRA_CP_DETAIL)).getCpId());
	}

	@Test
	public void myCpsShowServerFavouritesAndDownloadsWhenLoggedIn() throws Exception {
		// Each of the six CPs is collected and downloaded under the session, then the app is
		// marked logged in with that session as its cookie.
		String session = serverUser(newName(), "secret1", "Pet?", "Rex");
		for (int id = 1; id <= 6; id++) {
			serverCall("/api/resource/collect", new JSONObject().put("sid", "" + id), session);
			serverCall("/download/" + id + ".apk", null, session);
		}
		LocalStaticValue.setLogInStatus(app, "true");
		LocalStaticValue.setCookies(app, session);
		DiHaiActivity tabs = Robolectric.buildActivity(DiHaiActivity.class).setup().get();
		tabs.findViewById(R.id.rb2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = tabs.findViewById(R.id.my_favor_gridview);
		// Twelve cells but six names: each CP appears once as a favourite and once as a download.
		waitUntil(() -> grid.getAdapter().getCount() == 12);
		settle();
		Set<String> names = new HashSet<>();
		for (int i = 0; i < 12; i++) {
			names.add(cellName(grid, i));
		}
		assertEquals(6, names.size());
	}

	@Test
	public void settingsTilesOpenTheirPages() {
		// The settings tab's six tiles open their pages in the order of the pages array.
		DiHaiActivity tabs = Robolectric.buildActivity(DiHaiActivity.class).setup().get();
		tabs.findViewById(R.id.rb3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = tabs.findViewById(R.id.main_gridview);
		Class<?>[] pages = { SystemActivity.class, MyDownloadActivity.class, DevicesActivity.class, KefuActivity.class,
				AccountManagementActivity.class, AboutActivity.class };
		assertEquals(pages.length, grid.getAdapter().getCount());
		for (int i = 0; i < pages.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(pages[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void welfareTileOpensTheNewsList() throws Exception {
		// Tile 3 of the six opens the news list, which has eight rows; the row at position 2 shows
		// 200 comments.
		WelfareActivity welfare = Robolectric.buildActivity(WelfareActivity.class).setup().get();
		GridView grid = welfare.findViewById(R.id.wefare_gridview);
		assertEquals(6, grid.getAdapter().getCount());
		grid.performItemClick(null, 3, 3);
		NewsDetailActivity news = launch(nextStarted());
		ListView list = news.findViewById(R.id.kind_list);
		assertEquals(8, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("200 comments", ((TextView) row.findViewById(R.id.news_comments_count)).getText().toString());
	}

	@Test
	public void qrPageClosesOnTap() {
		BgQrActivity qr = Robolectric.buildActivity(BgQrActivity.class).setup().get();
		// A tap anywhere on the QR view finishes the page.
		qr.findViewById(R.id.bg_qr_view).performClick();
		assertTrue(qr.isFinishing());
	}

	@Test
	public void kindDetailShowsItsItemAndGoesUpToTheList() {
		// The item_id extra is shown as the kind detail text, and the Up menu item leads to the
		// tab screen.
		Intent intent = new Intent(app, UpRecordingKindDetail.class).putExtra("item_id", "kind 7");
		UpRecordingKindDetail kind = Robolectric.buildActivity(UpRecordingKindDetail.class, intent).setup().get();
		assertEquals("kind 7", text(kind, R.id.kind_detail));
		shadowOf(kind).clickMenuItem(android.R.id.home);
		assertEquals(DiHaiActivity.class.getName(), kind.up.getComponent().getClassName());
	}

	/** Records the intent that Up hands the system, which the host here does not act on. */
	public static class UpRecordingKindDetail extends KindDetailActivity {
		/**
		 * The last intent passed to navigateUpTo; it stays null until Up is used.
		 */
		Intent up;

		@Override
		public boolean navigateUpTo(Intent upIntent) {
			up = upIntent;
			return true;
		}
	}

	/**
	 * Calls onKeyDown directly with a down event instead of dispatching through views, then idles
	 * the main looper so posted focus and fragment work runs before the caller asserts.
	 */
	private static void press(android.app.Activity activity, int keyCode) {
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Inflates a fresh cell with no convert view, so each call builds a new view.
	 */
	private static View cell(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}
}
