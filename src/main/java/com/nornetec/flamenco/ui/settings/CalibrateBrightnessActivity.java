/*
 * Brightness setting screen that keeps two separate values. The window brightness is used only for
 * this screen's live preview, while the system setting is written only on Done. The slider works
 * in the system range 0–255 and survives recreation through saved state. Done first checks, on
 * Android 6.0 and later, that the app may write system settings.
 */
package com.nornetec.flamenco.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.ui.BaseActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets the user set the screen brightness that benchmark runs use: the slider previews the level
 * on this screen, and Done stores it as the system brightness (in manual mode), so later runs
 * start from it. Where the app may not write system settings yet, Done opens the screen that
 * grants it instead.
 */
public class CalibrateBrightnessActivity extends BaseActivity {

    private static final Logger log = LoggerFactory.getLogger(CalibrateBrightnessActivity.class);

    /**
     * Top of the system SCREEN_BRIGHTNESS range, so slider positions map one to one onto stored
     * values.
     */
    private static final int MAX_BRIGHTNESS = 255;
    /**
     * Saved-state key for the slider position that has not yet been stored.
     */
    private static final String KEY_BRIGHTNESS = "com.nornetec.android.CALIBRATE_BRIGHTNESS_LEVEL";

    private SeekBar sbBrightness;
    private TextView tvBrightnessValue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flm_activity_calibrate_brightness);

        Toolbar toolbar = (Toolbar) findViewById(R.id.flm_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.flm_settings_calibrate_brightness);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        tvBrightnessValue = (TextView) findViewById(R.id.flm_tv_brightness_value);
        sbBrightness = (SeekBar) findViewById(R.id.flm_sb_brightness);
        sbBrightness.setMax(MAX_BRIGHTNESS);

        // After recreation, the unsaved slider value wins over the system value.
        int brightness = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_BRIGHTNESS, getSystemBrightness())
                : getSystemBrightness();
        // Registered before setProgress, so programmatic changes also preview.
        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                previewBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbBrightness.setProgress(brightness);
        // Needed because setProgress does not report an unchanged value; a saved level of 0 on a
        // fresh slider already at 0 would otherwise show no preview.
        previewBrightness(brightness);

        findViewById(R.id.flm_bt_done).setOnClickListener(v -> saveBrightness());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Flamenco.systemCtrl().setCurrentScreenForAnalytics(this, "calibrate_brightness");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_BRIGHTNESS, sbBrightness.getProgress());
    }

    private int getSystemBrightness() {
        // Falls back to 255 when the setting cannot be read.
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, MAX_BRIGHTNESS);
    }

    private void previewBrightness(int brightness) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Window brightness takes a fraction, so 128 gives 128 / 255 ≈ 0.502.
        params.screenBrightness = brightness / (float) MAX_BRIGHTNESS;
        getWindow().setAttributes(params);
        tvBrightnessValue.setText(getString(R.string.flm_calibrate_brightness_value,
                Math.round(brightness * 100f / MAX_BRIGHTNESS)));
    }

    private void saveBrightness() {
        // WRITE_SETTINGS needs a separate grant from Android 6.0 on. Without it the user is sent
        // to the app's settings page and must tap Done again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            Toast.makeText(this, R.string.flm_calibrate_brightness_permission, Toast.LENGTH_LONG).show();
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName())));
            return;
        }
        int brightness = sbBrightness.getProgress();
        // Manual mode is set first, since in automatic mode the system adjusts brightness itself
        // and the stored level would not hold.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        log.info("system brightness set to {}", brightness);
        // Only a successful save reports RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
