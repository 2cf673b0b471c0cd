/*
 * Shows a fixed message about needing storage write permission, with one OK button that only
 * dismisses it; it calls nothing back and requests nothing itself.
 */
package org.milatec.httper.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import org.milatec.httper.R;

/**
 * Tells the user that exporting needs permission to write to storage.
 */
public class PermissionDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setMessage(R.string.permission_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
