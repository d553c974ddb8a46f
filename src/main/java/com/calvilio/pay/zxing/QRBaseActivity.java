/*
 * Base activity for the QR screens that sets a no-title theme and offers toasts and a loading
 * dialog tied to the resume state. showLoadingOnResume records the request in a flag and shows the
 * dialog at once if the activity is resumed; otherwise onResume shows it later. hideLoading clears
 * the flag, so a later resume does not show the dialog again. Each show first removes any fragment
 * tagged "Loading" in the same transaction.
 */
package com.calvilio.pay.zxing;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.calvilio.pay.ui.CalviLioPayActivity;
import com.calvilio.qrpay.R;

public class QRBaseActivity extends Activity {

    private CalviLioPayActivity.LoadingDialog mLoadingDialog;

    private boolean mIsResume;

    private boolean mIsNeedShowLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the window feature are set before super.onCreate and before any subclass
        // calls setContentView, since a window feature must be requested before content is added.
        setTheme(R.style.AppTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    protected void show(String pMsg) {
        Toast.makeText(this.getApplicationContext(), pMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResume = true;
        if (mIsNeedShowLoading) {
            showLoading("Loading");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResume = false;
    }

    protected boolean isResume() {
        return mIsResume;
    }

    /**
     * Despite its name, this only shows a short "loading" toast, not the dialog.
     */
    protected void showLoading() {
        show("loading");
    }

    private void showLoading(String msg) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The dialog is later shown under the tag msg, which every caller here passes as
        // "Loading", the same tag this lookup and hideLoading search for.
        Fragment prev = getFragmentManager().findFragmentByTag("Loading");
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the show on the back stack lets Back pop the transaction and dismiss the dialog.
        ft.addToBackStack(null);
        // Create and show the dialog.
        mLoadingDialog = CalviLioPayActivity.LoadingDialog.newInstance(0);
        mLoadingDialog.show(ft, msg);
    }

    protected void showLoadingOnResume() {
        mIsNeedShowLoading = true;
        // While the activity is paused, only the flag is set, and onResume shows the dialog.
        if (isResume()) {
            showLoading("Loading");
        }
    }

    /**
     * commitAllowingStateLoss lets this run after onSaveInstanceState; any exception is printed
     * and swallowed. The removal is kept off the back stack, so Back cannot bring the dialog back.
     */
    protected void hideLoading() {
        mIsNeedShowLoading = false;
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("Loading");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
