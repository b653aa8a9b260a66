package com.torlavan.namazsuredua.helpers;

/**
 * Fragment içerisinden Back button bastığında ne yapılacağını belirten listener.
 */
public interface FragmentOnBackPressListener {

	/**
	 * Called for the fragment when Back is pressed. The boolean goes back to the caller.
	 */
	boolean onBackPressed();
}
