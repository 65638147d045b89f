/*
 * Sensor listener that copies the first three event values into the activity and passes the first
 * two, truncated to int, to updateOrientation. Accuracy changes are ignored.
 */
package uc.ucphotoshot;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class SensorListener implements SensorEventListener{

	final MainActivitySystemCapture activity;
	SensorListener(MainActivitySystemCapture c)
	{
		activity = c;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		activity.sensorX =  event.values[0];
		activity.sensorY = event.values[1];
		activity.sensorZ = event.values[2];
		// The casts truncate toward zero: 9.7 becomes 9 and -0.4 becomes 0.
		activity.updateOrientation((int)activity.sensorX, (int)activity.sensorY);
	}

}
