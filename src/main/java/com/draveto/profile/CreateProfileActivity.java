/*
 * Runs the profile-completion screen, which collects a photo, name, gender, date of birth,
 * optional education, profession and email, and a six-character referral code, then saves them to
 * the server. The form can be filled by hand or from a Facebook import: a successful Facebook
 * login starts a social-import request, and the UserData it returns refills the form through
 * populateUserData. A manual photo goes from camera or gallery through a resize-and-compress step
 * and a crop activity, and ends as imageFile; on save that file is uploaded first and its URL is
 * put into the profile update payload. The server's reply is stored as the current user and pushed
 * to analytics and Mobihelp custom data. The screen then either opens home or hands a result back
 * to its caller, depending on whether it was started with the fromSwiper extra.
 */
package com.draveto.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.camera.CropImageIntentBuilder;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.ralrolor.mobihelp.Mobihelp;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.RydeTextView;
import com.draveto.home.HomeActivity;
import com.draveto.imageupload.AWSImageUploader;
import com.draveto.imageupload.ImageUploadListener;
import com.draveto.imageupload.ImageUtils;
import com.draveto.launch.JsonLoginDataParser;
import com.draveto.launch.LoginDataListener;
import com.draveto.launch.UserData;
import com.draveto.payment.JsonVerifyReferCodeParser;
import com.draveto.payment.VerifyReferCodeData;
import com.draveto.sdk.log.Dump;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the activity, it receives three kinds of network result through listener
 * callbacks: the social import (dataReceived with UserData), the referral check (dataReceived with
 * VerifyReferCodeData) and the profile update (dataUpdateUserProfileReceived). The shared fields
 * below carry state between those callbacks and the form.
 */
