/*
 * Shows a text editor prefilled with the target fragment's current body, and writes the edited
 * text back only when OK is pressed. The target must be set before the dialog is shown, since it
 * is read and cast to MainFragment while the dialog is built.
 */
package org.milatec.httper.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.milatec.httper.MainFragment;
import org.milatec.httper.R;

/**
 * Edits the target MainFragment's body. OK hands the text back; Cancel changes nothing.
 */
public class BodyEditDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MainFragment target = (MainFragment) getTargetFragment();
        View view = View.inflate(getContext(), R.layout.dialog_body_edit, null);
        final EditText bodyInput = (EditText) view.findViewById(R.id.editTextBody);
        bodyInput.setText(target.getBody());
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.body_edit_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read at click time, so it includes every edit made in the
                        // dialog.
                        target.setBody(bodyInput.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
