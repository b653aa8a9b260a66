/*
 * Builds and drives a download screen for an activity. init() sets the layout, binds the buttons,
 * pager and progress bar, and sends button presses to a DownloadUiListener. The inner
 * IDownloaderClient receives state and progress callbacks from the expansion downloader service.
 * It switches the ViewSwitcher to its progress child, updates the text and bar, and sets
 * isDownloadCompleted on completion; the Next button reads that flag before calling
 * onFinishListener. The constructor must run before init(), and setStub() must be called before
 * the service connects, because onServiceConnected reads the stub's messenger.
 */
package com.torlavan.namazsuredua.util;

import android.app.Activity;
import android.os.Messenger;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.torlavan.namazsuredua.R;

public class DownloadUI {

	DownloadUiListener listener;
	/**
	 * Set only by the client when the service reports STATE_COMPLETED and never reset; the Next
	 * click and page selection read it to allow finishing.
	 */
	boolean isDownloadCompleted = false;
	
	private class PageModel {
		int logo; //logo icin reference
		int title; //baslik icin referance
		int desc; //aciklama icin referance
		int img; //image icin referance 
		PageModel(int logo, int title, int desc, int img) {
			this.logo = logo;
			this.title = title;
			this.desc = desc;
			this.img = img;
		}
	}
	public class CustomPagerAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			return null;
		}

		@Override
		public int getCount() {
			// With a count of 1, page 0 is both the first and the last page, so Next goes straight
			// to onFinishListener once the download is complete.
			return 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched to views by identity, and destroyItem casts the same object to a
			// View, so an instantiated item is expected to be the page view itself.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	/**
	 * Callbacks into the host: exit button, start button (receiving the client so the host can
	 * connect it to the downloader service), and finish from Next on the last page.
	 */
	public interface DownloadUiListener {
		void onExitListener();
		void onStartListener(IDownloaderClient client);
		void onFinishListener();
	}
	
	
	private final static String TAG = "DownloadUI";
	
	ViewSwitcher switcher;
	Button btnStart;
	Button btnExitApp;
	Button btnPrev;
	Button btnNext;
	ProgressBar progressBar;
	ViewPager pager;
	ViewGroup indicators;
	TextView tvInfo;
	
	/**
	 * Only stores the activity; no view exists until init() is called.
	 */
	public DownloadUI(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Replaces the activity's content with the loading layout; the click handlers call the
	 * listener passed here, and the field copy is kept for later use.
	 */
	public void init(final DownloadUiListener listener) {
		this.listener = listener;
		activity.setContentView(R.layout.activity_loading);
		switcher = (ViewSwitcher) activity.findViewById(R.id.switcher);
		btnStart = (Button) activity.findViewById(R.id.start);
		btnExitApp = (Button) activity.findViewById(R.id.exit);
		
		btnPrev = (Button) activity.findViewById(R.id.previous);
		btnNext = (Button) activity.findViewById(R.id.next);
		
		progressBar = (ProgressBar) activity.findViewById(R.id.progress_bar);
		pager = (ViewPager)activity.findViewById(R.id.download_pager);
		indicators = (ViewGroup) activity.findViewById(R.id.pager_indicators);
		tvInfo = (TextView) activity.findViewById(R.id.tv_info);
		// Stays indeterminate until the first progress callback supplies real totals.
		progressBar.setIndeterminate(true);

		final CustomPagerAdapter adapter = new CustomPagerAdapter();
		pager.setAdapter(adapter);
		
		btnNext.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing needs both the last page and a completed download; otherwise it
				// advances, and ViewPager clamps an index past the last page.
				if(pager.getCurrentItem() == adapter.getCount() -1 && isDownloadCompleted) {
					listener.onFinishListener();
				}else {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
			}
		});
		
		btnPrev.findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}
		});
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override	
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				for(int i = 0; i < indicators.getChildCount(); i++) {
				}
				Log.i(TAG, "onPageSelected(" + position + " " + adapter.getCount() + ")");
				// Prev is hidden on the first page; on the last page Next is labelled start and
				// enabled only once the download has completed.
				if (position == 0) {
					btnPrev.setVisibility(View.INVISIBLE);
					btnNext.setText(R.string.text_next);
					btnNext.setEnabled(true);
				} else if (position > 0 && position < adapter.getCount() - 1) {
					btnPrev.setVisibility(View.VISIBLE);
					btnNext.setText(R.string.text_next);
					btnNext.setEnabled(true);
				} else if(position == adapter.getCount() -1 && !isDownloadCompleted) {
					btnPrev.setVisibility(View.VISIBLE);
					btnNext.setText(R.string.text_start);
					btnNext.setEnabled(false);
				} else if(position == adapter.getCount() -1 && isDownloadCompleted) {
					btnPrev.setVisibility(View.VISIBLE);
					btnNext.setText(R.string.text_start);
					btnNext.setEnabled(true);
				}
			}
		});
		
		
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the progress child before handing the client over, so progress callbacks
				// update a visible view.
				switcher.setDisplayedChild(1);
				listener.onStartListener(getDownloaderClient());	
			}
		});
		
		btnExitApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onExitListener();
			}
		});
	}
	private Activity activity;
	
	public void setStub(IStub stub) {
		this.stub = stub;
	}
	public IStub getStub(){
		return stub;
	}
	private IStub stub;
	
	public IDownloaderClient getDownloaderClient() {
		return client;
	}
	
	/**
	 * Receives downloader service callbacks and shares the outer views, the completion flag and
	 * the stub.
	 */
	IDownloaderClient client = new IDownloaderClient() {

		@Override
		public void onDownloadStateChanged(int newState) {
			// Only the completed state changes anything here; other states are just logged.
			switch (newState) {
			case STATE_COMPLETED:
				isDownloadCompleted = true;
				break;
			}
			
			Log.i(TAG, "onDownloadStateChanged(" + newState + ")");
		}

		@Override
		public void onDownloadProgress(DownloadProgressInfo progress) {
			Log.i(TAG, "onDownloadProgress(" + Helpers.getDownloadProgressPercent(progress.mOverallProgress, progress.mOverallTotal) + ")");
			// Also switches to the progress child when progress arrives before Start was pressed.
			if(switcher.getDisplayedChild() == 0) 
				switcher.setDisplayedChild(1);
			tvInfo.setText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
			// Scales to hundredths of a percent: 50 of 200 bytes gives 5000000 / 200 = 2500. The
			// arithmetic is done in long, and a total of 0 throws ArithmeticException.
			int percent = (int)((progress.mOverallProgress * 10000) / progress.mOverallTotal);
			progressBar.setProgress(percent);
			if(progressBar.isIndeterminate()) progressBar.setIndeterminate(false);
		}

		@Override
		public void onServiceConnected(Messenger m) {
			Log.i(TAG, "onServiceConnected(" + m + ")");
			// Wraps the service messenger in a proxy and registers the stub's messenger with it so
			// updates flow back here; stub must already be set.
			IDownloaderService mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
			mRemoteService.onClientUpdated(stub.getMessenger());
		}
	};
	
}
