/*
 * Keeps the device busy to drain the battery quickly once startRunningWorkload is invoked. It
 * holds a full wake lock, polls GPS, starts Bluetooth discovery, samples the accelerometer at the
 * fastest rate, tests random numbers for primality on a background thread and loops a video on a
 * TextureView. Video start waits for two events, a ready surface and the workload start, and
 * whichever comes second calls startVideo. The permission and Bluetooth-enable flows continue in
 * onRequestPermissionsResult and onActivityResult. onDestroy releases what was acquired, and new
 * discharge estimates update the text view.
 */
package com.nornetec.booga.workload.test;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Surface;
import android.view.TextureView;
import android.widget.TextView;

import com.nornetec.booga.workload.BaseTotalBatteryWorkloadActivity;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.ui.launcher.SettingSerializationStrategy;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuickDischargeBatteryWorkload extends BaseTotalBatteryWorkloadActivity implements LocationListener,
        SensorEventListener, TextureView.SurfaceTextureListener {

    /**
     * Acquired in startRunningWorkload and released in onDestroy; a full wake lock keeps the
     * screen and CPU on for the whole run.
     */
    private PowerManager.WakeLock wakeLock;
    private LocationManager locationManager;
    private static final int PERMISSION_REQUEST_CODE = 10121;
    private static final int REQUEST_ENABLE_BT = 14546;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Handle of the delayed Bluetooth discovery task, kept so onDestroy can cancel it.
     */
    private ScheduledFuture<?> schedule;
    private SensorManager sensorManager;
    private static final Logger logger = LoggerFactory.getLogger(QuickDischargeBatteryWorkload.class);
    /**
     * Set at the end of startRunningWorkload so a surface that becomes ready later knows it must
     * start the video itself.
     */
    private boolean workloadStartRequested = false;
    private TextureView textureView;
    private Surface mSurface;
    private boolean surfaceAvailable = false;
    private MediaPlayer mMediaPlayer;
    /**
     * Guards startVideo so the two start paths cannot create a second MediaPlayer.
     */
    private boolean videoStarted = false;
    private TextView tvEstimate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flm_activity_quick_discharge);

        tvEstimate = (TextView) findViewById(R.id.flm_text);
        tvEstimate.setText(getString(R.string.flm_bmrun_benchmark_running, "Calculating"));

        textureView = (TextureView) findViewById(R.id.flm_texture_view);
        textureView.setSurfaceTextureListener(this);
        // The listener is only told about a texture that becomes available later, so a texture
        // that is already ready is handed over here by calling the handler directly.
        if(textureView.isAvailable()) {
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }

    }

    @Override
    public void startRunningWorkload() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "QuickDischargeBatteryWorkloadWakeLock");
        wakeLock.acquire();

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Location polling starts only if both fine and coarse location are granted;
        // otherwise it starts from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) { //Need to request Permission first.
            // Both permissions are requested together; polling then starts from
            // onRequestPermissionsResult once both are granted.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
        } else {
            startLocationPolling();
        }

        // A device without Bluetooth gets null here, and all Bluetooth work is then skipped.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                requestEnableBluetooth();
            } else {
                startBluetoothScan();
            }
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Events are ignored in onSensorChanged; registering is what keeps the sensor sampling at
        // the fastest rate.
        sensorManager.registerListener(this, defaultSensor, SensorManager.SENSOR_DELAY_FASTEST);

        // Runs the CPU loop off the main thread; the loop ends by itself once the activity is
        // finishing.
        Executors.newSingleThreadExecutor().execute(this::startAlgorithmLoop);

        // If the surface is already there the video starts now; otherwise
        // onSurfaceTextureAvailable starts it after the flag below is set.
        if(surfaceAvailable) {
            startVideo();
        }
        workloadStartRequested = true;
    }

    private void startVideo() {
        // Reached from both startRunningWorkload and onSurfaceTextureAvailable, so it returns
        // early on the second call.
        if(videoStarted) {
            return;
        }
        try {
            mMediaPlayer = new MediaPlayer();
            Uri fromFile = Uri.parse("android.resource://" + getPackageName() + "/");

            mMediaPlayer.setDataSource(this, fromFile);
            mMediaPlayer.setSurface(mSurface);
            // prepare is synchronous; on IOException the trace is printed, but videoStarted is
            // still set, so no retry happens.
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
        videoStarted = true;
    }


    private void startAlgorithmLoop() {
        // isFinishing is checked only between batches, so a finishing activity may run up to one
        // more batch of 100000 tests.
        while (!isFinishing()) {
            int count = 0;
            for(int i = 0; i < 100000; i++) {
                Random rand = new Random();
                if (isPrime(rand.nextLong())) {
                    count++;
                }
            }
            logger.debug("Primes found: {}/1000", count);
        }
    }

    /**
     * Trial division by 6k-1 and 6k+1 after ruling out multiples of 2 and 3; negative input is not
     * prime. For n = 25, sqrtN is 6 and i = 6 tests 5, which divides it, so false; for n = 29, 5
     * and 7 leave remainders, so true.
     */
    boolean isPrime(long n) {
        if(n < 2) return false;
        if(n == 2 || n == 3) return true;
        if(n%2 == 0 || n%3 == 0) return false;
        // The added 1 keeps the bound from falling short when the square root is rounded down.
        long sqrtN = (long)Math.sqrt(n)+1;
        for(long i = 6L; i <= sqrtN; i += 6) {
            if(n%(i-1) == 0 || n%(i+1) == 0) return false;
        }
        return true;
    }

    private void requestEnableBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    private void startBluetoothScan() {
        // Discovery is started once, 12 seconds later, and only if the adapter still exists and is
        // enabled at that time.
        schedule = Executors.newSingleThreadScheduledExecutor().schedule(() -> {
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.startDiscovery();
            }
        }, 12, TimeUnit.SECONDS);
    }

    private void startLocationPolling() {
        // A minimum time and distance of 0 ask for GPS updates as often as the provider gives
        // them; the updates themselves are ignored.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the enable request starts scanning; any other result or request
        // code asks to enable Bluetooth again.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            startBluetoothScan();
        } else {
            requestEnableBluetooth();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If either permission is denied, both are requested again, so polling starts only once
        // every result is granted.
        for(int r: grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
                return; //Either any of the permission is not granted => restart requesting both permissions.
            }
        }
        startLocationPolling(); //Both permission are granted.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each resource is checked for null because startRunningWorkload may never have run, or
        // the video may never have started.
        if (wakeLock != null) {
            wakeLock.release();
        }
        if(locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if(schedule != null) {
            schedule.cancel(true);
        }
        if(sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if(mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if(mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    protected SettingSerializationStrategy getSettingsSerializationStrategy() {
        return SettingSerializationStrategy.SERIALIZE_TO_JSON;
    }

    @Override
    protected void onNewDischargeEstimateTime(String dischargeEstimateTime) {
        super.onNewDischargeEstimateTime(dischargeEstimateTime);
        // Uses the same format string as onCreate, so the estimate replaces the initial
        // "Calculating" text.
        tvEstimate.setText(getString(R.string.flm_bmrun_benchmark_running, dischargeEstimateTime));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surfaceAvailable = true;
        // This Surface wraps the texture for MediaPlayer and is released in onDestroy.
        mSurface = new Surface(surfaceTexture);
        if(workloadStartRequested) {
            startVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
