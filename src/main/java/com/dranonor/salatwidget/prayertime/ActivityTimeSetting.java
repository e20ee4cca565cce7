/*
 * Lets the user pick a country and a city from asset text files, shows the prayer times for that
 * city, and switches a winter-time offset on or off. Selection state sits in static and instance
 * fields that the separate listener classes read and write directly, and the save listener
 * persists it. Dialogs are keyed by integer id: 0 is the country list, 1 the city list, 2 a
 * progress dialog and 5 the offset entry. countryNames must be filled before dialog 0 is built,
 * and cityEntries before dialog 1.
 */
package com.dranonor.salatwidget.prayertime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranonor.salatwidget.prayertime.model.CityEntry;
import com.dranonor.salatwidget.prayertime.model.PrayerTimes;
import com.dranonor.salatwidget.prayertime.settings.Preferences;
import com.dranonor.salatwidget.prayertime.settings.PrayerTimeProvider;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityTimeSetting extends Activity {

    /**
     * Static selection state outlives one activity instance, and onCreate reloads it from
     * preferences each time.
     */
    static String selectedCountry;
    static String selectedCity = null;
    static String selectedLat = null, selectedLang = null, selectedGmt = null;

    String fajrTime, duhrTime, asrTime, magribTime, ishaTime;

    /**
     * Filled by loadCountries with one entry per line of the asset file. An entry's index is its
     * position in dialog 0 and the value stored as the country position.
     */
    ArrayList<String> countryNames = new ArrayList<>();
    /**
     * Filled by loadCities. An entry's index matches the row index of dialog 1, which
     * CityChoiceListener uses to look the entry up.
     */
    ArrayList<CityEntry> cityEntries = new ArrayList<>();

    Button dstButton;
    LoadCountriesTask countryLoader;

    TextView fajrText, sunriseText, duhrText, asrText, magribText, ishaText;
    Button countryButton, cityButton;

    /**
     * A value of -1 means no row is pre-checked in the single-choice dialogs.
     */
    static AtomicInteger countryPosition = new AtomicInteger(-1);
    static AtomicInteger cityPosition = new AtomicInteger(-1);

    static boolean useWinter = false;
    Button dstTimeButton;
    /**
     * Minutes applied when winter time is on. It defaults to 60 and is overwritten from
     * preferences in onCreate.
     */
    int aheadWinterMinutes = 60;

    /**
     * Builds the offset button label. For example, 45 gives "45 Min", 60 gives "1 Hour", 125 gives
     * "2 Hr 5 Min" and 120 gives "2 Hr 0 Min".
     */
    protected static String formatMinutes(int minutes) {
        if (minutes < 60)
            return minutes + " Min";
        else if (minutes == 60)
            return "1 Hour";
        else {
            return (minutes / 60) + " Hr " + (minutes % 60) + " Min";
        }

    }

    /**
     * Recomputes the times from the static coordinates, the winter flag and the offset. If the
     * provider returns null, the text views keep what they showed before.
     */
    final void refreshTimes() {
        PrayerTimes prayTime = PrayerTimeProvider.getPrayerTimes(this, selectedLat, selectedLang,
                selectedGmt, useWinter, aheadWinterMinutes);
        if (prayTime != null) {
            fajrText.setText(prayTime.fajr);
            sunriseText.setText(prayTime.sunrise);
            duhrText.setText(prayTime.duhr);
            asrText.setText(prayTime.asr);
            magribText.setText(prayTime.magrib);
            ishaText.setText(prayTime.isha);
        }
    }

    /**
     * Reads latlist/country.txt line by line and adds each trimmed line, blank ones included.
     * Exceptions go back to the caller once the finally block has closed the stream.
     * LoadCountriesTask calls this off the main thread.
     */
    public final void loadCountries() throws Exception {
        InputStream inputStream = null;
        Log.i("dd", "country ");
        try {
            inputStream = getAssets().open("latlist/country.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream));
            while (reader.ready()) {
                String line = reader.readLine().trim();
                if (line != null) {
                    countryNames.add(line);
                }
            }

        } catch (Exception e) {
            throw e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the asset named after the country and appends to cityEntries. Each non-blank line is
     * split on commas, and fields 0 to 3 go to name, lat, lang and gmt. A line with fewer than
     * four fields throws, and the exception goes back to the caller.
     */
    public final void loadCities(String country) throws Exception {
        InputStream inputStream = null;
        Log.i("dd", "country ");
        try {
            inputStream = getAssets().open("latlist/" + country + ".txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream));
            while (reader.ready()) {
                String line = reader.readLine().trim();
                if (line != null && !line.equals("")) {
                    // For example, "A,1.5,2.5,3" gives name A, lat 1.5, lang 2.5 and gmt 3, all
                    // kept as strings.
                    String[] values = line.split(",");
                    Log.i("dd", "<city>");
                    CityEntry data = new CityEntry();
                    data.name = values[0];
                    data.lat = values[1];
                    data.lang = values[2];
                    data.gmt = values[3];
                    cityEntries.add(data);
                }
            }

        } catch (Exception e) {
            throw e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ie) {
                    ie.printStackTrace();
                    throw ie;
                }
            }
        }
    }

    public void onClickMore(View v) {
        Intent i = new Intent(this, ActivityMoreSetting.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedCountry = Preferences.getString(this,
                "selected_country");
        selectedCity = Preferences.getString(this, "city");
        selectedLat = Preferences.getString(this, "selected_lat");
        selectedLang = Preferences.getString(this, "selected_lang");
        selectedGmt = Preferences.getString(this, "selected_gmt");

        setContentView(R.layout.activity_main);

        useWinter = Preferences.getBoolean(this, "use_winter");
        aheadWinterMinutes = Preferences.getInt(this,
                "ahead_winter_time", 60);

        fajrText = findViewById(R.id.edit_fajar);
        sunriseText = findViewById(R.id.edit_sunrise);
        duhrText = findViewById(R.id.edit_dhohor);
        asrText = findViewById(R.id.edit_asar);
        magribText = findViewById(R.id.edit_magrib);
        ishaText = findViewById(R.id.edit_esha);

        countryButton = findViewById(R.id.select_country);
        countryButton.setOnClickListener(new SelectCountryClickListener(this));

        cityButton = findViewById(R.id.select_city);
        cityButton.setOnClickListener(new SelectCityClickListener(this));

        // The city button works only when a country is stored, because city lists are loaded per
        // country.
        if (selectedCountry != null) {
            cityButton.setEnabled(true);
        } else {
            cityButton.setEnabled(false);
        }

        dstButton = findViewById(R.id.enable_dst);
        dstButton.setSelected(useWinter);
        // The winter toggle stays disabled until both a country and a city are stored.
        dstButton.setEnabled(false);
        if (selectedCountry != null && selectedCity != null) {
            dstButton.setEnabled(true);
        }
        dstButton.setOnClickListener(new DstToggleClickListener(this));

        dstTimeButton = findViewById(R.id.enable_dst_time);
        dstTimeButton.setOnClickListener(new TimeSettingClickListener(this));
        // The offset button can be used only while winter time is on.
        dstTimeButton.setEnabled(useWinter);
        dstTimeButton.setText(formatMinutes(aheadWinterMinutes));

        Button saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new SaveSettingsClickListener(this));

        // These positions decide which row is pre-checked when the list dialogs are built.
        countryPosition.set(Preferences.getInt(this,
                "key_contry_position", -1));
        cityPosition.set(Preferences.getInt(this, "key_city_position", -1));

        if (!"".equals(selectedCountry) && selectedCountry != null) {
            countryButton.setText("Country:" + selectedCountry);
        } else {
            countryButton.setText("--Select country--");
        }

        // Times are shown at start only when a stored city exists. Otherwise the text views keep
        // their layout defaults.
        if (!"".equals(selectedCity) && selectedCity != null) {
            cityButton.setText("Area:" + selectedCity);
            refreshTimes();
        } else {
            cityButton.setText("--Select city--");
        }
    }     

    /**
     * The Activity caches each dialog by id after it is first created, until removeDialog is
     * called. This is why the country and offset listeners remove dialogs 1 and 5, so that they
     * are rebuilt with fresh contents.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        if (id == 2) {
            return new ProgressDialog(this);
        } else if (id == 0) {// country selection
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            CharSequence[] items = new CharSequence[countryNames.size()];
            // toArray fills the presized array in list order, so item indices equal countryNames
            // indices.
            items = countryNames.toArray(items);
            builder.setSingleChoiceItems(items, countryPosition.get(),
                    new CountryChoiceListener(this));
            return builder.create();
        }
        else if (id == 1) {// city selection
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            CharSequence[] cities = new CharSequence[cityEntries.size()];
            for (int i = 0; i < cityEntries.size(); i++) {
                cities[i] = cityEntries.get(i).name;
            }
            // The same array goes to the listener, so a tapped index maps back to both the name
            // and the cityEntries entry.
            builder.setSingleChoiceItems(cities, cityPosition.get(), new CityChoiceListener(this, cities));
            return builder.create();
        } else if (id == 5) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();

            View dialogView = inflater.inflate(R.layout.time_setting_dig_view,
                    null);
            EditText timeEditText = dialogView
                    .findViewById(R.id.et_time_setting);
            // Pre-fills the field with the current offset, for example "60".
            timeEditText.setText("" + aheadWinterMinutes);

            builder.setView(dialogView)
                    .setPositiveButton(
                            "OK",
                            new TimeInputListener(this, timeEditText, id))
                    .setTitle(getString(R.string.app_name));

            return builder.create();
        }
        else
            return super.onCreateDialog(id);
    }

    /**
     * Recomputes the times each time the screen returns to the foreground, including after coming
     * back from ActivityMoreSetting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshTimes();
    }

}
