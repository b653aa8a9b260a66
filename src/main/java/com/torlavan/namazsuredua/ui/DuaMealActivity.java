/*
 * Shows the meaning text of one dua passed in the "duaDetail" extra. The toolbar title is the dua
 * name followed by "/ Meal", with an up arrow to close. On tablets, three gradient scrims are
 * drawn as edge shadows.
 */
package com.torlavan.namazsuredua.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.models.DuaDetail;
import com.torlavan.namazsuredua.util.DrawableUtil;

public class DuaMealActivity extends BaseActivtiy {
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua_meal);
        Intent intent = getIntent();
        // The launching intent must carry "duaDetail", and DuaActivity puts it there before
        // starting this screen.
        DuaDetail duaDetail = (DuaDetail) intent.getExtras().getSerializable("duaDetail");

        textView = (TextView) this.findViewById(R.id.textView1);

        // For ids 129 and 124 the stored text is parsed as HTML, so its tags format the text.
        // Other ids show the text as it is.
        if (duaDetail.getId() == 129 || duaDetail.getId() == 124) {
            textView.setText(Html.fromHtml(duaDetail.getDuaMeal()));
        } else {
            textView.setText(duaDetail.getDuaMeal());
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(duaDetail.getName() + " / Meal");

        if (isTablet) {
            // The same blackish color fades in from the top, right and left edges, as in
            // DuaActivity.
            findViewById(R.id.shadow1).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.TOP));
            findViewById(R.id.shadow2).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.RIGHT));
            findViewById(R.id.shadow3).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.LEFT));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes only this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
