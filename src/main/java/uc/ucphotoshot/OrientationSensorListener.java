/*
 * Copies the first three values of each sensor reading into MainActivity's sensorX/Y/Z fields and
 * passes X and Y on to updateOrientation. Accuracy changes are ignored.
 */
package uc.ucphotoshot;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class OrientationSensorListener implements SensorEventListener {
	final MainActivity activity;


	public final void onAccuracyChanged(Sensor sensor, int i) {
	}

	public final void onSensorChanged(SensorEvent sensorevent) {
		activity.sensorX = sensorevent.values[0];
		activity.sensorY = sensorevent.values[1];
		activity.sensorZ = sensorevent.values[2];
		// The int casts truncate toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
		activity.updateOrientation((int)activity.sensorX, (int)activity.sensorY);
	}

	OrientationSensorListener(MainActivity mainActivity) {
		activity = mainActivity;
	}
}
