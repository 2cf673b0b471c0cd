/*
 * Confirmation dialog in which OK calls reset on the target MainFragment and Cancel only
 * dismisses. The target is looked up when OK is clicked, not when the dialog is built, so it must
 * still be set at that moment.
 */
package org.milatec.httper.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import org.milatec.httper.MainFragment;
import org.milatec.httper.R;

/**
 * Asks before the target MainFragment's request is cleared back to its first state.
 */
public class ClearHistoryDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setMessage(R.string.clear_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainFragment) getTargetFragment()).reset();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
