/*
 * Tests LocalStaticValue's stored lists, account fields and picture cache, and the JsonDecode and
 * HttpUtil calls the screens rely on, without opening any screen. Native graphics mode is used so
 * bitmaps hold real pixels through PNG compress and decode. The parsers must return null rather
 * than partial objects when a required field is missing. HttpUtil calls are judged by the message
 * they send back to a handler on the main looper.
 */
package com.Lanrelor.dihai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Lanrelor.dihai.net.HttpUtil;
import com.Lanrelor.dihai.util.CloudAccount;
import com.Lanrelor.dihai.util.Constants;
import com.Lanrelor.dihai.util.CpDetailStruct;
import com.Lanrelor.dihai.util.JsonDecode;
import com.Lanrelor.dihai.util.LocalStaticValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The local state and the reply parsing that the screens rest on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest extends AppTest {

	@Test
	public void localFavouritesAndDownloadsKeepEachIdOnce() {
		// Saving id 3 twice leaves two favourites in first-save order, 3 then 5, and the second
		// keeps its icon URI; downloads form a separate list.
		LocalStaticValue.SaveFavorTolocal(app, "3", "icon3");
		LocalStaticValue.SaveFavorTolocal(app, "5", "icon5");
		LocalStaticValue.SaveFavorTolocal(app, "3", "icon3");
		LocalStaticValue.SaveDownloadTolocal(app, "4", "icon4");
		assertEquals(2, LocalStaticValue.GetFavorFromlocal(app).size());
		CpDetailStruct second = LocalStaticValue.GetFavorFromlocal(app).get(1);
		assertEquals("5", second.getCpId());
		assertEquals("icon5", second.getCpicon_uri());
		assertEquals(1, LocalStaticValue.GetDownloadFromlocal(app).size());
		assertEquals("4", LocalStaticValue.GetDownloadFromlocal(app).get(0).getCpId());
	}

	@Test
	public void accountSavesKeepWhatTheyDoNotCarry() {
		// A save without a password writes only what it carries: name and password survive, mail
		// is set, and fields never set read back as empty strings until cleanAccount empties all
		// of them.
		LocalStaticValue.SaveAccountPassword(app, "ann", "secret1");
		CloudAccount edited = new CloudAccount();
		edited.setUserMail("ann@example.com");
		LocalStaticValue.SaveAccountWithOutPassword(app, edited);
		CloudAccount stored = LocalStaticValue.GetGlobalAccount(app);
		assertEquals("ann", stored.getUserName());
		assertEquals("secret1", stored.getPassword());
		assertEquals("ann@example.com", stored.getUserMail());
		assertEquals("", stored.getBirthday());
		LocalStaticValue.cleanAccount(app);
		assertEquals("", LocalStaticValue.GetGlobalAccount(app).getUserMail());
	}

	@Test
	public void pictureCacheStoresPngsAndRefusesWhatDoesNotDecode() throws Exception {
		// Entries are keyed by id and image name: nothing is there before saving, and saving
		// mainIcon creates no previewIcon1.
		assertNull(LocalStaticValue.GetBitmapFromCache("9", "mainIcon"));
		Bitmap icon = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.RED);
		LocalStaticValue.SavePicturesToCache("9", "mainIcon", icon);
		Bitmap cached = LocalStaticValue.GetBitmapFromCache("9", "mainIcon");
		assertEquals(40, cached.getWidth());
		assertEquals(Color.RED, cached.getPixel(5, 5));
		assertNull(LocalStaticValue.GetBitmapFromCache("9", "previewIcon1"));

		// Decoding real PNG bytes restores the 30-pixel height, while null or non-image bytes give
		// null.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, png);
		assertEquals(30, LocalStaticValue.convertBytesToBitmap(png.toByteArray()).getHeight());
		assertNull(LocalStaticValue.convertBytesToBitmap(null));
		assertNull(LocalStaticValue.convertBytesToBitmap("not an image".getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void repliesParseAllOrNothing() {
		JsonDecode decode = new JsonDecode();
		// Success means stat 200 only; any other status, or a reply that is not JSON, counts as
		// failure.
		assertTrue(decode.checkIsActionSuccessed("{\"stat\":200}"));
		assertFalse(decode.checkIsActionSuccessed("{\"stat\":401}"));
		assertFalse(decode.checkIsActionSuccessed("<html>"));
		// The user info and discussion parsers return null when an entry lacks required fields,
		// while an empty list parses to an empty result.
		assertNull(decode.DecodeGetUserInfoRes("{\"stat\":200,\"message\":\"m\",\"data\":{\"username\":\"ann\"}}"));
		assertNull(decode.parseGetDiscussResponse("{\"data\":{\"list\":[{\"username\":\"ann\",\"contents\":\"hi\"}]}}"));
		assertEquals(0, decode.parseGetDiscussResponse("{\"data\":{\"list\":[]}}").size());
		// Detail parsing accepts a reply without preview fields and leaves the preview URI null,
		// but rejects one that has only a name.
		CpDetailStruct detail = decode.parseGetDetailResponse("{\"data\":{\"resource_name\":\"n\",\"resource_type\":\"t\","
				+ "\"resource_icon\":\"i\",\"resource_download_uri\":\"d\",\"resource_download_count\":\"1\",\"resource_id\":\"7\","
				+ "\"resource_collect_count\":\"2\",\"resource_description\":\"x\",\"resource_version\":\"1\"}}");
		assertNotNull(detail);
		assertNull(detail.getCppreview_img_uri());
		assertNull(decode.parseGetDetailResponse("{\"data\":{\"resource_name\":\"n\"}}"));
		// The catalogue decoder reads its entries from list_response.list.
		assertEquals("Chess", new JsonDecode().DecodeJsonString("{\"list_response\":{\"list\":[{\"resource_name\":\"Chess\","
				+ "\"resource_type\":\"t\",\"resource_icon\":\"i\",\"resource_download_count\":\"1\",\"resource_id\":\"6\","
				+ "\"resource_collect_count\":\"2\"}]}}").get(0).getCpname());
	}

	@Test
	public void requestsReportTheirOutcome() {
		List<Object[]> replies = new CopyOnWriteArrayList<>();
		// Records each reply's what and obj as delivered on the main looper.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(new Object[] { msg.what, msg.obj });
			}
		};
		// The message passed in comes back with its what replaced: DOWNLOAD_CP_SUCCEED with the
		// saved file's path for CP 6, and NO_NET when /download/99.apk fails.
		HttpUtil.post_download(app, server + "/download/6.apk", "6", handler.obtainMessage(Constants.DOWNLOAD_CP_PROCESS), null, (id, process, total) -> {});
		waitUntil(() -> replies.size() == 1);
		assertEquals(Constants.DOWNLOAD_CP_SUCCEED, replies.get(0)[0]);
		assertTrue(new File((String) replies.get(0)[1]).exists());
		HttpUtil.post_download(app, server + "/download/99.apk", "99", handler.obtainMessage(Constants.DOWNLOAD_CP_PROCESS), null, (id, process, total) -> {});
		waitUntil(() -> replies.size() == 2);
		assertEquals(Constants.NO_NET, replies.get(1)[0]);

		// A URL that already has a query, plus a parameter holding a space and an ampersand, still
		// yields a non-null reply.
		Map<String, String> query = new LinkedHashMap<>();
		query.put("name", "a b&c");
		HttpUtil.get(new StringBuilder(server + "/icon/1.png?page=1"), query, handler.obtainMessage(Constants.HTTP_RESULT));
		waitUntil(() -> replies.size() == 3);
		assertNotNull(replies.get(2)[1]);
	}
}
