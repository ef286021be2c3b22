/*
 * Wraps a caller-built dialog in a dialog fragment. newInstance strips the dialog's own cancel and
 * dismiss listeners and stores it with an optional cancel listener. onCreateDialog hands the
 * dialog to the fragment framework, and onCancel forwards cancel events to that listener. When no
 * dialog is stored, an empty placeholder is returned and dialog display is switched off.
 */
package app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Dialog fragment that shows a given dialog and forwards cancel events to an optional listener.
 */
public class ErrorDialogFragment extends DialogFragment {
    private Dialog dialog;

    private DialogInterface.OnCancelListener cancelListener;

    private Dialog defaultDialog;

    public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Dialog loadedDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");

        // The fragment handles cancel and dismiss itself.
        loadedDialog.setOnCancelListener(null);
        loadedDialog.setOnDismissListener(null);
        fragment.dialog = loadedDialog;
        if (cancelListener != null) {
            fragment.cancelListener = cancelListener;
        }

        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog returnDialog = dialog;
        // The stored dialog is not saved with the fragment, so it is null when the framework
        // recreates the fragment through its no-argument constructor, for example after a
        // configuration change.
        if (null == returnDialog) {
            // Fall back to an empty dialog
            setShowsDialog(false);
            // The placeholder is built once and reused on later calls.
            if (null == defaultDialog) {
                defaultDialog = new AlertDialog.Builder(Preconditions.checkNotNull(getContext())).create();
            }
            returnDialog = defaultDialog;
        }
        return returnDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // No listener is stored when newInstance got null, and cancel events are then dropped.
        if (null != cancelListener) {
            cancelListener.onCancel(dialogInterface);
        }
    }
}