public class CreateProfileActivity extends RydeBaseActivity implements View.OnClickListener,
        LoginDataListener, JsonVerifyReferCodeParser.VerifyReferralCodeListener,
        JsonUpdateProfileDetails.UpdateUserProfileListener {

    /**
     * Used both as the last entry of the email spinner and as the marker that prepareUserData
     * compares against, so that choosing it sends an empty email. Both uses must change together.
     */
    private static String SKIP_EMAIL_LABEL = "Skip for now";
    /**
     * Item 0 of the gender spinner. isValidUserData rejects a save while this text is still
     * selected, so it has to match the array entry exactly.
     */
    private static String GENDER_PROMPT = "Select Gender";
    /**
     * Set only when a crop finishes. When non-null, executeUserUpdateQuery uploads this file
     * before sending the profile instead of using facebookImageUrl.
     */
    File imageFile = null;
    /**
     * MediaStore entry created just before the camera intent is launched. The camera writes its
     * photo there, and onActivityResult reads it back under REQUEST_CAMERA_IMAGE.
     */
    Uri imageUri;
    /**
     * These three request codes route onActivityResult. The camera and gallery results both lead
     * to a crop request, and the crop result is the one that sets the photo.
     */
    public static int REQUEST_CAMERA_IMAGE = 11;
    public static int REQUEST_GALLERY_IMAGE = 22;
    public static int REQUEST_CROP_IMAGE = 33;
    /**
     * Keys for the analytics "people" object built in getpeople.
     */
    public static String KEY_USER_ID = "ryde_user_id";
    public static String KEY_EMAIL = "email";
    public static String KEY_MOBILE = "mobile";
    public static String KEY_NAME = "name";
    TextInputLayout nameInputLayout;
    TextInputLayout dobInputLayout;
    TextInputLayout inviteInputLayout;
    private Spinner genderSpinner, emailSpinner;
    private EditText educationInput, professionInput, inviteCodeInput, nameInput, dobInput;
    ImageView profileImage, inviteImage;
    ProgressBar inviteProgressBar;
    RelativeLayout facebookHolder;
    /**
     * Picture URL from the last successful Facebook import. It is sent as the profile picture only
     * when no manual photo (imageFile) was chosen.
     */
    private String facebookImageUrl;
    /**
     * openedFromSwiper chooses between going home and returning a result when the screen closes.
     * skipped is true only while the Skip action calls openHomeActivity, so that home is started
     * without forwarding this intent's action and data.
     */
    private boolean openedFromSwiper = false, skipped = false;
    private Menu optionsMenu;
    /**
     * profileImageSet is set only once a photo is actually shown, and isValidUserData requires it.
     * referralCodeValid is set only by the verification response and gates saving while a code is
     * entered.
     */
    boolean profileImageSet = false, referralCodeValid = false;
    private LoginButton fbLoginButton;
    private CallbackManager callbackManager;
    /**
     * Tells the completion event whether the data came from the "facebook" or the "manual"
     * channel.
     */
    private boolean facebookImported = false;
    private Button doneButton;

    @Override
    public void setTag() {
        // Tag used by all Dump and Log calls in this activity.
        logTag = "CreateProfileActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_profile_layout);
        // The fromSwiper extra fixes the flow for the whole lifetime of the screen: whether the
        // Skip menu exists, and where saving or going back leads.
        if (getIntent().getBooleanExtra("fromSwiper", false)) {
            openedFromSwiper = true;
        } else {
            openedFromSwiper = false;
        }
        // Views must exist before the analytics event, and initViews also registers the Facebook
        // callback, so this order matters.
        createActionBar();
        initViews();
        sendProfileStartedEvent();
    }

    private void sendProfileStartedEvent() {
        JSONObject mpObj = new JSONObject();
        // screen_source is added only when the caller supplied a sourceType extra; otherwise the
        // event goes out with an empty object.
        if (getIntent().getStringExtra("sourceType")!=null) {
            try {
                mpObj.put("screen_source", getIntent().getStringExtra("sourceType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Analytics.sendEvent(this, mpObj, 0, "create_profile_info_screen_started");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Skip menu is inflated only in the swiper flow. optionsMenu is kept so that a
        // successful Facebook import can later hide the Skip item.
        if (openedFromSwiper) {
            getMenuInflater().inflate(R.menu.create_profile_menu, menu);
            optionsMenu = menu;
            return true;
        } else
            return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionSkip:
                // If the stored user is not a valid login, the Facebook session is dropped so that
                // a half-finished import is not left behind.
                if (!Utils.isValidLogin(StorageManager.getUserData())) {
                    LoginManager.getInstance().logOut();
                }
                JSONObject obj = new JSONObject();
                Analytics.sendEvent(this, obj, 0, "create_profile_skipped");
                // Raised only around openHomeActivity so that it starts home with a plain intent;
                // it is cleared again before finish.
                skipped = true;
                if (openedFromSwiper) {
                    openHomeActivity();
                }
                skipped = false;
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results go through the image pipeline. Every result, including cancelled
        // ones, still reaches the Facebook callback manager at the end of this method.
        if (resultCode == Activity.RESULT_OK) {
            // Fixed destination for the crop output inside the app's private files directory. Each
            // new crop overwrites the previous user_profile.jpg.
            File outFile = new File(this.getFilesDir(), "user_profile" + ".jpg");
            if (requestCode == REQUEST_CAMERA_IMAGE) {
                try {
                    // The camera path reads the photo from the MediaStore URI made in selectImage.
                    // It decodes it against a 600 by 600 bound, corrects its orientation,
                    // re-encodes it as JPEG at quality 60 into a fresh temporary file, and hands
                    // that file to the crop screen.
                    int baseSize = 600;
                    Bitmap bitmap = ImageUtils.decodeBitmap(ImageUtils.
                            getRealPath(CreateProfileActivity.this, imageUri), baseSize, baseSize);
                    bitmap = ImageUtils.imageOreintationValidator(bitmap, ImageUtils.
                            getRealPath(CreateProfileActivity.this, imageUri));
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
                    // The bitmap is recycled right after compressing, because only the encoded
                    // bytes are needed from here on.
                    bitmap.recycle();
                    File f = new File(ImageUtils.
                            getRealPath(CreateProfileActivity.this,
                                    Uri.fromFile(ImageUtils.createTemporaryFile("picture", ".jpg"))));
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(bytes.toByteArray());
                    fo.close();
                    if (f != null) {
                        int size = 600;
                        Uri croppedFileUri = Uri.fromFile(outFile);
                        CropImageIntentBuilder cropImage = new
                                CropImageIntentBuilder(size, size, croppedFileUri);
                        // The crop activity scales the image to 600 by 600, enlarging smaller
                        // images, and writes it as JPEG quality 70 into outFile. Its result comes
                        // back as REQUEST_CROP_IMAGE.
                        cropImage.setOutputQuality(70);
                        cropImage.setScale(true);
                        cropImage.setScaleUpIfNeeded(true);
                        cropImage.setSourceImage(Uri.fromFile(f));
                        startActivityForResult(cropImage.getIntent(CreateProfileActivity.this), REQUEST_CROP_IMAGE);
                    } else {
                        Dump.e(logTag, "OnActivityResult : - Out file not found");
                    }

                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                    Log.d(logTag, "Failed to load", e);
                }
            } else if (requestCode == REQUEST_GALLERY_IMAGE) {
                // The gallery path matches the camera path, except that the source is the URI
                // returned in the result intent rather than imageUri.
                getContentResolver().notifyChange(data.getData(), null);
                try {
                    int baseSize = 600;
                    Bitmap bitmap = ImageUtils.decodeBitmap(ImageUtils.
                            getRealPath(CreateProfileActivity.this, data.getData()), baseSize, baseSize);
                    bitmap = ImageUtils.imageOreintationValidator(bitmap, ImageUtils.
                            getRealPath(CreateProfileActivity.this, data.getData()));
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
                    bitmap.recycle();
                    File f = new File(ImageUtils.
                            getRealPath(CreateProfileActivity.this,
                                    Uri.fromFile(ImageUtils.createTemporaryFile("picture", ".jpg"))));
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(bytes.toByteArray());
                    fo.close();
                    if (f != null && outFile != null) {
                        int size = 600;
                        Uri croppedFileUri = Uri.fromFile(outFile);
                        CropImageIntentBuilder cropImage = new
                                CropImageIntentBuilder(size, size, croppedFileUri);
                        cropImage.setOutputQuality(70);
                        cropImage.setScale(true);
                        cropImage.setScaleUpIfNeeded(true);
                        cropImage.setSourceImage(Uri.fromFile(f));
                        startActivityForResult(cropImage.getIntent(CreateProfileActivity.this), REQUEST_CROP_IMAGE);
                        Dump.i(logTag, "OnActivityResult : - Banner view instance created");
                    } else {
                        Dump.i(logTag, "OnActivityResult : - Out file not found");
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                    Log.d(logTag, "Failed to load", e);
                }

            } else if (requestCode == REQUEST_CROP_IMAGE) {
                // Only after cropping does the photo count: imageFile is set here and
                // displayProfileImage(Bitmap) sets profileImageSet.
                if (outFile != null) {
                    imageFile = outFile;
                    JSONObject obj = new JSONObject();
                    Analytics.sendEvent(this, obj, 0, "create_profile_manual_photo_upload_ended");
                    // The cropped file is decoded at the view's own size when the view has been
                    // laid out. Before layout the width and height are 0, so a 100dp square is
                    // used as the fallback.
                    if (profileImage.getWidth() > 0 && profileImage.getHeight() > 0) {
                        Bitmap bitmap = ImageUtils.decodeBitmap(ImageUtils.getRealPath(CreateProfileActivity.this,
                                Uri.fromFile(outFile)), profileImage.getWidth(), profileImage.getHeight());
                        displayProfileImage(bitmap);
                    } else {
                        Bitmap bitmap = ImageUtils.decodeBitmap(ImageUtils.getRealPath(CreateProfileActivity.this,
                                Uri.fromFile(outFile)), Utils.dpToPx(this, 100), Utils.dpToPx(this, 100));
                        displayProfileImage(bitmap);
                    }
                }
            }
        }
        // Forwarded for every request code so that the Facebook login button, started by
        // performClick in onClick, can deliver its LoginResult to loginCallback.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Hide the keyboard
    final void hideKeyboard() {

        // Only when some view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Binds every view, attaches the watchers and click handlers, and registers the Facebook login
     * callback. It then calls populateUserData(null) so the spinners are filled before any import
     * happens.
     */
    private void initViews() {
        //Social
        facebookHolder = (RelativeLayout) findViewById(R.id.fbHolder);
        facebookHolder.setOnClickListener(this);
        fbLoginButton = (LoginButton) findViewById(R.id.fbLoginBtn);
        // The read permissions come from Utils. The import request sends only the resulting access
        // token.
        fbLoginButton.setReadPermissions(Utils.getFacebookPermissions(this));
        callbackManager = CallbackManager.Factory.create();
        profileImage = (CircleImageView) findViewById(R.id.imgProfile);
        nameInputLayout = (TextInputLayout) findViewById(R.id.nameInputLayout);
        dobInputLayout = (TextInputLayout) findViewById(R.id.dobInputLayout);
        inviteInputLayout = (TextInputLayout) findViewById(R.id.inviteInputLayout);
        inviteProgressBar = (ProgressBar) findViewById(R.id.inviteProgressBar);
        inviteCodeInput = (EditText) findViewById(R.id.edtInviteCode);
        // AllCaps upper-cases the referral code as it is typed, and LengthFilter caps it at 6
        // characters. InviteCodeTextWatcher sends a verification when the code reaches exactly
        // that length.
        inviteCodeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(6)});
        inviteCodeInput.addTextChangedListener(new CreateProfileActivity.InviteCodeTextWatcher());
        inviteImage = (ImageView) findViewById(R.id.imgInvite);
        nameInput = (EditText) findViewById(R.id.edtName);
        nameInput.addTextChangedListener(new CreateProfileActivity.NameTextWatcher());
        dobInput = (EditText) findViewById(R.id.edtDob);
        dobInput.addTextChangedListener(new CreateProfileActivity.DOBTextWatcher());
        professionInput = (EditText) findViewById(R.id.edtProfession);
        educationInput = (EditText) findViewById(R.id.edtEducation);
        doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                executeUserUpdateQuery();
            }
        });
        ((RelativeLayout) findViewById(R.id.viewImageUpload)).setOnClickListener(this);
        // Ties loginCallback to callbackManager. The callback fires only because onActivityResult
        // forwards each result to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        populateUserData(null);
        RydeTextView termsText = (RydeTextView) findViewById(R.id.termsAndConditionsValue);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps; without it the text
        // is inert.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        // The clickable span starts at index 32, which is the "T" of "Terms & Conditions" (the
        // prefix "By continuing, you agree to the " is 32 characters), and runs to the end.
        // Editing this sentence means recomputing that offset.
        String termsAndConditions = "By continuing, you agree to the Terms & Conditions";
        SpannableString termsAndConditionsSpannable = new SpannableString(termsAndConditions);
        termsAndConditionsSpannable.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        String url = "https://www.app.example/terms";
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                }, 32, termsAndConditionsSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(termsAndConditionsSpannable);
    }

    /**
     * Deduplicates through a HashSet, so the original order of the remaining items is lost, and
     * then puts firstItem at index 0. Example: [a, b, a] with firstItem b becomes the set {a},
     * then [b, a]. A null firstItem only deduplicates, since removing null is a no-op and nothing
     * is inserted.
     */
    private void removeDuplicatesAndSetTop(ArrayList<String> listToCalculate, String firstItem) {
        HashSet<String> replaceSetList = new HashSet<>();
        replaceSetList.addAll(listToCalculate);
        replaceSetList.remove(firstItem);
        listToCalculate.clear();
        listToCalculate.addAll(replaceSetList);
        if (firstItem != null)
            listToCalculate.add(0, firstItem);
    }

    /**
     * Called once with null from initViews and again with the imported UserData after a Facebook
     * import. Each call rebuilds both spinner adapters, so the gender selection goes back to the
     * prompt before the data is applied.
     */
    private void populateUserData(UserData userData) {
        dobInput.setOnClickListener(this);
        genderSpinner = (Spinner) findViewById(R.id.genderSpinner);
        // Index 0 is the prompt, 1 is Male and 2 is Female. The gender mapping further down and
        // the validation both depend on this order.
        String[] genderArray = new String[]{GENDER_PROMPT, "Male", "Female"};
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>
                (CreateProfileActivity.this, R.layout.spinner_item, genderArray);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        genderSpinner.setAdapter(spinnerArrayAdapter);
        genderSpinner.setSelection(0);

        emailSpinner = (Spinner) findViewById(R.id.emailSpinner);
        ArrayList<String> arrEmailPosition = Utils.getDeviceEmails(this);
        if (arrEmailPosition == null) {
            arrEmailPosition = new ArrayList<>();
        }
        // An imported email counts only if it contains "@". It is moved to the top of the device
        // emails, and the skip label is always appended, so the list then has at least 2 entries
        // and the spinner is shown.
        if (userData != null && !Utils.isNullOrWhiteSpace(userData.getEmail()) && userData.getEmail().contains("@")) {
            removeDuplicatesAndSetTop(arrEmailPosition, userData.getEmail());
            arrEmailPosition.add(arrEmailPosition.size(), SKIP_EMAIL_LABEL);
        } else {
            // Without an imported email, the skip label is added only if the device reports at
            // least one email. With no device emails the list stays empty and the spinner is
            // hidden, which makes getSelectedItem null and the sent email empty.
            removeDuplicatesAndSetTop(arrEmailPosition, null);
            if (arrEmailPosition.size() > 0) {
                arrEmailPosition.add(arrEmailPosition.size(), SKIP_EMAIL_LABEL);
            }
        }
        // More than one entry means at least one real email plus the skip label. Example: one
        // device email gives [email, Skip for now], size 2, so the spinner is shown.
        if (arrEmailPosition != null && arrEmailPosition.size() > 1) {
            emailSpinner.setVisibility(View.VISIBLE);
            String[] emailArray = arrEmailPosition.toArray(new String[0]);
            ArrayAdapter<String> emailSpinnerArrayAdapter = new ArrayAdapter<>
                    (CreateProfileActivity.this, R.layout.spinner_item, emailArray);
            emailSpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_list_item);
            emailSpinner.setAdapter(emailSpinnerArrayAdapter);
        } else {
            emailSpinner.setVisibility(View.GONE);
        }
        // Only non-blank imported values overwrite the fields, so blank server values leave
        // anything already typed untouched.
        if (userData != null) {
            if (!Utils.isNullOrWhiteSpace(userData.getName())) {
                nameInput.setText(userData.getName());
            }
            if (!Utils.isNullOrWhiteSpace(userData.getDob())) {
                // The server date arrives as yyyy-MM-dd and is shown as dd MMM yyyy, for example
                // 1990-03-05 becomes 05 Mar 1990. That is the format openDatePickerDialog and
                // getyyyymmdd parse back.
                dobInput.setText(getddMMMyyy(userData.getDob()));
            }
            if (!Utils.isNullOrWhiteSpace(userData.getOccupation())) {
                professionInput.setText(userData.getOccupation());
            }
            if (!Utils.isNullOrWhiteSpace(userData.getEducation())) {
                educationInput.setText(userData.getEducation());
            }
            // Gender is matched case-insensitively. Any value other than male or female falls back
            // to the prompt, and the user must then choose before saving.
            if (!Utils.isNullOrWhiteSpace(userData.getGender())) {
                if (userData.getGender().equalsIgnoreCase("male")) {
                    genderSpinner.setSelection(1);
                } else if (userData.getGender().equalsIgnoreCase("female")) {
                    genderSpinner.setSelection(2);
                } else {
                    genderSpinner.setSelection(0);
                }
            } else {
                genderSpinner.setSelection(0);
            }
            // Loads the imported picture URL asynchronously. profileImageSet turns true only if
            // that load completes.
            displayProfileImage(userData.getImage());
        }
    }

    /**
     * Remote-image variant. The image loader's callbacks switch between the spinner, the
     * placeholder and the image view, and only a completed load counts as a set photo. A blank URL
     * shows the placeholder without touching profileImageSet.
     */
    private void displayProfileImage(String imageUrl) {
        final RydeTextView noImage = (RydeTextView) findViewById(R.id.imgNoProfile);
        final ProgressBar loadingImage = (ProgressBar) findViewById(R.id.loadingStatus);
        if (!Utils.isNullOrWhiteSpace(imageUrl)) {
            Utils
                    .getImageLoader(getApplicationContext()).displayImage(imageUrl,
                    profileImage, Utils.getImageOptions(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            loadingImage.setVisibility(View.VISIBLE);
                            noImage.setVisibility(View.GONE);
                            profileImage.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            noImage.setVisibility(View.VISIBLE);
                            loadingImage.setVisibility(View.GONE);
                            profileImage.setVisibility(View.GONE);

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            loadingImage.setVisibility(View.GONE);
                            noImage.setVisibility(View.GONE);
                            profileImage.setVisibility(View.VISIBLE);
                            profileImageSet = true;
                            profileImage.setImageBitmap(loadedImage);
                        }
                    });
        } else {
            noImage.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
            profileImage.setVisibility(View.GONE);
        }
    }

    /**
     * Local-bitmap variant used after cropping. It shows the bitmap at once and marks the photo as
     * set.
     */
    private void displayProfileImage(Bitmap loadedImage) {
        RydeTextView noImage = (RydeTextView) findViewById(R.id.imgNoProfile);
        ProgressBar loadingImage = (ProgressBar) findViewById(R.id.loadingStatus);
        profileImage.setVisibility(View.VISIBLE);
        profileImage.setImageBitmap(loadedImage);
        noImage.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        profileImageSet = true;
    }


    /**
     * Styles the whole title string with the title typeface. It assumes this activity's theme
     * supplies a support action bar.
     */
    private void createActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.title_create_profile));
        builder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(),
                FontCache.TITLE_FONT)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        actionBar.setTitle(builder);
    }

    /**
     * Runs after a successful Facebook login and sends the current access token to the
     * social-import endpoint. The non-cancelable progress dialog stays up until
     * dataReceived(ErrorData, UserData) dismisses it.
     */
    final void executeFacebookLoginQuery() {
        Dump.i(logTag, "executeFacebookLoginQuery");
        showProgressNonCancelableDialog("Loading...");
        JsonLoginDataParser jsonLoginDataParser = new JsonLoginDataParser();
        jsonLoginDataParser.importSocialData(this, CreateProfileActivity.this,
                CreateProfileActivity.this, QueryBuilder.getSocialImportUrl(),
                QueryBuilder.getSocialImportPayload("facebook_import",
                        AccessToken.getCurrentAccessToken().getToken()));
    }

    /**
     * Only a successful login leads anywhere. Cancel and error are logged, and the form is left as
     * it was.
     */
    FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            executeFacebookLoginQuery();
        }

        @Override
        public void onCancel() {
            Dump.i(logTag, "Facebook onCancel");
        }

        @Override
        public void onError(FacebookException exception) {
            Dump.i(logTag, "Facebook Error: " + exception.getMessage());
        }
    };

    /**
     * Shows the invite progress bar and, for VERIFY_REFER_CODE, sends the current code text for
     * verification. The bar is hidden again in dataReceived(ErrorData, VerifyReferCodeData). When
     * offline, only the no-internet message appears.
     */
    public void executeReferalQuery(final QUERY_TYPE queryType) {
        if (Utils.isNetworkAvailable(this)) {
            inviteProgressBar.setVisibility(View.VISIBLE);
            if (queryType == QUERY_TYPE.VERIFY_REFER_CODE) {
                JsonVerifyReferCodeParser jsonVerifyRefarCodeParser = new JsonVerifyReferCodeParser();
                jsonVerifyRefarCodeParser.verifyReferralCode(this, CreateProfileActivity.this,
                        QueryBuilder.verifyReferCodeUrl(),
                        QueryBuilder.getVerifyApplyReferCodePaylod(inviteCodeInput.getText().toString()), this);
            }
        } else {
            showNoInternetConnection();
        }
    }

    /**
     * Save button handler. It logs the tap, validates the form and shows a progress dialog;
     * dataUpdateUserProfileReceived dismisses that dialog when the server answers.
     */
    final void executeUserUpdateQuery() {
        JSONObject obj = new JSONObject();
        if (getIntent().getStringExtra("sourceType")!=null) {
            try {
                obj.put("screen_source", getIntent().getStringExtra("sourceType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Analytics.sendEvent(this, obj, 0, "create_profile_info_screen_next_tapped");
        if (isValidUserData()) {
            showProgressDialog();
            // A cropped photo takes precedence: it is uploaded first, and the update request is
            // sent from the upload callback using the returned URL.
            if (imageFile != null) {
                AWSImageUploader imageUpload = new AWSImageUploader(this);
                imageUpload.uploadImage(imageFile, new ImageUploadListener() {
                    @Override
                    public void uploadComplete(String imageURL) {
                        Bundle bundle = prepareUserData(imageURL);
                        if (bundle != null) {
                            JsonUpdateProfileDetails profileDetails = new JsonUpdateProfileDetails();
                            profileDetails.updateProfileData(CreateProfileActivity.this, CreateProfileActivity.this, CreateProfileActivity.this, QueryBuilder.getUpdateUserProfileApiUrl(StorageManager.getUserData().getId()),
                                    QueryBuilder.getUpdateProfilePayLoad(null, bundle),
                                    JsonUpdateProfileDetails.QUERY_TYPE.UPDATE_NUMBER);
                        }
                    }
                });
            } else {
                // Without a manual photo, the Facebook picture URL, which may be null, becomes the
                // picture. prepareUserData then leaves the picture key out when it is blank.
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    Bundle bundle = prepareUserData(facebookImageUrl);
                    if (bundle != null) {
                        JsonUpdateProfileDetails profileDetails = new JsonUpdateProfileDetails();
                        profileDetails.updateProfileData(CreateProfileActivity.this, CreateProfileActivity.this, CreateProfileActivity.this, QueryBuilder.getUpdateUserProfileApiUrl(StorageManager.getUserData().getId()),
                                QueryBuilder.getUpdateProfilePayLoad(null, bundle),
                                JsonUpdateProfileDetails.QUERY_TYPE.UPDATE_NUMBER);
                    }
                } else {
                    // The progress dialog was already shown above, so it has to be dismissed here
                    // when there is no network.
                    dismissDialog();
                    showNoInternetConnection();
                }
            }
        }
    }


    /**
     * Checks the fields in a fixed order: photo, name, gender, date of birth, then referral code.
     * It stops at the first failure, so only one error shows at a time, and a passing field has
     * its earlier error cleared.
     */
    private boolean isValidUserData() {
        if (!profileImageSet) {
            Utils.showErrorMessage(this, "Profile image is mandatory");
            return false;
        } else if (nameInput.getText() == null || nameInput.getText().toString().trim().equalsIgnoreCase("")) {
            nameInputLayout.setErrorEnabled(true);
            nameInputLayout.setError("Please enter your name");
            nameInput.requestFocus();
            return false;
        } else {
            nameInputLayout.setErrorEnabled(false);
            nameInputLayout.setError(null);
        }
        // The spinner holds plain strings, so comparing the selected text with GENDER_PROMPT tells
        // whether a real gender was chosen.
        if (genderSpinner.getSelectedItem() == null || genderSpinner.getSelectedItem().toString().equalsIgnoreCase(GENDER_PROMPT)) {
            Utils.showErrorMessage(this, "Please select gender");
            genderSpinner.requestFocus();
            return false;
        }
        if (dobInput.getText() == null || dobInput.getText().toString().trim().equalsIgnoreCase("")) {
            dobInputLayout.setErrorEnabled(true);
            dobInputLayout.setError("Please enter your dob");
            dobInput.requestFocus();
            return false;
        } else {
            dobInputLayout.setErrorEnabled(false);
            dobInputLayout.setError(null);
        }
        // The referral code is optional. It blocks saving only when non-blank text is present and
        // the last verification did not mark it valid.
        if (inviteCodeInput.getText() != null && !inviteCodeInput.getText().toString().trim().equalsIgnoreCase("")) {
            if (!referralCodeValid) {
                inviteInputLayout.setErrorEnabled(true);
                inviteInputLayout.setError("Invalid referral code");
                inviteCodeInput.requestFocus();
                return false;
            } else {
                inviteInputLayout.setErrorEnabled(false);
                inviteInputLayout.setError(null);
            }
        } else {
            inviteInputLayout.setErrorEnabled(false);
            inviteInputLayout.setError(null);
        }
        return true;
    }

    /**
     * Builds the update payload. Missing education or profession become empty strings, the skip
     * label becomes an empty email, the name is split into first and last name, and the date of
     * birth is converted from display format. The picture and referral code are included only when
     * present.
     */
    final Bundle prepareUserData(String imageURL) {
        Bundle personData = new Bundle();
        if (!Utils.isNullOrWhiteSpace(imageURL)) {
            personData.putString("picture", imageURL);
        }
        if (educationInput.getText() != null && educationInput.getText().toString() != null) {
            personData.putString("school", educationInput.getText().toString().trim());
        } else {
            personData.putString("school", "");
        }
        if (professionInput.getText() != null && professionInput.getText().toString() != null) {
            personData.putString("work", professionInput.getText().toString().trim());
        } else {
            personData.putString("work", "");
        }
        // Sends the spinner text as is, for example "Male". Validation has already ruled out the
        // prompt.
        personData.putString("gender", genderSpinner.getSelectedItem().toString());
        // A hidden email spinner has no selection, so it lands in the else branch as well and
        // sends an empty email.
        if (emailSpinner.getSelectedItem() != null && !emailSpinner.getSelectedItem().toString().equalsIgnoreCase(SKIP_EMAIL_LABEL)) {
            personData.putString("email", emailSpinner.getSelectedItem().toString());
        } else {
            personData.putString("email", "");
        }
        if (nameInput.getText() != null && !nameInput.getText().toString().equalsIgnoreCase("")) {
            String fullName = nameInput.getText().toString().trim();
            String firstName, lastName;
            // The last space-separated word becomes last_name and everything before it becomes
            // first_name. Example: "Anna Maria Lopez" gives last "Lopez" and first "Anna Maria". A
            // single word goes to first_name with an empty last_name.
            if (fullName.contains(" ")) {
                String[] splitName = fullName.split(" ");
                if (splitName.length > 1) {
                    lastName = splitName[splitName.length - 1];
                    // blank out the last word so the rest forms the first name
                    splitName[splitName.length - 1] = "";
                    StringBuilder firstNameBuilder = new StringBuilder();
                    // Rejoins the words with single spaces. The blanked last word leaves one
                    // trailing space, which the trim below removes; for example "Anna Maria "
                    // becomes "Anna Maria".
                    for (String aSplitName : splitName) {
                        if (firstNameBuilder.length() > 0) {
                            firstNameBuilder.append(" ");
                        }
                        firstNameBuilder.append(aSplitName);
                    }

                    firstName = firstNameBuilder.toString();
                    personData.putString("last_name", lastName.trim());
                    personData.putString("first_name", firstName.trim());
                }

            } else {
                firstName = fullName;
                personData.putString("first_name", firstName);
                personData.putString("last_name", "");
            }
        }
        // The display value dd MMM yyyy is parsed back and reformatted by Utils.getFormattedDate
        // for the server.
        if (dobInput.getText() != null && !dobInput.getText().toString().equalsIgnoreCase("")) {
            personData.putString("dob", getyyyymmdd(dobInput.getText().toString().trim()));
        }
        if (inviteCodeInput.getText() != null && !inviteCodeInput.getText().toString().equalsIgnoreCase("")) {
            personData.putString("referral_code", inviteCodeInput.getText().toString().trim());
        }
        return personData;
    }

    final void showNoInternetConnection() {
        Utils.showErrorMessage(this, getResources().getString(R.string.no_internet_found_subtitle));
    }

    /**
     * Result of the Facebook social import. An error message logs a failure event, shows the
     * message and logs out of Facebook. User data marks the import, hides Skip, keeps the picture
     * URL and refills the form. Neither just logs out. In every case the loading dialog is
     * dismissed at the end.
     */
    @Override
    public void dataReceived(final ErrorData errorData, final UserData userData) {
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("import_status", "failure");
                Analytics.sendEvent(CreateProfileActivity.this, obj, 0, "create_profile_fb_import_ended");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Utils.showErrorMessage(this, errorData.getMessage());
            LoginManager.getInstance().logOut();
        } else if (userData != null) {
            try {
                facebookImported = true;
                JSONObject obj = new JSONObject();
                obj.put("import_status", "success");
                Analytics.sendEvent(CreateProfileActivity.this, obj, 0, "create_profile_fb_import_ended");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (optionsMenu != null) {
                // Once Facebook data has been imported, the Skip action is no longer offered.
                optionsMenu.findItem(R.id.actionSkip).setVisible(false);
            }
            facebookImageUrl = userData.getImage();
            populateUserData(userData);
        } else {
            LoginManager.getInstance().logOut();
        }
        dismissDialog();
    }

    @Override
    public void dataReceivedOPTVerification(final ErrorData errorData, final boolean success, final UserData userData) {

    }

    @Override
    public void dataReceivedResendOPTCode(final ErrorData errorData, boolean success) {

    }


    /**
     * Result of referral verification. The valid flag is reset first, so only a response carrying
     * data with no error message leaves the code accepted. An accepted code with a referrer image
     * URL shows that image next to the field.
     */
    @Override
    public void dataReceived(ErrorData errorData, VerifyReferCodeData verifyReferCodeData) {
        JsonVerifyReferCodeParser refParser = new JsonVerifyReferCodeParser();
        inviteProgressBar.setVisibility(View.GONE);
        referralCodeValid = false;
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(this, errorData.getMessage());
            inviteInputLayout.setErrorEnabled(true);
            inviteInputLayout.setError("Invalid referral code");
        } else if (verifyReferCodeData != null) {
            referralCodeValid = true;
            if (!Utils.isNullOrWhiteSpace(verifyReferCodeData.getUserImageURL()) && inviteImage != null) {
                Utils.getImageLoader(CreateProfileActivity.this).displayImage(verifyReferCodeData.getUserImageURL(),
                        inviteImage, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                inviteImage.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                inviteImage.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                inviteImage.setVisibility(View.VISIBLE);
                                inviteImage.setImageBitmap(loadedImage);
                            }
                        });
            }
        } else {
            // A response with neither an error message nor data counts as invalid, because
            // referralCodeValid stays false.
            Utils.showErrorMessage(this, "please try after some time");
        }
    }

    /**
     * Picks the date the picker opens on. A date already entered wins; otherwise it goes back the
     * configured minimum user age in years from today; otherwise it goes back 18 years. Example:
     * with no entry and no configured age, today's date 18 years earlier is preselected.
     */
    public void openDatePickerDialog() {
        final Calendar c = Calendar.getInstance(Locale.ENGLISH);
        if (dobInput.getText() != null && !dobInput.getText().toString().equalsIgnoreCase("")) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                Date date = formatter.parse(dobInput.getText().toString().trim());
                c.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (StorageManager.getConfigurationSetting() != null &&
                StorageManager.getConfigurationSetting().getUserMinAge() > 0) {
            // Only a positive configured age is used, because the condition above excludes zero
            // and negative values.
            c.add(Calendar.YEAR, -StorageManager.getConfigurationSetting().getUserMinAge());
        } else {
            c.add(Calendar.YEAR, -18);
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Calendar and DatePicker both count months from 0, so monthOfYear can be
                        // passed to set without adjustment.
                        Calendar selected = Calendar.getInstance(Locale.ENGLISH);
                        selected.set(year, monthOfYear, dayOfMonth);
                        dobInput.setText(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                                .format(selected.getTime()));
                    }
                }, year, month, day);
        // Utils.getMaxDateForDOB limits how late a date the user can pick.
        datePickerDialog.getDatePicker().setMaxDate(Utils.getMaxDateForDOB());
        datePickerDialog.show();
    }

    /**
     * Converts display dates such as 05 Mar 1990 for the payload. An unparseable string is logged
     * and null is returned.
     */
    private String getyyyymmdd(String date) {
        String finalDate = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            Date fromDate = formatter.parse(date);
            finalDate = Utils.getFormattedDate(fromDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    /**
     * Converts the server format into the display format, for example 1990-03-05 becomes 05 Mar
     * 1990. It returns null when the input does not parse.
     */
    private String getddMMMyyy(String date) {
        String finalDate = null;
        try {
            java.util.Date fromDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
            finalDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(fromDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    /**
     * Shared click handler for the Facebook holder, the photo area and the date field. The holder
     * forwards its click to the hidden LoginButton, so the standard Facebook login flow runs.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.fbHolder:
                JSONObject obj = new JSONObject();
                Analytics.sendEvent(CreateProfileActivity.this, obj, 0, "create_profile_fb_import_started");
                fbLoginButton.performClick();
                break;
            case R.id.viewImageUpload:
                requestStoragePermission();
                break;
            case R.id.edtDob:
                openDatePickerDialog();
                break;
        }

    }

    /**
     * Offers camera, gallery or cancel. Each choice starts an activity whose result comes back
     * through onActivityResult under its own request code.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateProfileActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // The camera option goes ahead only when the CAMERA permission is already
                    // granted, because this dialog never requests it.
                    if (ActivityCompat.checkSelfPermission(CreateProfileActivity.this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Creates an empty MediaStore entry, titled with the current time in
                        // milliseconds, for the camera to write into. Its URI is kept in imageUri
                        // for the result handler.
                        String filename = System.currentTimeMillis() + ".jpg";
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, filename);
                        imageUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, REQUEST_CAMERA_IMAGE);
                        dialog.dismiss();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
                    dialog.dismiss();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Selects the kind of referral request for executeReferalQuery, which sends a request only for
     * VERIFY_REFER_CODE.
     */
    public enum QUERY_TYPE {
        VERIFY_REFER_CODE,
        APPLY_REFER_CODE
    }


    /**
     * Result of the profile update. The dialog is dismissed first. Only a reply that carries user
     * data passing Utils.isValidLogin is stored and acted on; any other reply without an error
     * message leaves the screen open and silent.
     */
    @Override
    public void dataUpdateUserProfileReceived(final ErrorData errorData, final ProfileData profileData) {
        dismissDialog();
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(this, errorData.getMessage());
        } else if (profileData != null && profileData.getUserData() != null &&
                Utils.isValidLogin(profileData.getUserData())) {
            // The stored user becomes the source for the Mobihelp fields below, each of which is
            // set only when its value is non-blank.
            StorageManager.setUserData(profileData
                    .getUserData());
            if (StorageManager.getUserData() != null) {
                // Clears earlier custom data, so values from a previous user do not carry over.
                Mobihelp.clearCustomData(getApplicationContext());
                if (!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getName())) {
                    Mobihelp.addCustomData("name", StorageManager.getUserData().getName());
                    Mobihelp.setUserFullName(getApplicationContext(), StorageManager.getUserData().getName());

                }
                if (!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getEmail())) {
                    Mobihelp.addCustomData("email", StorageManager.getUserData().getEmail());
                    Mobihelp.setUserEmail(getApplicationContext(), StorageManager.getUserData().getEmail());
                }
                if (!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getId())) {
                    // The user id also becomes the AppsFlyer customer id.
                    AppsFlyerLib.setCustomerUserId(StorageManager.getUserData().getId());
                    Mobihelp.addCustomData("ibiboryde_user_id", StorageManager.getUserData().getId());
                }
                if (!Utils.isNullOrWhiteSpace(StorageManager.getUserData().getPhoneNumber())) {
                    Mobihelp.addCustomData("phone_number", StorageManager.getUserData().getPhoneNumber());
                }
            }
            // Identifies the user in analytics, attaches the people properties from getpeople and
            // the super properties, then sends the completion event built from the form.
            Analytics.setUserIdentity(this,
                    profileData.getUserData().getId(), 0);
            Analytics.setPeople(this, profileData.getUserData().getId(),
                    CreateProfileActivity.getpeople(profileData.getUserData()), 0);
            Analytics.setSuperProperty(this, Utils.getSuperProperty(profileData.getUserData()), 0);
            JSONObject obj = getProfileData();
            Analytics.sendEvent(this, obj, 0, "create_profile_completed");
            // When the server reports an activated referral, closing the screen waits for the user
            // to tap OK on the dialog; otherwise it happens right away.
            if (profileData.getReferralData() != null) {
                showAlertDialogForReferCodeAcitivated(profileData.getReferralData().getTitle(),
                        profileData.getReferralData().getMessage());
            } else {
                profileUpdated();
            }
        }

    }

    /**
     * Shows a non-cancelable dialog with the referral title and an HTML-formatted message. Its OK
     * button is the only path on to profileUpdated.
     */
    public void showAlertDialogForReferCodeAcitivated(String title, String message) {
        final android.support.v7.app.AlertDialog mDialog;
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this,
                R.style.AppTheme_DialogTheme);
        alertDialog.setTitle(title);
        if (!Utils.isNullOrWhiteSpace(message)) {
            alertDialog.setMessage(Html.fromHtml(message));
        }
        // mDialog is created before the positive button is added, so the dialog shown below is a
        // second one built by show(). Calling profileUpdated finishes the activity either way.
        mDialog = alertDialog.create();
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                profileUpdated();
            }
        });
        alertDialog.setCancelable(false).show();
    }


    /**
     * Ends the flow. The swiper flow opens home; any other caller gets returnResultBack. The
     * activity finishes in both cases.
     */
    final void profileUpdated() {
        if (openedFromSwiper) {
            openHomeActivity();
        } else {
            returnResultBack();
        }
        finish();
    }

    /**
     * Going back drops a Facebook session that never became a valid login, and in the swiper flow
     * it still opens home before closing.
     */
    @Override
    public void onBackPressed() {
        if (!Utils.isValidLogin(StorageManager.getUserData())) {
            LoginManager.getInstance().logOut();
        }
        if (openedFromSwiper) {
            openHomeActivity();
        }
        super.onBackPressed();
    }

    /**
     * Analytics people properties. It starts from the stored attribution data when there is any
     * and adds the user id, email, mobile and name. It returns null for a null user, or the partly
     * filled object if a put fails.
     */
    public static JSONObject getpeople(UserData userData) {
        JSONObject obj = null;
        if (userData != null) {
            try {
                if (StorageManager.getAppsflyerAttributionData() != null) {
                    obj = JSONObjectInstrumentation.init(StorageManager.getAppsflyerAttributionData());
                } else {
                    obj = new JSONObject();
                }
                obj.put(CreateProfileActivity.KEY_USER_ID, userData.getId());
                obj.put(CreateProfileActivity.KEY_EMAIL, userData.getEmail());
                obj.put(CreateProfileActivity.KEY_MOBILE, userData.getPhoneNumber());
                obj.put(CreateProfileActivity.KEY_NAME, userData.getName());
                // fb_login_success is always written as true, whichever channel filled the
                // profile.
                obj.put("fb_login_success", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Snapshot of the form for the create_profile_completed event. It reads the views directly, so
     * it reflects what was on screen at save time.
     */
    private JSONObject getProfileData() {
        JSONObject profileData = null;
        try {
            profileData = new JSONObject();
            profileData.put("name", nameInput.getText().toString().trim());
            // A hidden email spinner has no selection. Putting null into a JSONObject removes the
            // key, so the email key is then absent.
            profileData.put("email", emailSpinner.getSelectedItem());
            profileData.put("gender", genderSpinner.getSelectedItem());
            profileData.put("dob", dobInput.getText().toString().trim());
            if (professionInput.getText() != null) {
                profileData.put("profession", professionInput.getText().toString().trim());
            } else {
                profileData.put("profession", "");
            }
            if (educationInput.getText() != null) {
                profileData.put("education", educationInput.getText().toString().trim());
            } else {
                profileData.put("education", "");
            }
            if (facebookImported) {
                profileData.put("channel", "facebook");
            } else {
                profileData.put("channel", "manual");
            }
            if (inviteCodeInput.getText() != null) {
                profileData.put("invite_code", inviteCodeInput.getText().toString().trim());
            } else {
                profileData.put("invite_code", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profileData;
    }

    /**
     * With skipped set, home starts from a bare intent. Otherwise this screen's action and data
     * are copied onto the home intent, so a deep link that led here is still handled after the
     * profile is done.
     */
    @Override
    public void openHomeActivity() {
        if (skipped) {
            startAnotherActivity(new Intent(this, HomeActivity.class));
        } else {
            Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
            homeIntent.setAction(getIntent().getAction());
            homeIntent.setData(getIntent().getData());
            startAnotherActivity(homeIntent);
        }
    }

    /**
     * Before Marshmallow (API 23) permissions are granted at install, so the chooser opens
     * directly. Otherwise WRITE_EXTERNAL_STORAGE is requested with code 4, which
     * onRequestPermissionsResult matches.
     */
    private void requestStoragePermission() {
        if (Utils.isVersionBelowM()) {
            selectImage();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Dump.i(logTag, "Storage permission missing");
            // Storage permission has not been granted yet.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Dump.i(logTag, "Show storage popup");
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.message_storage_permission))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Request code 4 ties this request to the check in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(CreateProfileActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                android.support.v7.app.AlertDialog alert = builder.create();
                alert.show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            }
        } else {
            selectImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // Only code 4 is handled. A grant opens the image chooser; a denial, or an empty result
        // when the request is interrupted, shows the settings snackbar. Each outcome is logged to
        // analytics.
        if (permsRequestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Analytics.sendEvent(CreateProfileActivity.this, Utils.getMemoryCardObject(true), 0, "app_permissions");
                selectImage();
            } else {
                // Permission was denied.
                Analytics.sendEvent(CreateProfileActivity.this, Utils.getMemoryCardObject(false), 0, "app_permissions");
                showSnackBar();
            }
        }
    }

    /**
     * An indefinite snackbar whose OK action opens this app's system settings page, where the user
     * can grant the denied storage permission.
     */
    final void showSnackBar() {
        Snackbar.make(findViewById(android.R.id.content),
                getString(R.string.message_storage_permission_denied), Snackbar.LENGTH_INDEFINITE).setAction("OK",
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        startAnotherActivity(intent);
                    }
                }).show();
    }

    /**
     * Decides what the caller gets back outside the swiper flow, based on the extras this screen
     * was started with.
     */
    private void returnResultBack() {
        Intent intent = new Intent();
        // -1 is the default when the caller passed no actionType. The value is echoed back in the
        // result.
        int actionType = getIntent().getIntExtra("actionType", -1);
        Bundle data = getIntent().getBundleExtra("data");
        String json = getIntent().getStringExtra("json");
        String action = getIntent().getAction();
        Dump.i(logTag, "actionType " + actionType);
        Dump.i(logTag, "data " + data);
        Dump.i(logTag, "json " + json);
        // With neither a data bundle nor a json extra there is nothing to continue with. A
        // view-intent deep link goes home; any other caller gets result code 401 carrying
        // actionType.
        if (data == null && json == null) {
            if (action != null && action.equals(Intent.ACTION_VIEW)) {
                openHomeActivity();
            } else {
                intent.putExtra("actionType", actionType);
                setResult(401, intent);
            }
        } else {
            // When the caller passed a json extra, the follow-up screen is built from that json
            // and sourceType, so the interrupted action resumes after the profile is saved.
            startAnotherActivity(Utils.prepareIntentForActivity
                    (getApplicationContext(), null, getIntent()
                            .getStringExtra("json"), getIntent().getStringExtra("sourceType")));
        }
    }

    /**
     * Clears the date-of-birth error as soon as the field changes, including when the date picker
     * sets it.
     */
    class DOBTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(final Editable editableText) {
            dobInputLayout.setErrorEnabled(false);
            dobInputLayout.setError(null);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }

    /**
     * Clears the name error on any edit, so a message from isValidUserData does not linger while
     * the user corrects the field.
     */
    class NameTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(final Editable editableText) {
            nameInputLayout.setErrorEnabled(false);
            nameInputLayout.setError(null);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }

    /**
     * Starts verification automatically once the code reaches six characters. Shorter codes send
     * nothing, and referralCodeValid keeps its last value.
     */
    class InviteCodeTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(final Editable editableText) {
            // The length filter caps input at 6, so this check is true at the moment the sixth
            // character is entered, and again after any later edit that leaves six characters.
            if (inviteCodeInput.getText() != null &&
                    inviteCodeInput.getText().toString().length() == 6) {
                executeReferalQuery(QUERY_TYPE.VERIFY_REFER_CODE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }
}
