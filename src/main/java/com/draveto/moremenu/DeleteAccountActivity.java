/*
 * Runs the delete-account flow: an explanatory card with a delete button, a confirmation dialog,
 * and a request through JsonDeleteAccountDataParser whose result returns to dataReceived via
 * DeleteAccountListener. A SharedPreferences flag, set in onResume and cleared in onStop, records
 * whether the screen is in the foreground; the dialog code checks it before showing or dismissing.
 * On success the Facebook session is logged out and application data is cleared. Half a second
 * later the app restarts at SplashActivity in a fresh task and the process exits. With no network,
 * an error view offers a retry.
 */
package com.draveto.moremenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.FullLengthButton;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.SplashActivity;
import com.draveto.sdk.log.Dump;

public class DeleteAccountActivity extends RydeBaseActivity implements NegativeScenarioView.TryAgainClickListener,DeleteAccountListener{

    private CardView deleteCard;
    private FullLengthButton deleteButton;
    private NegativeScenarioView errorView;
    /**
     * Kept in a field so the button handlers, which are built before the dialog exists, can
     * dismiss it.
     */
    AlertDialog confirmDialog;

    @Override
    public void setTag() {
        logTag = "DeleteAccountActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_account_layout);

        createActionBar();

        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        // The error view's try-again button calls tryAgainClicked, which runs executeQuery again.
        errorView.setTryAgainClickListener(this);

        deleteCard = (CardView) findViewById(R.id.deleteCard);
        RydeTextView title=((RydeTextView) findViewById(R.id.title));
        title.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.LABEL_FONT));
        final RydeTextView icon1=((RydeTextView) findViewById(R.id.icon1));
        icon1.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT));
        final RydeTextView icon2=((RydeTextView) findViewById(R.id.icon2));
        icon2.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT));
        final RydeTextView icon3=((RydeTextView) findViewById(R.id.icon3));
        icon3.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT));

        deleteButton = (FullLengthButton)findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeleteConfirmDialog();
            }
        });
    }

    @Override
    public void executeQuery() {
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            showProgressDialog();
            JsonDeleteAccountDataParser jsonDeleteAccountDataParser = new JsonDeleteAccountDataParser();
            jsonDeleteAccountDataParser.deleteAccountData(this,this,
                    QueryBuilder.getDeleteAccountUrl(StorageManager.getUserData().getId()));
        }else{
            showNoInternetConnection();
        }
    }

    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final String title = getResources().getString(R.string.title_delete_account);
        SpannableStringBuilder commentTitle = new SpannableStringBuilder(title);
        Typeface robotoBold = FontCache.getTypeface(getApplicationContext(), FontCache.ROBOTO_BOLD);
        commentTitle.setSpan(new CustomTypefaceSpan("", robotoBold), 0, commentTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(commentTitle);
    }

    /**
     * Hides the card and the button and shows the no-internet view in their place. In this class
     * they become visible again only when dataReceived gets a failed result.
     */
    public void showNoInternetConnection() {

        dismissDialog();
        deleteCard.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        errorView.setNoInternetView();
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        // commit() writes synchronously, so isActivityRunning sees the new value at once.
        SharedPreferences sharedPreferences = getSharedPreferences("DeleteAccountActivity", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("Running", true).commit();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences sharedPreferences = getSharedPreferences("DeleteAccountActivity", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("Running", false).commit();
    }

    /**
     * Reads the flag written in onResume and onStop, with false as the default if it was never
     * written. Between onStop and the next onResume it returns false, so the confirmation dialog
     * is neither shown nor dismissed then.
     */
    @Override
    public boolean isActivityRunning() {

        SharedPreferences sharedPreferences = getSharedPreferences("DeleteAccountActivity", MODE_PRIVATE);
        boolean isRunning = sharedPreferences.getBoolean("Running", false);
        Dump.i(logTag, "RideDetailActivity " + isRunning);
        return isRunning;
    }

    @Override
    public void tryAgainClicked() {
        executeQuery();
    }

    @Override
    public void dataReceived(boolean isSuccess,ErrorData errorData) {
        dismissDialog();
        // An error message takes priority over isSuccess: it is shown and the screen is left as it
        // is.
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {

            Utils.showErrorMessage(DeleteAccountActivity.this,errorData.getMessage());
        } else {

            if(isSuccess){
                // Logout and data clearing happen first, and the restart is posted to a Handler to
                // run 500 ms later.
                LoginManager.getInstance().logOut();

                Utils.clearApplicationData(getApplicationContext());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();

                        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the existing
                        // task, so Back cannot return to the account's screens; finish and
                        // System.exit then end this screen and the process.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startAnotherActivity(intent);
                        finish();
                        System.exit(0);
                    }
                }, 500);
            }else {
                //show card view and delete button
                deleteCard.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);

                if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
                    Toast.makeText(getApplicationContext(), errorData.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    final void openDeleteConfirmDialog() {
        AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(DeleteAccountActivity.this, R.style.AppTheme_DialogTheme);
        deleteDialogBuilder.setTitle(getResources().getString(R.string.delete_account_title));
        deleteDialogBuilder.setMessage(getResources().getString(R.string.delete_account_message));

        deleteDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed only while the flag says the screen is in the
                // foreground, and executeQuery runs either way.
                if (isActivityRunning()) {
                    confirmDialog.dismiss();
                }
                executeQuery();
            }
        });

        deleteDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isActivityRunning()) {
                    confirmDialog.dismiss();
                }
            }
        });


        confirmDialog = deleteDialogBuilder.create();
        // If the screen is not in the foreground, the dialog is created but never shown.
        if (isActivityRunning()) {
            confirmDialog.show();
            Button cancelButton = confirmDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            // AlertDialog creates its buttons when it is shown, so the colour can only be set
            // after show() inside this branch.
            cancelButton.setTextColor(getResources().getColor(R.color.grab_dark_grey));
        }
    }
}
