/*
 * Loads a list of US states from the app asset data/states.json when constructed and answers
 * lookups by state code. Each State keeps a code and names in four languages, and its toString
 * picks the name for the app's current locale, falling back to English. getStateName and
 * getIndexOfState use the same linear search by code, so with duplicate codes the first entry
 * wins.
 */
package com.renbezo.easyentry.common.models;

import android.content.Context;
import android.util.Log;

import com.renbezo.easyentry.EasyEntryApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class USStates extends ArrayList<USStates.State> {

    private static final String FILE_NAME = "data/states.json";
    private static final String CODE = "code";
    public static final String EN = "EN"; // English
    public static final String ES = "ES"; // Spanish
    public static final String DE = "DE"; // German
    public static final String FR = "FR"; // French

    public USStates(Context ctx) {
        loadJSONFromAsset(ctx);
    }

    /**
     * Linear scan with equals, so a null code matches nothing and the method returns null.
     */
    public State getState(String code) {
        for (State s : this)
            if (s.CODE.equals(code))
                return s;
        return null;
    }

    /**
     * Unlike getState, a miss yields "" instead of null, and a hit yields the locale-dependent
     * name from State.toString.
     */
    public String getStateName(String code) {
        for (State s : this)
            if (s.CODE.equals(code))
                return s.toString();
        return "";
    }

    public int getIndexOfState(String code) {
        State state = getState(code);
        // indexOf finds the very instance that getState returned, since State does not override
        // equals; the result is -1 when the code is unknown.
        return null != state ? indexOf(state) : -1;
    }

    /**
     * Read and parse errors are logged and not rethrown, which leaves the list empty or holding
     * the entries added before the failure.
     */
    private void loadJSONFromAsset(Context ctx) {
        String json;

        try {
            InputStream is = ctx.getAssets().open(FILE_NAME);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject object = jArray.getJSONObject(i);
                // Objects that lack the code or any of the four language keys are skipped without
                // a log.
                if (object.has(CODE) && object.has(EN) && object.has(ES) && object.has(DE) && object.has(FR))
                    add(new State(object.getString(CODE), object.getString(EN), object.getString(ES), object.getString(DE), object.getString(FR)));
            }
        } catch (IOException ex) {
            Log.e(USStates.class.getSimpleName(), "Error while loadJSONFromAsset", ex);
        } catch (JSONException e) {
            Log.e(USStates.class.getSimpleName(), "Error while loadJSONFromAsset", e);
        }
    }


    public class State {
        public String CODE;
        public String ENGLISH;
        public String SPANISH;
        public String GERMAN;
        public String FRENCH;

        public State(String code, String en, String es, String de, String fr) {
            this.CODE = code;
            this.ENGLISH = en;
            this.GERMAN = de;
            this.SPANISH = es;
            this.FRENCH = fr;
        }

        @Override
        public String toString() {
            // The language code is uppercased, so "es" becomes "ES" and selects SPANISH; any other
            // language, such as "it", falls back to ENGLISH.
            String curLang = EasyEntryApp.getAppContext().getResources().getConfiguration().locale.getLanguage().toUpperCase();
            switch (curLang) {
                case EN:
                    return ENGLISH;
                case ES:
                    return SPANISH;
                case DE:
                    return GERMAN;
                case FR:
                    return FRENCH;
                default:
                    return ENGLISH;
            }
        }
    }
}
