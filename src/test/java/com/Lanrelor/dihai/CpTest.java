/*
 * Drives the CP detail screen, DownloadService and the download manager screen against the
 * inherited server address, checking what the user sees, which intents start and what lands in the
 * local lists. Each detail test first makes DownloadService bindable. It then opens
 * CpDetailActivity with a CpDetailStruct carried under EXTRA_CP_DETAIL and waits for views the
 * activity fills from the network before clicking. Downloads land under DiHai/<id>/<id>.apk in
 * external storage. The service reports through per-id callbacks and a download_change broadcast,
 * and the download manager grid shows that broadcast's process extra as a percentage.
 */
package com.Lanrelor.dihai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Lanrelor.dihai.service.DownloadService;
import com.Lanrelor.dihai.util.CpDetailStruct;
import com.Lanrelor.dihai.util.DownloadStruct;
import com.Lanrelor.dihai.util.LocalStaticValue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** CP detail, the download service and the download manager. */
public class CpTest extends AppTest {

	/**
	 * Only the id, the name and an icon URL of the form server/icon/<id>.png are set, so the
	 * description and previews on the screen must be loaded by the activity itself.
	 */
	private Intent detailIntent(String id, String name) {
		CpDetailStruct cp = new CpDetailStruct();
		cp.setCpId(id);
		cp.setCpname(name);
		cp.setCpicon_uri(server + "/icon/" + id + ".png");
		return new Intent(app, CpDetailActivity.class).putExtra(LocalStaticValue.EXTRA_CP_DETAIL, cp);
	}

	private CpDetailActivity openDetail(String id, String name) throws Exception {
		return launch(detailIntent(id, name));
	}

