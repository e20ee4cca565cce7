/*
 * Shows a settings screen with a radio group and two spinners. Each control is preloaded from a
 * stored integer and gets a listener that writes later changes back under the same key. Each
 * stored value is used directly as a child index or spinner position, so it must stay within the
 * bounds of the layout.
 */
package com.dranonor.salatwidget.prayertime;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.dranonor.salatwidget.prayertime.settings.Preferences;

public class ActivityMoreSetting extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.more_settings_layout);        
        
        // Default 0 checks the first radio button when no value has been stored yet.
        int jurMethod = Preferences.getInt(getApplicationContext(),"key_jur_method",0);
        Log.d("","jur = "+jurMethod);
        RadioGroup rGroup = findViewById(R.id.jur_radio);
        RadioButton rbtn = (RadioButton)rGroup.getChildAt(jurMethod);
        rbtn.setChecked(true);
        rGroup.setOnCheckedChangeListener(new JurisdictionRadioListener(this));        
        
        // With nothing stored, the spinner starts at position 2.
        int calcMethod = Preferences.getInt(getApplicationContext(),"key_calc_method",2);        
        
        Spinner calcSpinner = findViewById(R.id.calc_spinner);
        // The selection is restored before the listener is attached, so a callback that still
        // arrives writes back the same stored position.
        calcSpinner.setSelection(calcMethod,true);
        calcSpinner.setOnItemSelectedListener(new CalcMethodSelectListener(this));
        
        // With nothing stored, this spinner starts at position 1.
        int latMethod = Preferences.getInt(getApplicationContext(),"key_lat_method",1);        
        Spinner highLatSpinner = findViewById(R.id.high_lat_spinner);
        highLatSpinner.setSelection(latMethod, true);
        highLatSpinner.setOnItemSelectedListener(new HighLatSelectListener(this));
    }   
}
