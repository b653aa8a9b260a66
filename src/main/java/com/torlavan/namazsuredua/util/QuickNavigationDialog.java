/*
 * A dialog with three linked number pickers (cuz 1–30, sure, ayet) for jumping to a verse; the
 * choice is reported to an OnAyetSelectedListener when the action button is pressed. onAttach
 * loads sure details and cuz info from QuranDatabase into lookup tables. onCreate reads the
 * starting sure and ayet from the arguments, and onCreateView configures the pickers and selects
 * that start. onResume reloads the arguments on an AsyncTask and selects again. Every picker
 * change goes through selectAyet, which sets all three values together and, when onlyHigher is
 * set, keeps the selection at or after the starting verse.
 */
package com.torlavan.namazsuredua.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.mainfragments.OnAyetSelectedListener;
import com.torlavan.namazsuredua.models.AyetKoordinat;
import com.torlavan.namazsuredua.models.SureDetail;
import com.torlavan.namazsuredua.models.SureInfo;

import java.util.HashMap;
import java.util.List;

public class QuickNavigationDialog
		extends DialogFragment
		implements NumberPicker.OnValueChangeListener,
		View.OnClickListener {

	private static final String TAG = "QuickNavigationDialog";

	QuranDatabase db;
	NumberPicker cuzPicker;
	NumberPicker surePicker;
	NumberPicker ayetPicker;
	View view;
	/**
	 * Starting verse; with onlyHigher it is also the lowest verse the pickers may show.
	 */
	int initialSureId = 1;
	int initialAyet = 1;
	String[] sureVisibleString;
	OnAyetSelectedListener listener;
	List<SureInfo> sureInfoByCuz;
	/**
	 * Keyed by sure id; filled in onAttach before any view exists.
	 */
	HashMap<Integer, Integer> sureidAyetCountMap;
	HashMap<Integer, SureDetail> sureidSureDetailMap;
	/**
	 * Read from the arguments; it clamps selections and relabels the action button.
	 */
	boolean onlyHigher = false;

	/**
	 * Same as the full factory with onlyHigher false.
	 */
	public static QuickNavigationDialog newInstance(AyetKoordinat selectedAyet, int[] pageIds, int sureId) {
		return newInstance(selectedAyet, pageIds, sureId, false);
	}

	/**
	 * Values go into the arguments bundle, so initialValues() can read them again when the
	 * fragment is recreated.
	 */
	public static QuickNavigationDialog newInstance(AyetKoordinat selectedAyet, int[] pageIds, int sureId, boolean onlyHigher) {
		QuickNavigationDialog dialog = new QuickNavigationDialog();
		Bundle b = new Bundle();
		b.putIntArray("page_ids", pageIds);
		b.putInt("sure_id", sureId);
		b.putSerializable("ayet", selectedAyet);
		b.putBoolean("only_higher", onlyHigher);
		dialog.setArguments(b);
		return dialog;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialValues();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.dialog_quicknavigation, container);

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.background)));
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		cuzPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
		surePicker = (NumberPicker) view.findViewById(R.id.numberPicker2);
		ayetPicker = (NumberPicker) view.findViewById(R.id.numberPicker3);

		cuzPicker.setMinValue(1);
		cuzPicker.setMaxValue(30);
		cuzPicker.setWrapSelectorWheel(false);
		cuzPicker.setOnValueChangedListener(this);

		surePicker.setMinValue(1);
		// surePicker's value is later used directly as a sure id. The names must therefore sit in id
		// order starting at 1, as the "kuran" ordering in onAttach provides.
		surePicker.setMaxValue(sureVisibleString.length);
		surePicker.setDisplayedValues(sureVisibleString);
		surePicker.setWrapSelectorWheel(false);
		surePicker.setOnValueChangedListener(this);

		ayetPicker.setMinValue(1);
		ayetPicker.setOnValueChangedListener(this);

		view.findViewById(R.id.btn_action).setOnClickListener(this);

		if (onlyHigher) {
			((TextView) view.findViewById(R.id.btn_action)).setText(R.string.text_start);
		}

		// onAttach has already filled the maps and names that this call reads.
		selectAyet(initialSureId, initialAyet);

		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title is removed here because window features must be requested before content is
		// added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		db = QuranDatabase.getInstance(activity);
		List<SureDetail> sureList = db.getSureDetailOrderby("kuran");
		sureInfoByCuz = db.getSureInfoByCuz();
		sureidAyetCountMap = new HashMap<>();
		sureidSureDetailMap = new HashMap<>();

		for (SureDetail sure : sureList) {
			sureidAyetCountMap.put(sure.getSureID(), sure.getAyetCount());
			sureidSureDetailMap.put(sure.getSureID(), sure);
		}

		sureVisibleString = new String[sureList.size()];
		for (int i = 0; i < sureList.size(); i++) {
			sureVisibleString[i] = sureList.get(i).getSureName();
		}

		//listener atanmadiysa activity'nin OnAyetSelectedListener implement etmesini bekliyoruz
		if (listener == null) {
			// Throws ClassCastException if no listener was set and the activity does not implement
			// the interface.
			listener = (OnAyetSelectedListener) activity;
		}
	}

	/**
	 * Must be called before attach to replace the activity; onDetach clears it, so after a
	 * reattach the activity is used again.
	 */
	public void setListener(OnAyetSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResume() {
		super.onResume();
		// initialValues() runs on a worker thread and the picker update in onPostExecute runs on
		// the main thread.
		new DBTask().execute();
	}

	private void initialValues() {
		int[] page_ids = null;
		int sureId = -1;
		AyetKoordinat ayet = null;
		Bundle arguments = getArguments();
		if (arguments != null) {
			page_ids = arguments.getIntArray("page_ids");
			sureId = arguments.getInt("sure_id");
			ayet = (AyetKoordinat) arguments.getSerializable("ayet");
			onlyHigher = getArguments().getBoolean("only_higher");
		}

		// Precedence: an explicit ayet wins; otherwise non-empty page ids start at ayet 1 of the
		// sure_id argument; otherwise sure 1, ayet 1.
		if (ayet != null) {
			//sayfalar arasindan bir ayete tiklandi
			initialSureId = ayet.getSureID();
			initialAyet = ayet.getAyetNo();
		} else if (page_ids != null && page_ids.length > 0) {
			//sayfa bilgisi verildi: verilen surenin ilk ayetinden baslat
			QuranConvert.getMin(page_ids);
			initialSureId = sureId;
			initialAyet = 1;
		} else {
			//default sure: Fatiha
			initialSureId = 1;
			initialAyet = 1;
		}
	}

	/**
	 * Returns the id of the first SureInfo, in list order, whose page range contains the page, or
	 * 1 if none does.
	 */
	private int getFirstSureIDOfQuranPage(int quranPage) {
		for (SureInfo sure : sureInfoByCuz) {
			if (sure.getSayfaBaslangic() <= quranPage && sure.getSayfaBitis() >= quranPage) {
				return sure.getId();
			}
		}
		return 1;
	}

	/**
	 * Same search by cuz number; falls back to 1.
	 */
	private int getFirstSureIDOfCuz(int cuz) {
		for (SureInfo sure : sureInfoByCuz) {
			if (sure.getCuzNumarası() == cuz) {
				return sure.getId();
			}
		}
		return 1;
	}

	@Override
	public void onDetach() {
		// Cleared so a later reattach falls back to the activity.
		listener = null;
		super.onDetach();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		switch (picker.getId()) {
			case R.id.numberPicker:
				int cuz = newVal;
				Log.i(TAG, "onValueChange(" + newVal + ")");
				// Matches the sure*1000+ayet ids used in selectAyet, so the remainder is the ayet
				// number: 2142 gives 142.
				int ayetid = db.getFirstAyetID(cuz);
				int sureid = getFirstSureIDOfCuz(cuz);
				selectAyet(sureid, ayetid % 1000);
				break;
			case R.id.numberPicker2:
				selectAyet(surePicker.getValue(), 1);
			case R.id.numberPicker3:
				selectAyet(surePicker.getValue(), ayetPicker.getValue());
				break;
		}
	}

	private void selectAyet(int sureid, int ayetNo) {
		Log.i(TAG, "selectAyet(" + sureid + ", " + ayetNo + ")");

		// Example: starting at 2:10, picking 2:5 becomes 2:10 and picking 1:3 becomes 2:10; a
		// later sure keeps the chosen ayet.
		if (onlyHigher) {
			//-only_higher- true ise initial olandan "daha asagidaki" sure ve ayeti secmemize izin verme! Bu islemi hem sureye hem ayete gore gerceklestir!
			sureid = Math.max(sureid, initialSureId);
			if (sureid == initialSureId)
				ayetNo = Math.max(ayetNo, initialAyet);
		}

		int selectedSureAyetCount = sureidSureDetailMap.get(sureid).getAyetCount();
		// An ayet beyond the sure's length leaves all pickers unchanged.
		if (ayetNo > selectedSureAyetCount) {
			return;
		}

		// The cuz is looked up by verse id, so sure 2, ayet 255 queries 2255.
		int cuz = db.getCuzNo(sureid * 1000 + ayetNo);
		// The max is set first because NumberPicker clamps setValue to the current range, which
		// still belongs to the previous sure.
		ayetPicker.setMaxValue(sureidAyetCountMap.get(sureid));
		cuzPicker.setValue(cuz);
		surePicker.setValue(sureid);
		ayetPicker.setValue(ayetNo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_action:
				// The picker values are read after dismiss(), and the listener may already have
				// been cleared by onDetach, hence the check.
				dismiss();
				if (listener != null) {
					listener.onAyetSelectListener(cuzPicker.getValue(), surePicker.getValue(), ayetPicker.getValue());
				}
				break;
		}
	}

	/**
	 * Reloads the arguments off the main thread and applies them to the pickers once done.
	 */
	private class DBTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			initialValues();
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			selectAyet(initialSureId, initialAyet);
		}
	}
}
