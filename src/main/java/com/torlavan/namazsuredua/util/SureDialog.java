/*
 * Shows the details of one sure or dua in a dialog fragment with no title bar. The factory methods
 * pack the data into the argument bundle as a serializable list under "sures" or "duas", with a
 * "pageType" of 0 or 1. onCreateView reads that type back to choose which key to read and whether
 * to show the Arabic header, and it displays only the first list element. The nested pager adapter
 * renders the same content per type, one page per list element. Keeping the data in arguments lets
 * it be read again when the system recreates the fragment.
 */
package com.torlavan.namazsuredua.util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.models.DuaDetail;
import com.torlavan.namazsuredua.models.SureDetail;

import java.util.ArrayList;

public class SureDialog extends DialogFragment {

    public static SureDialog newInstance(SureDetail sureDetail) {
        ArrayList<SureDetail> sureDetails = new ArrayList<SureDetail>();
        sureDetails.add(sureDetail);
        // A single sure is wrapped in a one-element list so that it shares the list factory.
        return newInstance(sureDetails);
    }

    public static SureDialog newInstance(DuaDetail duaDetail) {
        ArrayList<DuaDetail> duaDetails = new ArrayList<DuaDetail>();
        duaDetails.add(duaDetail);

        SureDialog frag = new SureDialog();
        Bundle args = new Bundle();
        // The dua path writes no "sures" key, so readers must check pageType before reading either
        // list.
        args.putSerializable("duas", duaDetails);
        args.putInt("pageType", 1);
        frag.setArguments(args);
        return frag;

    }

    public static SureDialog newInstance(ArrayList<SureDetail> sureDetails) {
        SureDialog frag = new SureDialog();
        Bundle args = new Bundle();
        args.putSerializable("sures", sureDetails);
        args.putInt("pageType", 0);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sure, container);
        // Only 1 selects the dua layout; any other value, including the default 0 when the key is
        // absent, falls through to the sure branch.
        if (getArguments().getInt("pageType") == 1) {
            // The dua factory stores only "duas": the dua's name and meal, without the Arabic
            // header, as the dua pages of the pager below show it.
            DuaDetail duaDetail = ((ArrayList<DuaDetail>) getArguments().getSerializable("duas")).get(0);
            view.findViewById(R.id.head_arabic).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.text)).setText(duaDetail.getDuaMeal());
            ((TextView) view.findViewById(R.id.pageTitle)).setText(duaDetail.getName());
            return view;
        }
        // This relies on the factory having stored an ArrayList of SureDetail with at least one
        // element, since get(0) is read below.
        ArrayList<SureDetail> sureList = (ArrayList<SureDetail>) getArguments().getSerializable("sures");

        TextView arabicName = (TextView) view.findViewById(R.id.head_arabic);
        arabicName.setText(sureList.get(0).getArabicName());
        TextView sureInfo = (TextView) view.findViewById(R.id.text);
        sureInfo.setText(sureList.get(0).getSureInfo());

        TextView pageTitle = (TextView) view.findViewById(R.id.pageTitle);
        pageTitle.setText(sureList.get(0).getSureName());

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A window feature must be requested before content is added, so this is done on the newly
        // created dialog before onCreateView fills it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Pager adapter with one page per detail. A null duaList selects sure pages (pageType 0), and
     * any non-null duaList selects dua pages, so only one of the two lists is ever read.
     */
    private static class DialogSurePagerAdapter extends PagerAdapter {

        private final ArrayList<SureDetail> sureList;
        private final ArrayList<DuaDetail> duaList;
        private LayoutInflater inflater;
        private int pageType;

        public DialogSurePagerAdapter(Context context, ArrayList<SureDetail> sureList, ArrayList<DuaDetail> duaList) {
            this.sureList = sureList;
            this.duaList = duaList;
            inflater = LayoutInflater.from(context);
            if (duaList == null)
                pageType = 0;
            else
                pageType = 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without being attached so that it can be added explicitly
            // below. The same view is returned as the page key, which isViewFromObject compares by
            // identity.
            View layout = inflater.inflate(R.layout.dialog_sure_page_item, container, false/*attach to parent*/);

            if (pageType == 0) {
                SureDetail s = sureList.get(position);

                TextView arabicName = (TextView) layout.findViewById(R.id.head_arabic);
                arabicName.setText(s.getArabicName());
                TextView sureInfo = (TextView) layout.findViewById(R.id.text);
                sureInfo.setText(s.getSureInfo());
            } else {
                DuaDetail s = duaList.get(position);
                TextView arabicName = (TextView) layout.findViewById(R.id.head_arabic);
                // Dua pages hide the Arabic header and show only the meal text.
                arabicName.setVisibility(View.GONE);
                TextView sureInfo = (TextView) layout.findViewById(R.id.text);
                sureInfo.setText(s.getDuaMeal());
            }
            container.addView(layout);
            return layout;
        }

        @Override
        public int getCount() {
            // The page count comes from the same list that instantiateItem and getPageTitle index,
            // so their positions stay in range.
            if (pageType == 0)
                return sureList.size();
            return duaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned as the page key.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (pageType == 0)
                return sureList.get(position).getSureName();
            else
                return duaList.get(position).getName();
        }
    }
}
