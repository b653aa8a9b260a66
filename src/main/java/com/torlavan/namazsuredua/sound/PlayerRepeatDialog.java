/*
 * Shows a dialog with two wheels, a repeat target and a repeat count from 1 to 10, and reports the
 * choice through OnActionListner. onCreateView fills the pickers, onCreateDialog styles the
 * window, and onClick maps the wheel positions to a PlayType and a count. The listener must be set
 * through setOnActionListner before Play is pressed, or the choice is dropped once the dialog
 * closes.
 */
package com.torlavan.namazsuredua.sound;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;

import com.torlavan.namazsuredua.R;

public class PlayerRepeatDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "PlayerRepeatDialog";
    NumberPicker pickerRepeatType;
    NumberPicker pickerRepeatCount;
    OnActionListner onActionListner;
    /**
     * Takes no arguments. The listener is attached afterwards with setOnActionListner.
     */
    public static PlayerRepeatDialog newInstance() {
        PlayerRepeatDialog dialog = new PlayerRepeatDialog();

        return dialog;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View content = inflater.inflate(R.layout.dialog_player_repeat, container, false);

        pickerRepeatType = (NumberPicker)content.findViewById(R.id.repeattype);
        pickerRepeatCount = (NumberPicker)content.findViewById(R.id.repeatCount);

        Button play = (Button)content.findViewById(R.id.play);
        Button cancel = (Button)content.findViewById(R.id.cancel);

        play.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Type index i maps to the i-th of SayfaSonu, SureSonu and AyetSonu in onClick. Reordering
        // either list changes the mapping.
        String[] valuesType = { "Sayfa Sonuna Kadar", "Sure/Dua Sonuna Kadar", "Ba\u015fka Ayete Kadar" };
        String[] valuesCount = { "1 kere", "2 kere", "3 kere", "4 kere", "5 kere", "6 kere", "7 kere", "8 kere", "9 kere", "10 kere" };

        // Picker values are 0-based indices into valuesCount. onClick adds 1, so index 0 ("1
        // kere") yields a count of 1.
        pickerRepeatCount.setMinValue(0);
        pickerRepeatCount.setMaxValue(valuesCount.length-1);
        pickerRepeatCount.setDisplayedValues(valuesCount);

        pickerRepeatType.setMinValue(0);
        pickerRepeatType.setMaxValue(valuesType.length-1);
        pickerRepeatType.setDisplayedValues(valuesType);
        // With wrapping off, the wheel stops at the last entry instead of cycling back to the
        // first.
        pickerRepeatType.setWrapSelectorWheel(false);
        pickerRepeatType.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only the last type entry relabels the Play button. Moving back to any other
                // entry restores the default label.
                if(picker.getMaxValue() == newVal){
                    play.setText("Ayet Se\u00e7");
                }else{
                    play.setText("Oku");
                }
            }
        });
        return content;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.background)));
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // requestFeature is called here, before the content view is attached, while the window
        // still accepts feature requests.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.cancel:
                dismiss();
                break;
            case R.id.play:
                // The dialog is dismissed before the listener runs, so the listener is called with
                // the dialog already closing.
                dismiss();
                // For example, type index 1 maps to SureSonu, and count index 4 gives a
                // repeatCount of 5.
                PlayType playType = new PlayType[]{PlayType.SayfaSonu, PlayType.SureSonu, PlayType.AyetSonu}[pickerRepeatType.getValue()];
                int repeatCount = pickerRepeatCount.getValue() + 1;
                if(onActionListner != null){
                    onActionListner.onPlaySelected(playType,repeatCount);
                }
                break;
        }
    }

    public interface OnActionListner {
        public void onPlaySelected(PlayType playType,int repeatCount);
    }

    public void setOnActionListner(OnActionListner onActionListner) {
        this.onActionListner = onActionListner;
    }
}
