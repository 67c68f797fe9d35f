/*
 * Keeps one shared wrapper around the private SharedPreferences file named by PREFERENCES_KEY,
 * reading and writing a SIM user id, a phone token and a show-tutorial flag. getInstance builds
 * the wrapper from the given context on the first call and returns that same instance afterwards,
 * so contexts passed later are not used.
 */
package es.rendanex.android.empleo.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    public static final String PREFERENCES_KEY = "min_hap_preferences";
    public static final String PREFERENCES_TUTORIAL_KEY = "show_tutorial";

    private static final String PREFERENCES_PUSH_SIM_ID_USER = "id_user_sim";
    private static final String PREFERENCES_PUSH_TOKEN_USER = "token_user";

    private static PreferencesManager preferencesManager = null;
    private SharedPreferences sharedPreferences;

    private PreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public static PreferencesManager getInstance(Context context) {
        if (preferencesManager == null) {
            preferencesManager = new PreferencesManager(context);
        }
        return preferencesManager;
    }

    ///////// Funciones ID USER SIM CLIENTE /////////

    public String getStoreIDSIM(){
        // Returns null until setStoreIDSIM has stored a value; getToken behaves the same way for
        // the token.
        return sharedPreferences.getString(PREFERENCES_PUSH_SIM_ID_USER, null);

    }

    public void setStoreIDSIM(String idSIMCliente){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCES_PUSH_SIM_ID_USER, idSIMCliente);
        // apply updates the in-memory values at once and writes to disk asynchronously, so a
        // following get already sees the new value.
        editor.apply();
    }

    ///////// FIN Funciones ID USER SIM CLIENTE /////////


    ///////// Funciones TOKEN TELEFONO USUARIO /////////

    public String getToken(){
        return sharedPreferences.getString(PREFERENCES_PUSH_TOKEN_USER, null);

    }

    public void setToken(String token){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCES_PUSH_TOKEN_USER, token);
        editor.apply();
    }

    ///////// FIN Funciones TOKEN TELEFONO USUARIO /////////

    public boolean isShowTutorial(){
        // Defaults to true, so the tutorial shows until setShowTutorial(false) has been saved.
        return sharedPreferences.getBoolean(PREFERENCES_TUTORIAL_KEY, true);
    }

    public void setShowTutorial(boolean showTutorial){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREFERENCES_TUTORIAL_KEY, showTutorial);
        editor.apply();
    }
}
