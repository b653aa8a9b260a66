/*
 * A builder collects an item source, an anchor view and a click listener. buildAndShow() then
 * creates a modal ListPopupWindow of plain text rows, shows it and returns it. Each row click is
 * passed to the caller's listener and then dismisses the popup.
 */
package com.torlavan.namazsuredua.util;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

public class ListPopupWindowHelper {
	public static class Builder {
		/**
		 * -1 means unset; a string array from setItems wins over the single string from setItem,
		 * and with neither the popup shows an empty list.
		 */
		private int itemsResId = -1;
		private int itemResId = -1;
		private Context context;
		private View anchorView;
		private AdapterView.OnItemClickListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setItems(int itemsResId) {
			this.itemsResId = itemsResId;
			return this;
		}

		public Builder setItem(int itemResId) {
			this.itemResId = itemResId;
			return this;
		}

		public Builder setAnchorView(View anchor) {
			this.anchorView = anchor;
			return this;
		}

		public Builder setListener(AdapterView.OnItemClickListener listener) {
			this.listener = listener;
			return this;
		}

		public ListPopupWindow buildAndShow() {
			String[] list;
			if (itemsResId != -1) {
				list = context.getResources().getStringArray(itemsResId);
			} else if (itemResId != -1) {
				list = new String[] { context.getResources().getString(
						itemResId) };
			} else {
				list = new String[] {};
			}
			final ListPopupWindow listPopupWindow = new ListPopupWindow(
					context);
			listPopupWindow.setContentWidth(ListPopupWindow.WRAP_CONTENT);
			// Called after setContentWidth, so the dropdown ends up 300 pixels wide.
			listPopupWindow.setWidth(300);
			listPopupWindow.setAdapter(new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1, list));
			listPopupWindow.setAnchorView(anchorView);
			// Opens aligned to the right edge of the anchor.
			listPopupWindow.setDropDownGravity(Gravity.RIGHT);
			listPopupWindow.setModal(true);

			listPopupWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Requires setListener to have been called; the caller's handler runs
							// before the popup is dismissed.
							listener.onItemClick(parent, view, position, id);
							listPopupWindow.dismiss();
						}
					});
			listPopupWindow.show();
			return listPopupWindow;
		}
	}
}
