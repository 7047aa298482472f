/*
 * Builds one confirm dialog for a single app or for a list of apps; only the action of the
 * positive button differs. The download button calls the presenter's no-ask download path, so the
 * network question is not asked again; cancel only closes the dialog.
 */
package com.tornelio.aota.widget.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tornelio.aota.R;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.mvp.presentimpl.IAotaPresenterImpl;

import java.util.List;

/**
 * Asks before downloading over mobile data. The dialog is returned unshown: the caller sets its
 * window type and shows it, since the context may be the application.
 */
public class AppDialog {

    /**
     * The listener captures context, presenter and info, and they live as long as the dialog does.
     */
    public static Dialog GetNetNotWlanDialog(final Context context, final IAotaPresenterImpl presenter,
                                             final AppUpdateInfo info) {
        return build(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.addDownloadTaskWithoutAsk(context, info);
            }
        });
    }

    /**
     * Same dialog for a batch; the whole list is handed to the presenter in one call.
     */
    public static Dialog GetNetNotWlanDialog(final Context context, final IAotaPresenterImpl presenter,
                                             final List<AppUpdateInfo> infos) {
        return build(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.addDownloadTaskWithoutAsk(context, infos);
            }
        });
    }

    /**
     * The device-default light alert theme is given explicitly, so the look does not depend on the
     * theme of the passed context.
     */
    private static Dialog build(Context context, DialogInterface.OnClickListener onDownload) {
        return new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(R.string.dialog_not_wlan_title)
                .setMessage(R.string.dialog_not_wlan_message)
                .setPositiveButton(R.string.dialog_not_wlan_download, onDownload)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
