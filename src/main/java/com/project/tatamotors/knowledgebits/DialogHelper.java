package com.project.tatamotors.knowledgebits;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Builds the plain message dialogs the list screens show, such as "Data Not Found.".
 */
public class DialogHelper {

    public static AlertDialog.Builder buildAlert(Context context, String message) {
        return new AlertDialog.Builder(context).setMessage(message);
    }
}