	@Test
	public void detailShowsTheCpAndTakesCommentsFavouritesAndShares() throws Exception {
		// Bound before launch so the activity's service connection succeeds; the returned instance
		// is not needed in this test.
		bindableDownloadService();
		CpDetailActivity detail = openDetail("1", "Star Racer");
		// The third preview icon being shown marks the detail reply as loaded, and its bitmap is
		// then cached under id 1 and key previewIcon3.
		waitUntil(() -> shown(detail.findViewById(R.id.cp_small_icon03_view)));
		assertEquals("Star Racer", text(detail, R.id.cp_detail_name));
		assertEquals("Race through the galaxy with your remote.", text(detail, R.id.cp_detail_description));
		assertNotNull(LocalStaticValue.GetBitmapFromCache("1", "previewIcon3"));

		// The write button toggles the comment box: the first click opens it, and a second click
		// with no text closes it without posting and without any toast.
		View write = detail.findViewById(R.id.cp_write_discuss);
		write.performClick();
		assertTrue(shown(detail.findViewById(R.id.write_discuss_edit)));
		write.performClick();
		settle();
		assertFalse(shown(detail.findViewById(R.id.write_discuss_edit)));
		assertNull(ShadowToast.getLatestToast());

		// With a logged-in account, text typed into the box is posted by the second click and
		// comes back as the only row of the discussion list, under the account's name.
		String name = newName();
		serverUser(name, "secret1", "Pet?", "Rex");
		logIn(detail, name, "secret1");
		write.performClick();
		((EditText) detail.findViewById(R.id.write_discuss_edit)).setText("Great game");
		write.performClick();
		ListView comments = detail.findViewById(R.id.discuss_list);
		waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals(name, ((TextView) row.findViewById(R.id.discuss_user)).getText().toString());
		assertEquals("Great game", ((TextView) row.findViewById(R.id.discuss_detail)).getText().toString());

		// Favouriting both stores the CP locally and reports success with a toast; the tab
		// screen's second tab then lists it with its favourite badge visible.
		detail.findViewById(R.id.cp_favor_button).performClick();
		assertEquals("1", LocalStaticValue.GetFavorFromlocal(app).get(0).getCpId());
		waitUntil(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
		DiHaiActivity tabs = Robolectric.buildActivity(DiHaiActivity.class).setup().get();
		tabs.findViewById(R.id.rb2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView mine = tabs.findViewById(R.id.my_favor_gridview);
		waitUntil(() -> mine.getAdapter().getCount() == 1);
		assertEquals("Star Racer", cellName(mine, 0));
		assertTrue(visible(mine.getAdapter().getView(0, null, mine).findViewById(R.id.main_icon_favor_img)));

		// Sharing starts a chooser whose wrapped intent carries the CP's download URL,
		// server/download/1.apk, as its text.
		detail.findViewById(R.id.cp_recommend_to).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(server + "/download/1.apk", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void detailDownloadsThroughTheServiceThenInstallsOpensAndUninstalls() throws Exception {
		// The service instance is kept so its status for CP 4 can be read after the install.
		DownloadService service = bindableDownloadService();
		CpDetailActivity detail = openDetail("4", "Weather Wall");
		// A non-empty description means the detail reply has arrived, which the download button
		// needs.
		waitUntil(() -> text(detail, R.id.cp_detail_description).length() > 0);
		detail.findViewById(R.id.button_download).performClick();
		File apk = new File(Environment.getExternalStorageDirectory(), "DiHai/4/4.apk");
		// The downloaded state counts only once the file exists at DiHai/4/4.apk with the full
		// 10240-byte body, and the CP has joined the local download list.
		waitUntil(() -> shown(detail.findViewById(R.id.text_downloaded)) && apk.exists());
		assertEquals(10240, apk.length());
		assertEquals("4", LocalStaticValue.GetDownloadFromlocal(app).get(0).getCpId());
		// A finished download starts the package installer by itself, as a VIEW intent with the
		// APK MIME type.
		Intent installer = nextStarted();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());

		// Clicking download again on a downloaded CP starts the installer on the same file path.
		detail.findViewById(R.id.button_download).performClick();
		assertEquals(apk.getPath(), nextStarted().getData().getPath());

		// The system installer's part: the package and its launcher activity become known.
		PackageManager pm = app.getPackageManager();
		ActivityInfo main = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES).activities[0];
		ComponentName component = new ComponentName(main.packageName, main.name);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addActivityIfNotPresent(component);
		shadowOf(pm).addIntentFilterForActivity(component, launcher);

		// A fresh detail screen sees the package as installed: the uninstall button appears, the
		// service reports INSTALLED, download launches the package's launcher activity, and
		// uninstall sends a DELETE intent with the package: URI.
		CpDetailActivity back = openDetail("4", "Weather Wall");
		waitUntil(() -> shown(back.findViewById(R.id.button_uninstall)));
		assertEquals(DownloadStruct.INSTALLED, service.getCpStatus("4"));
		back.findViewById(R.id.button_download).performClick();
		assertEquals(component, nextStarted().getComponent());
		back.findViewById(R.id.button_uninstall).performClick();
		Intent uninstall = nextStarted();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:standin.cp4", uninstall.getDataString());

		// Progress is shown as a whole percent: 25,000,000 of 30,000,000 is 83.3 percent,
		// displayed as 83%; here the total is passed first.
		back.updateDownloadProcess(30000000, 25000000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("83%", text(back, R.id.text_download_process));
	}

	@Test
	public void detailStoppedBeforeTheServiceConnectsClosesQuietly() throws Exception {
		// With the service unbindable the connection never arrives, and the test passes as long as
		// pausing and stopping the activity throw nothing.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, DownloadService.class));
		Robolectric.buildActivity(CpDetailActivity.class, delivered(detailIntent("3", "Puzzle Garden"))).setup().pause().stop();
	}

	@Test
	public void serviceReportsStatusAndProgressOfADownload() throws Exception {
		DownloadService service = bindableDownloadService();
		// Copy-on-write lists let the test thread read while receivers and callbacks append.
		List<Integer> statuses = new CopyOnWriteArrayList<>();
		List<Integer> progress = new CopyOnWriteArrayList<>();
		// Every download_change broadcast adds its download_process extra, or -1 when the extra is
		// absent.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				progress.add(intent.getIntExtra("download_process", -1));
			}
		}, new IntentFilter("com.Lanrelor.dihai.download_change"));
		// Registering reports the current status at once, NO_ACTION for a CP never downloaded.
		service.registerCallBack("2", (status, process, id) -> statuses.add(status));
		assertEquals(DownloadStruct.NO_ACTION, (int) statuses.get(0));

		service.download_cp("2", server + "/download/2.apk");
		File apk = new File(Environment.getExternalStorageDirectory(), "DiHai/2/2.apk");
		// The download is done when the callback has seen DOWNLOADED, the file exists and some
		// broadcast carried 100.
		waitUntil(() -> statuses.contains(DownloadStruct.DOWNLOADED) && apk.exists() && progress.contains(100));
		assertTrue(statuses.contains(DownloadStruct.DOWNLOADING));
		assertTrue(progress.size() > 2);
		// Each broadcast must report strictly more than the one before it, so no value may repeat
		// or go back.
		for (int i = 1; i < progress.size(); i++) {
			assertTrue(progress.get(i) > progress.get(i - 1));
		}
		assertEquals(DownloadStruct.DOWNLOADED, service.getCpStatus("2"));
		assertEquals(DownloadStruct.NO_ACTION, service.getCpStatus("3"));
		// As on the detail screen, the finished download starts the installer.
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

		// This registration adds its own immediate report to progress, so only the last two
		// entries are checked below.
		service.registerCallBack("3", (status, process, id) -> progress.add(process));
		// The service's private listener is taken by reflection so a progress event can be fed
		// without a real download.
		Field listener = DownloadService.class.getDeclaredField("mChangeListener");
		listener.setAccessible(true);
		((DownloadProcessListener) listener.get(service)).onProcessChanged("3", 25000000, 30000000);
		shadowOf(Looper.getMainLooper()).idle();
		// One event yields two entries, one from the broadcast and one from the callback for 3,
		// each being 25,000,000 of 30,000,000, which is 83.
		assertEquals(83, (int) progress.get(progress.size() - 1));
		assertEquals(83, (int) progress.get(progress.size() - 2));
	}

	@Test
	public void downloadManagerListsDownloadsWithLiveProgress() throws Exception {
		// Two downloads are saved, 6 then 3, and the grid keeps that order, so CP 3 sits at
		// position 1; its main icon is cached beforehand.
		LocalStaticValue.SaveDownloadTolocal(app, "6", server + "/icon/6.png");
		LocalStaticValue.SaveDownloadTolocal(app, "3", server + "/icon/3.png");
		LocalStaticValue.SavePicturesToCache("3", "mainIcon", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
		GridView grid = downloads.findViewById(R.id.my_favor_gridview);
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		// A download_change broadcast for CP 3 at 45 makes that cell show a visible 45% label.
		app.sendBroadcast(new Intent("com.Lanrelor.dihai.download_change").putExtra("download_cpid", "3")
				.putExtra("download_status", DownloadStruct.DOWNLOADING).putExtra("download_process", 45));
		shadowOf(Looper.getMainLooper()).idle();
		TextView process = grid.getAdapter().getView(1, null, grid).findViewById(R.id.cp_download_process);
		assertEquals("45%", process.getText().toString());
		assertTrue(visible(process));

		// Position 0 opens the detail for CP 6, the first one saved.
		grid.performItemClick(null, 0, 0);
		Intent detail = delivered(nextStarted());
		assertEquals("6", ((CpDetailStruct) detail.getParcelableExtra(LocalStaticValue.EXTRA_CP_DETAIL)).getCpId());
	}
}
