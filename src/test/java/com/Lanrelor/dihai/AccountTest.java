/*
 * Drives the account flows end to end under Robolectric. Each test builds a screen, works its
 * dialogs through AppTest's click and type on the latest dialog, then checks the title bar and the
 * account LocalStaticValue stores. Users are seeded on the server with serverUser under a fresh
 * newName, because the server keeps its users across tests. Checks the app makes itself are
 * asserted right after the click. Anything the server answers is awaited with waitUntil, since
 * replies come on the app's request threads.
 */
package com.Lanrelor.dihai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lanrelor.dihai.util.CloudAccount;
import com.Lanrelor.dihai.util.LocalStaticValue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The title bar's account dialogs, its buttons, and the account pages. */
public class AccountTest extends AppTest {

	/**
	 * AboutActivity serves as the host of the title bar; setup runs it through create, start and
	 * resume so its views can be clicked.
	 */
	private AboutActivity screen() {
		return Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	private static String toast() {
		// Only the latest toast's text is read, so each check must follow the click that shows its
		// toast.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logInKeepsTheSessionAndShowsTheUser() throws Exception {
		String name = newName();
		serverUser(name, "secret1", "Pet?", "Rex");
		AboutActivity about = screen();
		logIn(about, name, "secret1");
		// The email comes from the server's user info, since serverUser seeded it as
		// <name>@example.com and the app was never given it.
		assertEquals(name, text(about, R.id.user_load_view));
		assertTrue(loggedIn());
		assertNotNull(LocalStaticValue.getToken(app));
		assertEquals(name + "@example.com", LocalStaticValue.GetGlobalAccount(app).getUserMail());
	}

	@Test
	public void registerChecksItsFieldsThenSignsUp() throws Exception {
		String taken = newName();
		serverUser(taken, "secret1", "Pet?", "Rex");
		AboutActivity about = screen();
		about.findViewById(R.id.user_load_view).performClick();
		click(R.id.register_button);
		// The local checks run in a fixed order: empty name, empty password, password length, then
		// matching passwords. Each step fills in just enough to reach the next error.
		click(R.id.register_next);
		assertEquals(about.getString(R.string.register_name_empty), toast());
		type(R.id.register_username, taken);
		click(R.id.register_next);
		assertEquals(about.getString(R.string.register_password_empty), toast());
		// A six-character password ending in a space is still refused for length.
		type(R.id.register_password, "abc12 ");
		type(R.id.register_password_again, "abc12 ");
		click(R.id.register_next);
		assertEquals(about.getString(R.string.register_password_length_error), toast());
		type(R.id.register_password, "secret12");
		type(R.id.register_password_again, "secret13");
		click(R.id.register_next);
		assertEquals(about.getString(R.string.register_password_check), toast());
		type(R.id.register_password_again, "secret12");
		click(R.id.register_next);
		// The taken name passes every local check and is refused only by the server, whose reply
		// text becomes the toast.
		waitUntil(() -> "This user name is taken".equals(toast()));

		String name = newName();
		type(R.id.register_username, name);
		click(R.id.register_next);
		// The second page appears only after the server accepts the name, so the wait is for its
		// phone field to exist.
		waitUntil(() -> dialog().findViewById(R.id.register_phone) != null);
		type(R.id.register_phone, "5551234");
		type(R.id.problem_answer, "Rex");
		click(R.id.register_complete);
		waitUntil(() -> shown(about.findViewById(R.id.level_view)));
		assertEquals(name, text(about, R.id.user_load_view));
		CloudAccount account = LocalStaticValue.GetGlobalAccount(app);
		assertEquals("secret12", account.getPassword());
		assertEquals("5551234", account.getPhoneNo());
		// No sex was chosen on the second page, and the stored account holds the sex_women text.
		assertEquals(about.getString(R.string.sex_women), account.getSex());
		logOut(about);
	}

	@Test
	public void forgotPasswordResetsItAndLogsIn() throws Exception {
		String name = newName();
		serverUser(name, "oldpass1", "Pet?", "Rex");
		AboutActivity about = screen();
		about.findViewById(R.id.user_load_view).performClick();
		click(R.id.forget_password);
		type(R.id.user_name, name);
		click(R.id.register_button);
		// The security question is fetched from the server; "Pet?" is the one seeded above.
		waitUntil(() -> dialog().findViewById(R.id.field_item_problem_content) != null);
		assertEquals("Pet?", ((TextView) dialog().findViewById(R.id.field_item_problem_content)).getText().toString());
		type(R.id.problem_answer, "Tom");
		click(R.id.register_button);
		waitUntil(() -> "The answer is wrong".equals(toast()));
		type(R.id.problem_answer, "Rex");
		click(R.id.register_button);
		waitUntil(() -> dialog().findViewById(R.id.user_password_agin) != null);
		type(R.id.user_password, "newpass1");
		type(R.id.user_password_agin, "newpass2");
		click(R.id.register_button);
		// The new passwords differ, and this is refused at once, with no server wait.
		assertEquals(about.getString(R.string.new_password_error), toast());
		type(R.id.user_password_agin, "newpass1");
		click(R.id.register_button);
		waitUntil(() -> name.equals(text(about, R.id.user_load_view)));
		assertTrue(loggedIn());
		assertEquals("newpass1", LocalStaticValue.GetGlobalAccount(app).getPassword());
	}

	@Test
	public void userInfoShowsTheAccountAndLogsOut() throws Exception {
		String name = newName();
		serverUser(name, "secret1", "Pet?", "Rex");
		AboutActivity about = screen();
		logIn(about, name, "secret1");
		about.findViewById(R.id.user_load_view).performClick();
		assertEquals(name, ((TextView) dialog().findViewById(R.id.user_name)).getText().toString());
		assertEquals(name + "@example.com", ((TextView) dialog().findViewById(R.id.user_email)).getText().toString());
		// The seeded user has no birthday, so its row is hidden; visible checks only the view's
		// own flag.
		assertFalse(visible(dialog().findViewById(R.id.user_birthday)));
		click(R.id.change_account_button);
		assertNotNull(dialog().findViewById(R.id.load_button));

		logOut(about);
	}

	/** Logs out from the user info dialog; the server ends the session and the account is cleared. */
	private void logOut(AboutActivity about) {
		about.findViewById(R.id.user_load_view).performClick();
		click(R.id.load_out_button);
		// The title falls back to not_login only once the server has answered the logout.
		waitUntil(() -> about.getString(R.string.not_login).equals(text(about, R.id.user_load_view)));
		assertFalse(loggedIn());
		assertFalse(shown(about.findViewById(R.id.level_view)));
		assertEquals("", LocalStaticValue.GetGlobalAccount(app).getUserName());
		assertEquals("", LocalStaticValue.GetGlobalAccount(app).getPassword());
		// After a logout, the cookie is the string "null", not a missing value.
		assertEquals("null", LocalStaticValue.getCookies(app));
	}

	@Test
	public void levelDialogDrawsSunsMoonsAndStars() {
		// No login and no server here: the account and status are written straight into the
		// preferences, which is enough for the level view to show.
		CloudAccount account = new CloudAccount();
		account.setUserName("star");
		account.setUserClass("21");
		LocalStaticValue.SaveAccountWithOutPassword(app, account);
		LocalStaticValue.setLogInStatus(app, "true");
		AboutActivity about = screen();
		View level = about.findViewById(R.id.level_view);
		assertTrue(shown(level));
		level.performClick();
		LinearLayout row = (LinearLayout) dialog().findViewById(R.id.level_layout);
		// Five children: four level icons, then the LV text.
		assertEquals(5, row.getChildCount());
		int[] icons = { R.drawable.sun_icon, R.drawable.moon_icon, R.drawable.stars_icon, R.drawable.stars_icon };
		for (int i = 0; i < icons.length; i++) {
			assertEquals(icons[i], shadowOf(((android.widget.ImageView) row.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		assertEquals("LV21", ((TextView) row.getChildAt(4)).getText().toString());
		assertEquals("35385 points to the next level", ((TextView) dialog().findViewById(R.id.level_info)).getText().toString());
	}

	@Test
	public void titleButtonsClockAndNameFilter() {
		AboutActivity about = screen();
		about.findViewById(R.id.app_icon_view).performClick();
		assertTrue(dialog().isShowing());
		click(R.id.close_view);
		assertFalse(dialog().isShowing());
		about.findViewById(R.id.download_status_view).performClick();
		assertEquals(MyDownloadActivity.class.getName(), nextStarted().getComponent().getClassName());
		about.findViewById(R.id.sub_devices_view).performClick();
		assertEquals(DevicesActivity.class.getName(), nextStarted().getComponent().getClassName());
		about.findViewById(R.id.connect_status_view).performClick();
		// Each title button starts its target directly; nextStarted takes the intents in the order
		// they were started.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());

		TextView clock = about.findViewById(R.id.system_time_view);
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), clock.getText().toString());
		// Blanking the clock first proves that the time tick broadcast rewrote it, rather than the
		// value set at start.
		clock.setText("");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// The receiver runs on the main looper, so the looper is idled before the clock is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), clock.getText().toString());
		assertTrue(text(about, R.id.online_count_text).matches("\\d+ online"));

		about.findViewById(R.id.user_load_view).performClick();
		// The spaces are removed as they are typed, the way MyInputWatcher does it.
		type(R.id.user_name, "a b c");
		assertEquals("abc", ((EditText) dialog().findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void accountManagementAsksLoggedOutUsersToLogIn() {
		AccountManagementActivity manage = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
		manage.findViewById(R.id.button_editor_info).performClick();
		assertNotNull(dialog().findViewById(R.id.load_button));
		// Only the status string is set, with no account stored, and the buttons then open the
		// edit and password screens instead of the log in dialog.
		LocalStaticValue.setLogInStatus(app, "true");
		manage.findViewById(R.id.button_editor_info).performClick();
		assertEquals(EditAccountInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		manage.findViewById(R.id.button_modify_password).performClick();
		assertEquals(ChangePasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void editAccountInfoRefusesABadEmailThenSaves() throws Exception {
		String name = newName();
		serverUser(name, "secret1", "Pet?", "Rex");
		logIn(screen(), name, "secret1");
		EditAccountInfoActivity edit = Robolectric.buildActivity(EditAccountInfoActivity.class).setup().get();
		EditText email = edit.findViewById(R.id.edit_email);
		assertEquals(name + "@example.com", email.getText().toString());
		email.setText("not-an-email");
		// The email check is local, so its toast is there right after the click.
		edit.findViewById(R.id.edit_complete).performClick();
		assertEquals(edit.getString(R.string.email_error), toast());
		email.setText("new@example.com");
		((EditText) edit.findViewById(R.id.edit_phone)).setText("5550000");
		edit.findViewById(R.id.edit_complete).performClick();
		waitUntil(edit::isFinishing);
		CloudAccount account = LocalStaticValue.GetGlobalAccount(app);
		assertEquals("new@example.com", account.getUserMail());
		assertEquals("5550000", account.getPhoneNo());
		// The seeded user never set a sex, and after the edit the stored text is sex_men.
		assertEquals(edit.getString(R.string.sex_men), account.getSex());
		// The user name still reads back as the logged-in one after the save.
		assertEquals(name, account.getUserName());
	}

	@Test
	public void changePasswordChecksThenUpdatesTheServer() throws Exception {
		String name = newName();
		serverUser(name, "secret1", "Pet?", "Rex");
		logIn(screen(), name, "secret1");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		EditText old = change.findViewById(R.id.input_old_password);
		EditText fresh = change.findViewById(R.id.input_new_password);
		EditText again = change.findViewById(R.id.input_new_password_again);
		View ok = change.findViewById(R.id.input_complete);
		old.setText("abc");
		fresh.setText("newpass1");
		again.setText("newpass1");
		ok.performClick();
		// "abc" as the old password is refused before the new passwords are compared.
		assertEquals(change.getString(R.string.password_error), toast());
		old.setText("wrongpass");
		again.setText("newpass2");
		ok.performClick();
		// A well-formed old password with differing new ones is refused locally, before any
		// request is sent.
		assertEquals(change.getString(R.string.new_password_error), toast());
		again.setText("newpass1");
		ok.performClick();
		waitUntil(() -> "The old password is wrong".equals(toast()));
		// After the server's refusal, the screen stays open for another try.
		assertFalse(change.isFinishing());
		old.setText("secret1");
		ok.performClick();
		// This changes after the click, yet the stored password ends up "newpass1", so the new
		// password is taken when the button is pressed.
		fresh.setText("typedlater");
		waitUntil(change::isFinishing);
		assertEquals("newpass1", LocalStaticValue.GetGlobalAccount(app).getPassword());
	}
}
