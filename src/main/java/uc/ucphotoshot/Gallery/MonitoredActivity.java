/*
 * Activity base class that keeps a listener list and walks it after each superclass call in
 * onCreate, onStart, onStop and onDestroy.
 */
package uc.ucphotoshot.Gallery;

import android.os.Bundle;

import java.util.ArrayList;

import uc.ucphotoshot.UI.NoSearchActivity;

public class MonitoredActivity extends NoSearchActivity {
	
	private final ArrayList listeners = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		for (Object listener : listeners) 
		{
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		for (Object listener : listeners) 
		{
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		for (Object listener : listeners) 
		{
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		for (Object listener : listeners) 
		{
		}
	}
}
