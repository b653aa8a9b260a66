package com.torlavan.namazsuredua.helpers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.torlavan.namazsuredua.downloader.DownloaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {
	private Context context;
	private static final String TAG = "ImageHelper";
	ImageLoader imageLoader;
	private static DisplayImageOptions options;
	DownloaderHelper downloaderHelper;

	public interface QuranImageHelper {
		ImageHelper getQuranImageHelper();
	}

	public ImageHelper(Context ctx) {
		context = ctx;
		downloaderHelper = new DownloaderHelper();

		imageLoader = ImageLoader.getInstance();

		// The loader is a singleton: the first helper's context sets the expansion downloader, the
		// 50-file disk cache and the 4 threads, and later helpers reuse that setup.
		if(!imageLoader.isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
					.imageDownloader(new ExpansionImageReader(ctx))
					.diskCacheFileCount(50)
					.threadPoolSize(4)
					.build();

			imageLoader.init(config);
		}
		// Built once and shared by every helper: memory and disk caching, RGB_565 bitmaps and a
		// 100 ms fade-in.
		if (options  == null) {
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(100))
					.build();
		}
	}

	public void clearDiskCache() {
		imageLoader.clearDiskCache();
	}

	public class ExpansionImageReader extends BaseImageDownloader
	{
		ZipResourceFile expansionFile = null;
		private static final String SCHEME_STREAM = "expansion";
		private static final String STREAM_URI_PREFIX = SCHEME_STREAM + "://";

		public ExpansionImageReader(Context context) {
			super(context);
			expansionFile = DownloaderHelper.getExpansionFile(context);
		}

		@Override
		protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
			InputStream stream = null;
			if(imageUri.startsWith(STREAM_URI_PREFIX)) {
				String path = imageUri.replace(STREAM_URI_PREFIX, "");
				if(expansionFile != null) {
					AssetFileDescriptor fd = expansionFile.getAssetFileDescriptor(path);
					try {
						stream = fd.createInputStream();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			} else {
				stream = super.getStreamFromOtherSource(imageUri, extra);
			}
			return stream;
		}
	}

	public void displayImage(ImageView iv, String imagePath, boolean isDua) {
		String mPageBasePath = "sureler";
		if (isDua) {
			mPageBasePath = "dualar";
		}
		imagePath = mPageBasePath + "/" + imagePath;
		imageLoader.displayImage(ExpansionImageReader.STREAM_URI_PREFIX + imagePath, iv, options);
	}

	public void displayHizipImage(ImageView iv, int quranpage) {
		// Page 12 reads "hizip/12.png"; a missing asset hides the view and clears its image
		// instead of throwing.
		try (InputStream in = context.getAssets().open("hizip/" + quranpage + ".png")) {
			Drawable d = Drawable.createFromStream(in, null);
			iv.setImageDrawable(d);
		} catch (IOException ex) {
			iv.setVisibility(View.GONE);
			iv.setImageBitmap(null);
		}
	}
}
