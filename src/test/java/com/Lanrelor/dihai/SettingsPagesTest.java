/*
 * Opens each settings page fresh and checks what it shows, where its entries lead, and that
 * CpRadioView toggles survive reopening. Persistence is proved by opening a second instance of the
 * same activity and reading getButtonChoose, so the state must be stored outside the activity.
 */
package com.Lanrelor.dihai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.Lanrelor.dihai.view.CpRadioView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** System, Devices, About, Kefu, Version and Update pages. */
public class SettingsPagesTest extends AppTest {

	/**
	 * Creates, starts and resumes a new instance on each call, so a second call models reopening
	 * the page.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	private static CpRadioView toggle(Activity activity, int id) {
		return (CpRadioView) activity.findViewById(id);
	}

	@Test
	public void systemTogglesPersistAndTheVersionCheckOffersAnUpdate() {
		SystemActivity system = open(SystemActivity.class);
		// The update entry appears only after the version check, so the test waits for it before
		// clicking.
		waitUntil(() -> shown(system.findViewById(R.id.system_update)));
		toggle(system, R.id.download_net).getButton().performClick();
		assertTrue(toggle(system, R.id.download_net).getButtonChoose());

		// A fresh instance still shows download_net chosen, while system_checkout, never clicked,
		// stays off.
		SystemActivity reopened = open(SystemActivity.class);
		assertTrue(toggle(reopened, R.id.download_net).getButtonChoose());
		assertFalse(toggle(reopened, R.id.system_checkout).getButtonChoose());
		reopened.findViewById(R.id.system_update).performClick();
		assertEquals(UpdateVersionActivity.class.getName(), nextStarted().getComponent().getClassName());
		reopened.findViewById(R.id.setting_version).performClick();
		assertEquals(VersionActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void devicesTogglesPersist() {
		DevicesActivity devices = open(DevicesActivity.class);
		// Auto close is clicked once and stays on, auto search is clicked twice and ends off, and
		// auto connection is never touched and stays off.
		toggle(devices, R.id.button_auto_close_bluetooth).getButton().performClick();
		toggle(devices, R.id.button_auto_search_devices).getButton().performClick();
		toggle(devices, R.id.button_auto_search_devices).getButton().performClick();

		DevicesActivity reopened = open(DevicesActivity.class);
		assertTrue(toggle(reopened, R.id.button_auto_close_bluetooth).getButtonChoose());
		assertFalse(toggle(reopened, R.id.button_auto_search_devices).getButtonChoose());
		assertFalse(toggle(reopened, R.id.button_auto_connection_devices).getButtonChoose());
	}

	@Test
	public void plainPagesShowTheTitleBarAndTheirContent() {
		AboutActivity about = open(AboutActivity.class);
		assertNotNull(about.mTitleView);
		assertTrue(shown(about.findViewById(R.id.app_icon_view)));
		assertTrue(shown(open(KefuActivity.class).findViewById(R.id.user_load_view)));
		// The version page shows V1.1, and the update page offers an update while hiding the
		// no-update view.
		assertEquals("Version V1.1", text(open(VersionActivity.class), R.id.version_name));
		UpdateVersionActivity update = open(UpdateVersionActivity.class);
		assertTrue(shown(update.findViewById(R.id.version_update)));
		assertFalse(shown(update.findViewById(R.id.version_no_update)));
	}

	@Test
	public void systemModifyPasswordPageOpensItsVersionPages() {
		// This page carries the same update and version entries as the system page.
		SystemModifyPasswordActivity page = open(SystemModifyPasswordActivity.class);
		page.findViewById(R.id.system_update).performClick();
		assertEquals(UpdateVersionActivity.class.getName(), nextStarted().getComponent().getClassName());
		page.findViewById(R.id.setting_version).performClick();
		assertEquals(VersionActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
