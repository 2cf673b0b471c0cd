package org.milatec.httper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import org.milatec.httper.dialog.PermissionDialog;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Provide file export functionality
 */
public abstract class FileExportFragment extends Fragment {

    /**
     * One code serves both the document request and the permission request, so results from either
     * arrive under the same value.
     */
    final int requestCode = 0;

    /**
     * Write the content of the file to be exported
     * @throws IOException
     */
    public abstract void writeContent(OutputStream os) throws IOException;

    /**
     * @return file name of the file to be exported
     */
    public abstract String getFileName();

    /**
     * Show the permission dialog to prompt that the app needs permission to write file
     * into external storage
     */
    void showPermissionDialog() {
        DialogFragment fragment = new PermissionDialog();
        fragment.setTargetFragment(this, requestCode);
        fragment.show(getFragmentManager(), "dialog");
        // The runtime permission request only runs on API 23 and up and only when write access is
        // not yet granted; older versions shown the dialog skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            getActivity().requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    /**
     * Ask for a file to be created with the given name; the data is written into it
     * once the file has been created
     */
    protected void createDocument() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent createIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_TITLE, getFileName())
                    .setType("*/*");
            // If no activity can take the create-document intent, the storage permission dialog is
            // shown instead.
            try {
                startActivityForResult(createIntent, requestCode);
            } catch (Exception e) {
                showPermissionDialog();
            }
        } else {
            showPermissionDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for this fragment's own request are handled; other codes fall through
        // unchanged.
        if (requestCode == this.requestCode) {
            // A cancelled picker or a missing result leaves nothing written and shows no error.
            if (resultCode == Activity.RESULT_OK && data != null) {
                OutputStream os = null;
                try {
                    os = getContext().getContentResolver().openOutputStream(data.getData());
                    writeContent(os);
                } catch (IOException e) {
                    e.printStackTrace();
                    showExportError(e);
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            showExportError(e);
                        }
                    }
                }
            }
        }

    }

    /**
     * Tell the user that the exported file could not be written
     */
    void showExportError(IOException e) {
        Toast.makeText(getContext(), getString(R.string.export_error, e.getMessage()),
                Toast.LENGTH_LONG).show();
    }

}
