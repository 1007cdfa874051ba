/*
 * Checks for a newer app build through the Umeng update agent and, when one exists, asks the user
 * how to get it. checkUpdate either uses the agent's silent mode or registers a listener whose
 * status code decides between showing a hint dialog and showing a short toast. showNewVersionHint
 * builds one of three dialogs, chosen by the same style number, that offer an in-app download, the
 * store page, or both. The static ForceUpdate flag turns every dialog choice into an app exit and
 * stops the dialog from being dismissed.
 */
package com.weltaria.common.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AppUpdateHelper {

    /**
     * When true, every button in the hint dialogs ends by calling exitApp, including "not now".
     * Buttons read it when clicked, but cancelability is fixed when the dialog is built.
     */
    public static boolean  ForceUpdate = false;

    /**
     * style 3 takes the silent path and registers no listener. Every other value goes through the
     * listener and is passed unchanged to showNewVersionHint. bShowExceptMsg only controls the
     * toasts for "no update" and timeout.
     */
    public static void checkUpdate(final Activity ctx, final boolean bShowExceptMsg, final int style) {
        if (style == 3)
        {
            //静默
            UmengUpdateAgent.silentUpdate(ctx);
        }
        else
        {
            UmengUpdateAgent.update(ctx);
            // Auto popup is off so the agent's own dialog stays hidden, and the listener below
            // decides what the user sees.
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateListener umengUpdateListener = new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus,
                                             UpdateResponse updateInfo) {
                    // Status 2 is handled like 0, so a new version found without Wi-Fi still shows
                    // the hint. Any status outside 0 to 3 is ignored without feedback.
                    switch (updateStatus) {
                        case 0: // has update
                            showNewVersionHint(updateInfo, ctx, style);
                            break;
                        case 1: // has no update
                            if (bShowExceptMsg)
                                Toast.makeText(ctx, ctx.getString(R.string.UMNoUpdate), Toast.LENGTH_SHORT).show();
                            break;
                        case 2: // none wifi
                            showNewVersionHint(updateInfo, ctx, style);
                            break;
                        case 3: // 超时
                            if (bShowExceptMsg)
                                Toast.makeText(ctx, ctx.getString(R.string.UMOuttime), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };
            UmengUpdateAgent.setUpdateListener(umengUpdateListener);
        }
    }

    /**
     * Nothing is shown when updateInfo is null. style 0 offers only the in-app download, style 1
     * only the store page, and any other value offers both. Every dialog shows the response's
     * update log and a "not now" button.
     */
    public static void showNewVersionHint(final UpdateResponse updateInfo, final Activity ctx, final int style) {

        if (updateInfo != null) {
            if (style == 0)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(ctx.getResources().getString(R.string.new_version_hint));
                builder.setMessage(updateInfo.updateLog);
                builder.setPositiveButton(ctx.getResources().getString(R.string.UMUpdateNow), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the agent's download of the build described by updateInfo and
                        // confirms it with a toast before the optional exit.
                        UmengUpdateAgent.startDownload(ctx, updateInfo);
                        UserApp.showToast(ctx.getString(R.string.umeng_common_start_download_notification));
                        if(ForceUpdate){
                            UserApp.curApp().exitApp();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(ctx.getResources().getString(R.string.UMNotNow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(ForceUpdate){
                            UserApp.curApp().exitApp();
                        }
                        dialog.dismiss();
                    }
                });
                // With setCancelable(false), back or an outside touch cannot close the dialog, so
                // a forced update can only end through a button, and every button exits.
                if(ForceUpdate){
                    builder.setCancelable(false);
                }
                builder.show();
            }
            else if (style == 1)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(ctx.getResources().getString(R.string.new_version_hint));
                builder.setMessage(updateInfo.updateLog);
                builder.setPositiveButton(ctx.getResources().getString(R.string.UMUpdateNow), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("market://details?id=" + UserApp.curApp().getPackageName()));
                            ctx.startActivity(intent);
                        } catch (Exception e) {
                            UserApp.showToast(ctx.getString(R.string.no_market_hint));
                        }
                        // This exit check runs whether or not the store opened, so a forced update
                        // quits the app even when no store was found.
                        if(ForceUpdate){
                            UserApp.curApp().exitApp();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(ctx.getResources().getString(R.string.UMNotNow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(ForceUpdate){
                            UserApp.curApp().exitApp();
                        }
                        dialog.dismiss();
                    }
                });
                if(ForceUpdate){
                    builder.setCancelable(false);
                }
                builder.show();
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(ctx.getResources().getString(R.string.new_version_hint));
                builder.setMessage(updateInfo.updateLog);
                // In this style the positive button opens the store and the neutral button starts
                // the direct download, which combines the actions of styles 0 and 1.
                builder.setPositiveButton(ctx.getResources().getString(R.string.marketupdate), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("market://details?id=" + UserApp.curApp().getPackageName()));
                            ctx.startActivity(intent);
                        } catch (Exception e) {
                            UserApp.showToast(ctx.getString(R.string.no_market_hint));
                        }
                        if(ForceUpdate){
                            UserApp.curApp().exitApp();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNeutralButton(ctx.getResources().getString(R.string.directupdate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UmengUpdateAgent.startDownload(ctx, updateInfo);
                        UserApp.showToast(ctx.getString(R.string.umeng_common_start_download_notification));
                        if(ForceUpdate){
                            UserApp.curApp().exitApp();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(ctx.getResources().getString(R.string.UMNotNow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining under ForceUpdate closes the app rather than keeping the old
                        // version running.
                        if(ForceUpdate){
                            UserApp.curApp().exitApp();
                        }
                        dialog.dismiss();
                    }
                });
                if(ForceUpdate){
                    builder.setCancelable(false);
                }
                builder.show();
            }
        }
    }
}
