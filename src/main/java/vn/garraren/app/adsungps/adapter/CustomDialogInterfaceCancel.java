/*
 * Callback that receives the DialogInterface of the dialog it is attached to.
 */
package vn.garraren.app.adsungps.adapter;

import android.content.DialogInterface;

public interface CustomDialogInterfaceCancel {
    void onClick(DialogInterface dialogInterface);
}
