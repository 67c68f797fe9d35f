/*
 * Static helpers for screens: sharing a job call as plain text through a chooser, opening a web
 * address, testing strings for emptiness or the literal "null", and hiding the soft keyboard.
 */
package es.rendanex.android.empleo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import es.rendanex.android.empleo.R;

public class Utils {

    /**
     * Opens a chooser to share a job offer
     *
     * @param subject
     * @param title
     */
    public static void ShareConvocatoria(Context context, String subject, String title, long idConvocatoria) {
        // Subject, title and the more-info line are separated by newlines; the more-info label is
        // directly followed by a public search page link whose idRegistro is the call's id.
        String shareText = subject + "\n" + title + "\n" + context.getString(R.string.share_mas_info) + "http://administracion.gob.es/pagFront/empleoBecas/empleo/buscadorEmpleo.htm?idRegistro=" + idConvocatoria;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // NEW_TASK lets the chooser start from a context that is not an activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_option)));
    }

    public static void OpenUrl(Context context, View v, String Url) {
        try {

            String url2add = "http://";
            if (Url.toLowerCase().startsWith("http://") || Url.toLowerCase().startsWith("https://")) {
                url2add = "";
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url2add + Url));
            context.startActivity(i);

        } catch (Exception ex) {
            // Any failure, including having no app to open the link, is reported in a Snackbar
            // attached to v.
            Snackbar.make(v, context.getString(R.string.error_open_url), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    public static boolean checkIsEmptyOrLiteralNull(String field) {
        boolean rdo = true;
        try {

            // Null, "" and "null" give true; "NULL" gives false because equals is case-sensitive.
            rdo = TextUtils.isEmpty(field) || field.equals("null");

        } catch (Exception ex) {
        }
        return rdo;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
}
