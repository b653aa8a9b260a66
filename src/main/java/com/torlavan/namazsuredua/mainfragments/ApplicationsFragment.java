package com.torlavan.namazsuredua.mainfragments;

import android.app.Fragment;

/**
 * Drawer entry for the publisher's other applications. It has no view of its own; MainActivity
 * only checks for this type to map it to its drawer index.
 */
public class ApplicationsFragment extends Fragment {
}
