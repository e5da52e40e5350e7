/*
 * Runs cross-promotion of other games from a JSON config whose values are pipe-separated lists,
 * parsed into parallel arrays that share an index. Construction picks an image cache directory,
 * reads the lists, decides from this game's own entry whether promotion is enabled, and starts a
 * thread that caches images for listed games not installed. Every show path picks its entry by
 * rotating one shared cursor that skips incomplete and installed entries. showNextGame launches
 * PromoActivity with a cached image, showPromo opens a store page or the more-games page, and
 * showDialog builds an exit dialog around the same choice.
 */
package com.albedor.core.ads.promo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.game.core.lifecycle.AdLifecycle;
import com.sdk.common.net.ConfigFetcher;
import com.albedor.core.common.DeviceUtils;
import com.app.core.Strings;
import com.sdk.platform.ads.base.AdHandlerBase;
import com.albedor.core.main.EventTags;
import com.app.core.main.Entry;
import com.tdUunlSk.R;
import com.albedor.platform.base.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class GamePromo implements AdLifecycle {
	/**
	 * Null when no config was given or parsing failed; the show methods check it, directly or
	 * through findNextIndex, and then fall back to more-games or return false.
	 */
	private JSONObject config;

	/**
	 * Starts true and is lowered only in setup, when this game's own entry is found and its flag
	 * does not equal the expected value, ignoring case.
	 */
	private boolean isAvailable = true;
	private AdHandlerBase callback;

	/**
	 * Index from the last findNextIndex call, or -1; openStore reads it, so the store listeners
	 * act on the game the dialog just showed.
	 */
	private int selectedIndex;
	private String cachePath;
	private Entry host;

	/**
	 * Position i in each array describes the same game, so every list needs at least ids.length
	 * entries or indexing throws.
	 */
	private String[] titles;
	private String[] downloadUrls;
	private String[] storeLinks;
	private String[] ids;
	private String[] extras;
	private String[] others;

	/**
	 * Rotation cursor shared by showNextGame and findNextIndex, kept in 0..ids.length-1 by
	 * wrapping back to 0.
	 */
	private int currentIndex;

	/**
	 * Static, so every instance and every download thread shares it; it holds the URLs being
	 * downloaded right now so one image is not fetched twice at once.
	 */
	private static List<String> pendingDownloads = Collections.synchronizedList(new ArrayList<String>());

	public GamePromo(AdHandlerBase callback, Entry activity, String configJson) {
		this.host = activity;
		this.callback = callback;
		setup(configJson);
	}

	/**
	 * A null configJson returns before even cachePath is set; any later parse or index failure is
	 * caught and leaves config null, which disables promotion.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void setup(String configJson) {
		if (configJson == null) {
			return;
		}

		// From Android 6.0 external write access is a runtime permission, so without it the app's
		// own files directory is used even when an SD card is present.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// Android 6.0
			if (host.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				cachePath = host.getFilesPath() + Strings.values[8];
			} else if (DeviceUtils.isSdCardAvailable()) {
				cachePath = StorageUtils.getExternalDir() + Strings.values[8];
			} else {
				cachePath = host.getFilesPath() + Strings.values[8];
			}
		} else {
			if (DeviceUtils.isSdCardAvailable()) {
				cachePath = StorageUtils.getExternalDir() + Strings.values[8];
			} else {
				cachePath = host.getFilesPath() + Strings.values[8];
			}
		}

		try {
			config = new JSONObject(configJson);

			titles = parseList(config, Strings.values[9]);
			downloadUrls = parseList(config, Strings.values[10]);
			storeLinks = parseList(config, Strings.values[11]);
			ids = parseList(config, Strings.values[12]);
			extras = parseList(config, Strings.values[13]);
			others = parseList(config, Strings.values[14]);
			String[] useful = parseList(config, Strings.values[16]);

			String gameId = host.getGameId();

			// Only the first entry whose id equals this game's own id decides isAvailable. When it
			// is unavailable, the handler is told through onCommand.
			for (int i = 0; i < ids.length; i++) {
				if (gameId.equals(ids[i])) {
					// useful is read at the matched index, so it must be at least that long.
					isAvailable = useful[i].equalsIgnoreCase(Strings.values[17]);
					if (!isAvailable) {
						callback.onCommand(Strings.values[7], Boolean.FALSE);
					}
					break;
				}
			}

			// Downloads run on their own thread so setup returns without waiting; the show paths
			// later just test whether each file exists.
			new Thread(new Runnable() {
				@Override
				public void run() {
					cacheImages(config);
				}
			}).start();
		} catch (Exception e) {
			config = null;
			e.printStackTrace();
		}
	}

	/**
	 * The pipe is escaped because split takes a regex, and split drops trailing empty entries;
	 * getString throws when the key is absent, aborting setup's parsing.
	 */
	private String[] parseList(JSONObject json, String key) throws Exception {
		return json.getString(key).split("\\|");
	}

	/**
	 * 把尚未安装的游戏的推广图片下载到缓存目录
	 */
	private void cacheImages(JSONObject config) {
		// The thread reads the config field when it runs, so this is null if destroy cleared it
		// first.
		if (config == null) {
			return;
		}

		try {
			String undefined = Strings.values[18];
			for (int i = 0; i < ids.length; i++) {
				String gameId = ids[i];
				// 有不完整的游戏列表（未指定download, storeLink, id）
				if (gameId.equals(undefined) || downloadUrls[i].equals(undefined) || storeLinks[i].equals(undefined)) {
					continue;
				}

				// 已安装的移除，不再弹出
				if (DeviceUtils.isInstalled(host, gameId)) {
					continue;
				}

				// The file name comes from the download URL, so showNextGame and showDialog find
				// the same file by recomputing it.
				String fileName = ConfigFetcher.fileNameFor(downloadUrls[i]);
				File file = new File(cachePath, fileName);
				if (!file.exists()) {
					File parent = file.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}

					String downloadUrl = downloadUrls[i];
					try {
						// 当同时有一个activity同时调取本函数, 则需要barrier
						boolean claimed;
						// Check and add share one lock so two threads cannot both claim a URL; the
						// one that loses skips it.
						synchronized (pendingDownloads) {
							claimed = !pendingDownloads.contains(downloadUrl) && pendingDownloads.add(downloadUrl);
						}
						if (claimed) {
							ConfigFetcher.download(file, downloadUrl);
							// The URL is released here after a download, and in the catch after a
							// failure, so a later pass may try again.
							pendingDownloads.remove(downloadUrl);
						}
					} catch (Exception e) {
						pendingDownloads.remove(downloadUrl);
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	/**
	 * Returns true on the first eligible entry and moves the cursor past it, launching
	 * PromoActivity only if that entry's image is cached. It returns false with a logged reason
	 * when promotion is disabled or unconfigured, when no entry qualifies, or on an exception.
	 */
	public boolean showNextGame() {
		String eventName = Strings.values[19];
		if (config == null || !isAvailable) {
			host.logEvent(eventName, Strings.values[20]);
			return false;
		}

		try {
			String undefined = Strings.values[18];
			// i only bounds the walk to one full lap; currentIndex picks the entry.
			for (int i = 0; i < ids.length; i++) {
				String gameId = ids[currentIndex];
				// 有不完整的游戏列表（未指定download, storeLink, id）
				if (gameId.equals(undefined) || downloadUrls[currentIndex].equals(undefined) || storeLinks[currentIndex].equals(undefined)) {
					currentIndex++;
					if (currentIndex == ids.length) {
						currentIndex = 0;
					}
					continue;
				}

				// 已安装的移除，不再弹出
				if (DeviceUtils.isInstalled(host, gameId)) {
					// 下一个游戏
					currentIndex++;
					if (currentIndex == ids.length) {
						currentIndex = 0;
					}
					continue;
				}

				String fileName = ConfigFetcher.fileNameFor(downloadUrls[currentIndex]);
				File file = new File(cachePath, fileName);
				if (file.exists()) {
					Intent intent = new Intent();
					String storeLink = storeLinks[currentIndex];
					// PromoActivity receives the store link and the absolute image path as extras.
					intent.putExtra(Strings.values[21], storeLink);
					intent.putExtra(Strings.values[22], file.getAbsolutePath());
					intent.setClass(host, PromoActivity.class);
					host.startActivity(intent);
					host.logEvent(eventName, storeLink);
				}

				// 下一个游戏
				currentIndex++;
				if (currentIndex == ids.length) {
					currentIndex = 0;
				}

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		host.logEvent(eventName, Strings.values[23]);
		return false;
	}

	/**
	 * 不显示对话框：有可推广的游戏时直接打开其商店页面，否则打开更多游戏页面
	 */
	public void showPromo() {
		// findNextIndex also moves the shared cursor, so repeated calls rotate through eligible
		// games; disabled promotion still falls back to more-games.
		selectedIndex = findNextIndex();
		if (selectedIndex == -1 || !isAvailable) {
			openMoreGames();
		} else {
			openStore();
			host.logEvent(Strings.values[24], EventTags.TAG);
		}
	}

	private void openMoreGames() {
		String loadUrl = "http://moregames.example";
		host.openUrl(loadUrl);
		host.logEvent(Strings.values[25], loadUrl);
	}

	/**
	 * Positive button in every dialog variant: logs, then asks the host to exit.
	 */
	private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			host.logEvent(Strings.values[30], EventTags.TAG);
			host.exitApp();
		}
	};

	/**
	 * System.gc() here and below is only a hint to the runtime.
	 */
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			host.logEvent(Strings.values[31], EventTags.TAG);
			System.gc();
		}
	};
	private DialogInterface.OnClickListener moreGamesListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			openMoreGames();
			host.logEvent(Strings.values[32], EventTags.TAG);
			System.gc();
		}
	};

	/**
	 * Builds a non-cancelable dialog in one of three forms: with no eligible game or promotion
	 * disabled, a plain exit prompt with more-games; with an eligible game but no cached image,
	 * its title and a store button; with a cached image, that image as the body, which opens the
	 * store when tapped.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(host);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel, cancelListener);
		selectedIndex = findNextIndex();
		if (selectedIndex == -1 || !isAvailable) {
			builder.setNeutralButton(R.string.more_game, moreGamesListener);
			builder.setPositiveButton(R.string.ok, exitListener);
			builder.setTitle(R.string.exit_message);
			builder.show();
			host.logEvent(Strings.values[29], EventTags.TAG);
		} else {
			builder.setPositiveButton(R.string.exit_game, exitListener);

			String fileName = ConfigFetcher.fileNameFor(downloadUrls[selectedIndex]);
			File file = new File(cachePath, fileName);
			if (!file.exists()) {
				builder.setNeutralButton(R.string.get_it_on_googleplay, storeListener);
				builder.setTitle(R.string.exit_message);
				builder.setMessage(Strings.values[26] + titles[selectedIndex]);
				builder.show();
				host.logEvent(Strings.values[27], EventTags.TAG);
			} else {
				builder.setNeutralButton(R.string.more_game, moreGamesListener);
				ImageView imageView = new ImageView(host);
				try {
					imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setOnClickListener(imageClickListener);
					AlertDialog dialog = builder.create();
					// Zero padding lets the image fill the dialog's content area.
					dialog.setView(imageView, 0, 0, 0, 0);
					dialog.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialogInterface) {
							AlertDialog dialog = (AlertDialog) dialogInterface;
							// The dialog's buttons exist only once it is shown, so the neutral one
							// is recoloured in onShow.
							dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.RED);
						}
					});
					dialog.show();
					// 缩放图片在 Dialog 显示的大小

					ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
					// Read after show() has attached the view; the height is 70% of the screen, so
					// 1920 px gives 1344 px.
					layoutParams.height = (int) (0.7f * host.getScreenHeight());
					imageView.setLayoutParams(layoutParams);
					dialog.getWindow().setGravity(Gravity.CENTER);
				} catch (Exception e) {
					// If decoding or layout throws, the same builder shows a text-only dialog with
					// the title instead.
					e.printStackTrace();
					builder.setTitle(R.string.exit_message);
					builder.setMessage(Strings.values[26] + titles[selectedIndex]);
					builder.show();
				}

				host.logEvent(Strings.values[28], EventTags.TAG);
			}
		}
	}

	private View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			openStore();
			host.logEvent(Strings.values[33], EventTags.TAG);
		}
	};

	/**
	 * Same walk as showNextGame, but it returns the index found, or -1 when config is missing or
	 * every entry is incomplete or installed. Example: three ids, cursor 2, entry 2 incomplete,
	 * entry 0 installed: the cursor goes 2 to 0 to 1, the method returns 1, and the cursor is left
	 * at 2.
	 */
	private int findNextIndex() {
		if (config == null) {
			return -1;
		}

		int found = -1;
		String undefined = Strings.values[18];
		for (int i = 0; i < ids.length; i++) {

			String gameId = ids[currentIndex];
			// 有不完整的游戏列表（未指定download, storeLink, id）
			if (gameId.equals(undefined) || downloadUrls[currentIndex].equals(undefined) || storeLinks[currentIndex].equals(undefined)) {
				// 下一个游戏
				currentIndex++;
				if (currentIndex == ids.length) {
					currentIndex = 0;
				}
				continue;
			}

			// 已安装的移除，不再弹出
			if (DeviceUtils.isInstalled(host, gameId)) {
				// 下一个游戏
				currentIndex++;
				if (currentIndex == ids.length) {
					currentIndex = 0;
				}
				continue;
			}

			found = currentIndex;
			// 下一个游戏
			currentIndex++;
			if (currentIndex == ids.length) {
				currentIndex = 0;
			}
			break;
		}
		return found;
	}

	private DialogInterface.OnClickListener storeListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			openStore();
			host.logEvent(Strings.values[33], EventTags.TAG);
		}
	};

	/**
	 * Needs selectedIndex from an earlier findNextIndex. With a market app, the link plus a fixed
	 * suffix and this app's package name opens in an explicitly named activity; if that throws, or
	 * there is no market app, the bare link goes to host.openUrl.
	 */
	private void openStore() {
		String storeLnk = storeLinks[selectedIndex];
		if (DeviceUtils.hasMarketApp(host)) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeLnk + Strings.values[34] + host.getPackageName()));
				intent.setClassName(Strings.values[35], Strings.values[36]);
				// NEW_TASK starts the target activity in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				host.startActivity(intent);
				host.logEvent(Strings.values[37], storeLnk);
			} catch (Exception e) {
				host.openUrl(storeLnk);
			}
		} else {
			host.openUrl(storeLnk);
		}
	}

	/**
	 * Clears the parsed lists, cache path and listeners; isAvailable, the cursor and selectedIndex
	 * keep their values, and the static pendingDownloads is left as is.
	 */
	@Override
	public void destroy() {
		config = null;
		downloadUrls = null;
		titles = null;
		storeLinks = null;
		cachePath = null;
		ids = null;
		extras = null;
		others = null;

		exitListener = null;
		cancelListener = null;
		moreGamesListener = null;
		imageClickListener = null;
		storeListener = null;
	}
}
