/*
 * Edit-profile screen that fetches the stored user's profile form, builds one card per section
 * from the returned ProfileScreenData, lets the user edit it, and posts the edited values back.
 * The fetch runs through executeQuery and dataReceived into populateProfile, which calls
 * prepareInfoSectionView for each section; that method hands rows to the radio, date, Facebook,
 * preference and text builders. Every row writes edits straight into the InfoValue objects held by
 * profileScreenData, so that object is the shared model which prepareUserData and
 * getEnteredPhoneNumber later read. Submitting goes through onClick and the optional wallet dialog
 * to executeSaveProfileQuery, which may upload the cropped picture before posting. The picture
 * itself comes from selectImage, then a capture or pick result, then a crop result, all routed
 * through onActivityResult.
 */
package com.draveto.profile;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.camera.CropImageIntentBuilder;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.imageupload.AWSImageUploader;
import com.draveto.imageupload.ImageUtils;
import com.draveto.launch.JsonLoginDataParser;
import com.draveto.launch.LoginDataListener;
import com.draveto.launch.UserData;
import com.draveto.offerride.AddCarActivity;
import com.draveto.offerride.CarListAdapter;
import com.draveto.offerride.RideVehicleSection;
import com.draveto.profile.JsonProfileScreenDataParser.ProfileScreenDataListener;
import com.draveto.profile.ProfileScreenData.InfoValue;
import com.draveto.profile.ProfileScreenData.ProfileInfoSection;
import com.draveto.sdk.log.Dump;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * Activity class to edit User profile.
 */
public class EditProfileActivity extends RydeBaseActivity implements OnClickListener, LoginDataListener,
		ProfileScreenDataListener {

	/**
	 * Spinner entry for a non-mandatory email. The selection listener matches it with equals and
	 * clears the email value when it is chosen, so the text must stay identical wherever it is
	 * added.
	 */
	private static String SKIP_EMAIL_LABEL = "Skip for now";
	private LinearLayout profileLayout;
	private NegativeScenarioView negativeScenarioView;
	/**
	 * Replaced on every fetch in dataReceived, even when the response is null. The widgets built
	 * from it keep references to its InfoValue objects, so a refetch rebuilds the form against the
	 * new instance.
	 */
	ProfileScreenData profileScreenData;
	/**
	 * Only created when a Facebook row is built in the not-connected state, so it stays null
	 * otherwise and the icon click does nothing.
	 */
	private LoginButton fbLoginButton;
	/**
	 * Created together with fbLoginButton. onActivityResult forwards every result to it so the
	 * Facebook SDK can finish its login flow.
	 */
	private CallbackManager callbackManager;
	/**
	 * Set only when a vehicle section is built. onActivityResult reuses it and the adapter when
	 * AddCarActivity returns a new list.
	 */
	private RecyclerView carListView;
	private CarListAdapter carListAdapter;
	private ImageView profileImageView;
	/**
	 * Defaults to true when the launching bundle has no isEditMode key. It only gates whether a
	 * successful save with a verified mobile closes the screen.
	 */
	private boolean editMode = true;

	@Override
	public void setTag() {
		tag = EditProfileActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.sendNotificationClicked(this, getIntent());
		setContentView(R.layout.edt_profile_layout);
		createActionBar();

		// Intent extras win over saved state. With neither present initView never runs, so no
		// fetch starts and the submit button gets no listener.
		if (getIntent() != null && getIntent().getExtras() != null) {
			initView(getIntent().getExtras());
		} else if (savedInstanceState != null) {
			initView(savedInstanceState);
		}
	}

	/**
	 * The views are looked up before executeQuery because executeQuery hides profileLayout and may
	 * show negativeScenarioView.
	 */
	private void initView(Bundle bundle) {

		if (bundle.containsKey("isEditMode")) {
			editMode = bundle.getBoolean("isEditMode", false);
		}

		negativeScenarioView = (NegativeScenarioView) findViewById(R.id.errorView);
		profileLayout = (LinearLayout) findViewById(R.id.profileLayout);
		Button submitBtnView = (Button) findViewById(R.id.btnSubmit);
		submitBtnView.setOnClickListener(this);
		executeQuery();
	}

	/**
	 * Set only after a crop succeeds. While non-null, a save first uploads this file and then
	 * posts the uploaded name as the picture.
	 */
	File selectedImageFile = null;
	/**
	 * The three request codes must stay distinct from each other and from 100 and 101, since
	 * onActivityResult routes on them.
	 */
	public static int REQUEST_CAPTURE_IMAGE = 11;
	public static int REQUEST_PICK_IMAGE = 22;
	public static int REQUEST_CROP_IMAGE = 33;
	/**
	 * Camera output location chosen in selectImage and read back when REQUEST_CAPTURE_IMAGE
	 * returns. It is held only in this field.
	 */
	Uri imageUri;
	private boolean imageChanged;

	/**
	 * Two independent chains run for each result. The first handles result 202 (refetch), result
	 * 201 carrying vehicles, or request 100. The second handles RESULT_OK image steps. Every
	 * result is then forwarded to the Facebook callback manager.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap updatedBitmap;
		Dump.i(tag, "resultCode " + resultCode);
		if (resultCode == 202) {
			executeQuery();
		} else if (resultCode == 201 && data != null && data.hasExtra("vehicle_list")) {
			List<RideVehicleSection.RideVehicle> vehicleList = data.getParcelableArrayListExtra("vehicle_list");
			Dump.i(tag, "Vehicle Data : " + vehicleList.toString());
			// Only the last entry is checked. For example, a list of three whose third vehicle has
			// a null id is shown as two cars.
			if (vehicleList != null && vehicleList.size() > 0 && vehicleList.get(vehicleList.size() - 1).getId() == null) {
				vehicleList.remove(vehicleList.size() - 1);
			}

			// An empty list leaves the current car list as it was instead of hiding it.
			if (vehicleList != null && vehicleList.size() > 0) {
				if (carListAdapter == null) {
					carListAdapter = new CarListAdapter(EditProfileActivity.this, vehicleList, true);
					carListView.setAdapter(carListAdapter);
				} else {
					carListAdapter.setVehicleList(vehicleList);
				}
				carListView.setVisibility(View.VISIBLE);
				carListAdapter.notifyDataSetChanged();
				// Scrolls to the end so the most recently added car is in view.
				carListView.scrollToPosition(vehicleList.size() - 1);
			}

		} else if (requestCode == 100) {
			// Reached only when the result code is neither 202 nor 201 with vehicles. Any such
			// result closes the screen and reports 203 to the caller.
			setResult(203);
			finish();
		}

		if (resultCode == RESULT_OK) {
			// The crop always writes to this one fixed file in internal storage, so each new crop
			// overwrites the previous one. selectedImageFile later points at it.
			final File file = new File(getFilesDir(), "user_profile.jpg");
			if (requestCode == REQUEST_CAPTURE_IMAGE) {
				try {
					// Decodes at most about 600 by 600 pixels, then corrects rotation. Both calls
					// resolve imageUri to a file path.
					updatedBitmap = ImageUtils.decodeBitmap(ImageUtils.getRealPath(EditProfileActivity.this, imageUri), 600,
							600);
					updatedBitmap = ImageUtils.imageOreintationValidator(updatedBitmap,
							ImageUtils.getRealPath(EditProfileActivity.this, imageUri));

					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					// Re-encodes as JPEG at quality 60. The bitmap is recycled straight away
					// because only the bytes are needed from here on.
					updatedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
					updatedBitmap.recycle();
					updatedBitmap = null;

					// The re-encoded bytes go to a fresh temporary file, which becomes the crop
					// source. The camera file is not reused.
					String realPath = ImageUtils.getRealPath(EditProfileActivity.this,
							Uri.fromFile(ImageUtils.createTemporaryFile("picture", ".jpg")));
					final File out = new File(realPath);
					final FileOutputStream fo = new FileOutputStream(out);
					fo.write(bytes.toByteArray());
					fo.close();
					bytes = null;

					if (out != null) {
						final Uri outPutfileUri = Uri.fromFile(file);
						// Requests a 600 by 600 crop at quality 70. Scale-up lets a smaller source
						// still fill that size.
						CropImageIntentBuilder cropImage = new CropImageIntentBuilder(600, 600, outPutfileUri);
						cropImage.setOutputQuality(70);
						cropImage.setScale(true);
						cropImage.setScaleUpIfNeeded(true);
						cropImage.setSourceImage(Uri.fromFile(out));
						startActivityForResult(cropImage.getIntent(EditProfileActivity.this), REQUEST_CROP_IMAGE);
					} else {
						Dump.e(tag, "OnActivityResult : - Out file not found");
					}

				} catch (Exception e) {
					// Any failure while decoding, writing or starting the crop ends here. The
					// previous picture and selectedImageFile are left unchanged.
					Toast.makeText(EditProfileActivity.this, "Failed to load", Toast.LENGTH_SHORT).show();
					Log.d(tag, "Failed to load", e);
				}
			} else if (requestCode == REQUEST_PICK_IMAGE) {
				getContentResolver().notifyChange(data.getData(), null);
				try {
					// Same pipeline as the camera branch, but the source is the content URI
					// returned by the picker instead of imageUri.
					updatedBitmap = ImageUtils.decodeBitmap(
							ImageUtils.getRealPath(EditProfileActivity.this, data.getData()), 600, 600);
					updatedBitmap = ImageUtils.imageOreintationValidator(updatedBitmap,
							ImageUtils.getRealPath(EditProfileActivity.this, data.getData()));

					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					updatedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
					updatedBitmap.recycle();
					updatedBitmap = null;

					String realPath = ImageUtils.getRealPath(EditProfileActivity.this,
							Uri.fromFile(ImageUtils.createTemporaryFile("picture", ".jpg")));
					final File out = new File(realPath);
					final FileOutputStream fo = new FileOutputStream(out);
					fo.write(bytes.toByteArray());
					fo.close();
					bytes = null;

					if (out != null && file != null) {
						final Uri outPutfileUri = Uri.fromFile(file);
						CropImageIntentBuilder cropImage = new CropImageIntentBuilder(600, 600, outPutfileUri);
						cropImage.setOutputQuality(70);
						cropImage.setScale(true);
						cropImage.setScaleUpIfNeeded(true);
						cropImage.setSourceImage(Uri.fromFile(out));
						startActivityForResult(cropImage.getIntent(EditProfileActivity.this), REQUEST_CROP_IMAGE);
						Dump.i(tag, "OnActivityResult : - Banner view instance created");

					} else {
						Dump.i(tag, "OnActivityResult : - Out file not found");
					}

				} catch (Exception e) {
					Toast.makeText(EditProfileActivity.this, "Failed to load", Toast.LENGTH_SHORT).show();
					Log.d(tag, "Failed to load", e);
				}
			}

			else if (requestCode == REQUEST_CROP_IMAGE && file != null) {
				// From here the next save uploads this file. The preview is decoded at the image
				// view's current size.
				selectedImageFile = file;
				Analytics.sendEvent(this, new JSONObject(), 0, "create_profile_manual_photo_upload_ended");
				displayProfileImage(ImageUtils.decodeBitmap(ImageUtils.getRealPath(EditProfileActivity.this, Uri.fromFile(file)),
						profileImageView.getWidth(), profileImageView.getHeight()));
				Toast.makeText(this, "Tap Done to confirm the change", Toast.LENGTH_SHORT).show();
			}
		}

		// Runs for every request, including the image ones, so the Facebook SDK can pick out its
		// own result.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets up the action bar with the styled title.
	 */
	public void createActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		SpannableStringBuilder sB = new SpannableStringBuilder(getResources().getString(R.string.edit_profile_title));
		// The span covers the whole title so the entire string uses the title font.
		sB.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT)), 0, sB.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(sB);
	}

	/**
	 * This method receives response profile screen data
	 */
	@Override
	public void dataReceived(ErrorData error, ProfileScreenData profileData) {
		// Stored before the error check, so after a failed fetch later reads see the new, possibly
		// null, data. A non-blank error message takes priority over any data.
		profileScreenData = profileData;
		dismissDialog();
		if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage())) {
			Utils.showErrorMessage(EditProfileActivity.this, error.getMessage());
			showNoResultFound();
		} else {
			if (profileData != null) {
				negativeScenarioView.setVisibility(View.GONE);
				profileLayout.setVisibility(View.VISIBLE);
				populateProfile(profileData);
			} else {
				showNoResultFound();
			}
		}
	}

	@Override
	public void userUpdatedDataReceived(ErrorData error, ProfileScreenData profileData) {
		// Handles the response to a save. The stored user is replaced only when the returned user
		// is valid and has the same id. An unverified mobile sends the user to verification;
		// otherwise the screen closes with 203 only in edit mode.
		dismissDialog();
		if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage())) {
			Utils.showErrorMessage(EditProfileActivity.this, error.getMessage());
		} else {
			if (profileData != null && profileData.getUser() != null) {
				if (Utils.isValidUser(profileData.getUser())) {
					UserData mUserData = StorageManager.getUserData();
					// Comparing ids keeps a response for a different account from overwriting the
					// signed-in user.
					if (mUserData.getId().equals(profileData.getUser().getId())) {
						StorageManager.setUserData(profileData.getUser());
					}
				}
				if (!profileData.getUser().isMobileVerified()) {
					// The second argument is passed as -1 here.
					openVerifyMobileActivity(profileData.isOtpSent(), -1);
				} else {
					if (editMode) {
						Analytics.sendEvent(this, new JSONObject(), 0, "profile_edit_usage_completed");
						setResult(203);
						finish();
					}
				}
			}
		}
	}

	

	/**
	 * This method will populate basic information about User profile.
	 * 
	 * @param profileData
	 */
	private void populateProfile(ProfileScreenData profileData) {
		if (profileData != null) {
			// Views are looked up on each populate, so a refetch rebinds the same header views.
			profileImageView = (ImageView) findViewById(R.id.profileImage);
			LinearLayout editImageContainer = (LinearLayout) findViewById(R.id.editProfileImageView);
			editImageContainer.setOnClickListener(this);

			RydeTextView txtTitle = (RydeTextView) findViewById(R.id.txtTitle);
			RydeTextView txtRating = (RydeTextView) findViewById(R.id.txtRating);
			RydeTextView txtStar = (RydeTextView) findViewById(R.id.txtStar);

			txtTitle.setText(profileData.getTitle());
			if (profileData.getUser() != null) {

				// The placeholder comes from getImageOptions, which picks it by the user's gender.
				Utils.getImageLoader(getApplicationContext()).displayImage(profileData.getUser().getImageBig(), profileImageView,
						getImageOptions(profileData));

				// A rating above zero shows the number and the star. Zero or below shows italic
				// "Not Yet Rated" and hides the star.
				if (profileData.getUser().getRating() > 0.0) {
					txtRating.setVisibility(View.VISIBLE);
					txtStar.setVisibility(View.VISIBLE);
					txtRating.setText("" + profileData.getUser().getRating());
				} else {
					SpannableStringBuilder sB = new SpannableStringBuilder("Not Yet Rated ");
					sB.setSpan(new StyleSpan(Typeface.ITALIC), 0, sB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					txtRating.setText(sB);
					txtStar.setVisibility(View.GONE);
				}
			}

			final LinearLayout infoSectionContainer = (LinearLayout) findViewById(R.id.infoSectionContainer);
			View line = (View) findViewById(R.id.line);

			if (profileData.getSections() != null && profileData.getSections().size() > 0) {

				// Clearing first makes a refetch, for example after result 202, rebuild the
				// sections instead of appending duplicates.
				infoSectionContainer.removeAllViews();
				// Add info values into list

				infoSectionContainer.setVisibility(View.VISIBLE);
				for (int i = 0; i < profileData.getSections().size(); i++) {
					infoSectionContainer.addView(prepareInfoSectionView(infoSectionContainer, profileData.getSections().get(i)));
					line.invalidate();
				}
				line.setVisibility(View.VISIBLE);

				// For setting scroll top

				Handler handler = new Handler();
				// Runs 300 ms later, after the new rows have been added. It makes the section
				// container focusable in touch mode and gives it focus.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						infoSectionContainer.setFocusableInTouchMode(true);
						infoSectionContainer.requestFocus();
					}
				}, 300);

			} else {
				infoSectionContainer.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Inflates one section card and fills it according to the section's klass. A null section or a
	 * blank klass still returns an empty card, which the caller adds. Any klass other than
	 * vehicle, preferences included, also goes through the value-row loop below.
	 */
	private View prepareInfoSectionView(LinearLayout infoSectionContainer, ProfileInfoSection profileInfoSection) {
		LinearLayout sectionView = (LinearLayout) getLayoutInflater().inflate(R.layout.profile_info_section_layout,
				infoSectionContainer, false);
		if (profileInfoSection != null && !Utils.isNullOrWhiteSpace(profileInfoSection.getKlass())) {

			// Set Icon

			RydeTextView iconLeftView = (RydeTextView) sectionView.findViewById(R.id.iconLeft);
			RydeTextView iconRightView = (RydeTextView) sectionView.findViewById(R.id.iconRight);
			RydeTextView txtRight = (RydeTextView) sectionView.findViewById(R.id.txtRight);
			RydeTextView title = (RydeTextView) sectionView.findViewById(R.id.txtTitle);
			title.setTextColor(getResources().getColor(R.color.light_grey_color));
			LinearLayout infoSection = (LinearLayout) sectionView.findViewById(R.id.infoListContainer);
			if (!Utils.isNullOrWhiteSpace(profileInfoSection.getTitle())) {
				title.setText(profileInfoSection.getTitle());
				if (!Utils.isNullOrWhiteSpace(profileInfoSection.getIcon())) {
					iconLeftView.setText(profileInfoSection.getIcon());
				}
			} else {
				iconLeftView.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
			}
			// The preference builder clears infoSection first. Rows added afterwards by the value
			// loop are appended after the chips.
			if (profileInfoSection.getKlass().equalsIgnoreCase("preferences")) {
				preparePreferenceSelectionView(infoSection, profileInfoSection);
			}

			if (profileInfoSection.getKlass().equalsIgnoreCase("vehicle")) {
				// Looked up in the activity layout, not in the inflated card, so every vehicle
				// section drives the same car list view.
				carListView = (RecyclerView) findViewById(R.id.carListView);
				LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,
						false);
				carListView.setLayoutManager(layoutManager);

				txtRight.setVisibility(View.VISIBLE);
				txtRight.setText("Add Car");
				txtRight.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						openAddCarActivity();
					}
				});

				// With no vehicles the list is hidden, but the "Add Car" action stays available.
				if (profileInfoSection.getVehicleList() != null && profileInfoSection.getVehicleList().size() > 0) {

					carListAdapter = new CarListAdapter(EditProfileActivity.this, profileInfoSection.getVehicleList(), true);
					carListView.setAdapter(carListAdapter);
					carListView.setVisibility(View.VISIBLE);
				} else {
					carListView.setVisibility(View.GONE);
				}
			} else {

				// Sections without values get no rows, and their verified icon is not shown
				// either.
				if (profileInfoSection.getValues() != null && profileInfoSection.getValues().size() > 0) {

					// Add info values into list

					if (profileInfoSection.getKlass().equalsIgnoreCase("verified_profile")) {
						// profileScreenData is already set here because dataReceived stores it
						// before populating.
						if (profileScreenData.getUser().isVerified()) {
							iconRightView.setText(R.string.icon_verified);
							iconRightView.setTextColor(getResources().getColor(R.color.green_background));
						} else {
							iconRightView.setText(R.string.icon_unverified);
							iconRightView.setTextColor(getResources().getColor(R.color.star_red));
						}
						iconRightView.setVisibility(View.VISIBLE);

					}

					for (int i = 0; i < profileInfoSection.getValues().size(); i++) {

						InfoValue valueObj = profileInfoSection.getValues().get(i);

						if (!Utils.isNullOrWhiteSpace(valueObj.getKlass())) {

							if (valueObj.getKlass().equalsIgnoreCase("radio")) {
								// A radio row needs at least two options. Only the first two are
								// ever shown or submitted.
								if (valueObj.getValueList() != null && valueObj.getValueList().size() > 1) {
									prepareRadioView(infoSection, valueObj);
								}

							} else if (valueObj.getKlass().equalsIgnoreCase("date_picker")) {
								prepareDatePickerView(infoSection, valueObj);
							} else if (valueObj.getKlass().equalsIgnoreCase("fb_connect")) {
								prepareFbConnectView(infoSection, valueObj);
							} else if (valueObj.getKlass().equalsIgnoreCase("text")) {

								// A single layout serves both the plain text field and the email
								// spinner. One of the two is hidden depending on the key.
								LinearLayout editTextlayout = (LinearLayout) getLayoutInflater().inflate(
										R.layout.text_input_layout, sectionView, false);
								TextInputLayout txtInputLayout = (TextInputLayout) editTextlayout
										.findViewById(R.id.txtInputLayout);
								Spinner emailSpinner = (Spinner) editTextlayout.findViewById(R.id.emailSpinner);

								emailSpinner.setVisibility(View.GONE);
								txtInputLayout.setVisibility(View.VISIBLE);

								// In the verified_profile section the email value is chosen from
								// the device's accounts instead of being typed.
								if (profileInfoSection.getKlass().equalsIgnoreCase("verified_profile")
										&& valueObj.getKey().equalsIgnoreCase("email")) {
									txtInputLayout.setVisibility(View.GONE);
									emailSpinner.setVisibility(View.VISIBLE);
									ArrayList<String> emails = Utils.getDeviceEmails(this);

									if (emails == null) {
										emails = new ArrayList<String>();
									}
									// A current address containing "@" is moved to the top so it
									// is the default selection. For example, device emails [a@x,
									// b@x] with current b@x and a non-mandatory field give [b@x,
									// a@x, Skip for now]. The order of the entries below the top
									// one follows the HashSet, not the device.
									if (!Utils.isNullOrWhiteSpace(valueObj.getValue()) && valueObj.getValue().contains("@")) {
										removeDuplicatesAndSetTop(emails, valueObj.getValue());
										if (!valueObj.isMandatory()) {
											emails.add(emails.size(), SKIP_EMAIL_LABEL);
										}
									} else {
										// With no usable current value, a non-mandatory field puts
										// the skip label first, so the default clears the email.
										// For example [a@x] becomes [Skip for now, a@x]; an empty
										// list becomes just [Skip for now].
										removeDuplicatesAndSetTop(emails, null);
										if (emails.size() > 0 && !valueObj.isMandatory()) {
											emails.add(emails.size(), SKIP_EMAIL_LABEL);
										}
										if (!valueObj.isMandatory()) {
											removeDuplicatesAndSetTop(emails, SKIP_EMAIL_LABEL);
										}
									}

									// The spinner is shown only when there is a real choice: two
									// or more entries, or a mandatory field with at least one. A
									// lone skip label therefore hides the row.
									if (emails != null
											&& (emails.size() > 1 || (valueObj.isMandatory() && emails.size() > 0))) {
										ArrayAdapter<String> adap = new ArrayAdapter<String>(this, R.layout.spinner_item,
												emails.toArray(new String[0]));
										adap.setDropDownViewResource(R.layout.spinner_list_item);
										emailSpinner.setAdapter(adap);
										final ArrayList<String> tempList = emails;
										final InfoValue tempInfo = valueObj;
										emailSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

											@Override
											public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
												// arg2 is the selected position in tempList. The
												// skip label, or any entry without "@", sets the
												// value to null.
												if ((!tempInfo.isMandatory() && SKIP_EMAIL_LABEL.equals(tempList.get(arg2)))) {
													tempInfo.setValue(null);
													return;
												}

												if (!Utils.isNullOrWhiteSpace(tempList.get(arg2))
														&& tempList.get(arg2).contains("@")) {
													tempInfo.setValue(tempList.get(arg2));
												} else {
													tempInfo.setValue(null);
												}

											}

											@Override
											public void onNothingSelected(AdapterView<?> arg0) {

											}
										});
									} else {
										emailSpinner.setVisibility(View.GONE);
										// Nothing to choose from: the email row is not shown
										continue;
									}

								} else {
									// The hint uses the placeholder when present and falls back to
									// the title.
									if (!Utils.isNullOrWhiteSpace(valueObj.getPlaceHolder())) {
										txtInputLayout.setHint(valueObj.getPlaceHolder());
									} else {
										txtInputLayout.setHint(valueObj.getTitle());

									}

									txtInputLayout.invalidate();

									RydeEditText edtValue = (RydeEditText) editTextlayout.findViewById(R.id.edtValue);
									if (!Utils.isNullOrWhiteSpace(valueObj.getValue())) {
										edtValue.setText(valueObj.getValue());
									}
									if (valueObj.isEditable()) {

										// setFilters replaces any existing filters. Names are
										// capped at 25 characters; phone numbers get numeric input
										// and a 10-character cap.
										if (valueObj.getKey().equalsIgnoreCase("name")) {
											InputFilter[] FilterArray = new InputFilter[1];
											FilterArray[0] = new InputFilter.LengthFilter(25);
											edtValue.setFilters(FilterArray);
											edtValue.setInputType(InputType.TYPE_CLASS_TEXT);
										} else if (valueObj.getKey().equalsIgnoreCase("phone_number")) {
											edtValue.setInputType(InputType.TYPE_CLASS_NUMBER);
											InputFilter[] FilterArray = new InputFilter[1];
											FilterArray[0] = new InputFilter.LengthFilter(10);
											edtValue.setFilters(FilterArray);
											Dump.i(tag, "Phone Number key found : " + valueObj.getValue());
										}
										edtValue.setEnabled(true);
										// Each edit is written back to valueObj, which is what
										// prepareUserData and getEnteredPhoneNumber read.
										edtValue.addTextChangedListener(new AddTextWatcherChangeListnere(valueObj, txtInputLayout));

									} else {
										// A disabled field is never written back, and
										// prepareUserData skips non-editable values anyway.
										edtValue.setEnabled(false);
									}

								}
								infoSection.addView(editTextlayout);
							}

						}
					}

				}

			}

		}
		return sectionView;
	}

	/**
	 * Binds two RadioButtons to the first two options of valueObj. A check event sets both
	 * selected flags, so at most one option is selected in the model. The initial state comes from
	 * those flags, with the first option winning if both are set.
	 */
	private void prepareRadioView(LinearLayout infoSection, final InfoValue valueObj) {
		if (valueObj.getKlass().equalsIgnoreCase("radio") && valueObj.getValueList() != null
				&& valueObj.getValueList().size() > 1) {
			LinearLayout radioLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.radio_input_layout, infoSection,
					false);
			RydeTextView radioTitle = (RydeTextView) radioLayout.findViewById(R.id.txtTitle);
			radioTitle.setText(valueObj.getTitle());
			OnCheckedChangeListener radioChangeListener = new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unchecked events are ignored. Only the checked button updates the flags, for
					// both options at once.
					switch (buttonView.getId()) {
					case R.id.btnRadio1:
						if (isChecked) {
							((RadioButton) buttonView).setChecked(true);
							valueObj.getValueList().get(0).setSelected(true);
							valueObj.getValueList().get(1).setSelected(false);
						}

						break;

					case R.id.btnRadio2:
						if (isChecked) {
							((RadioButton) buttonView).setChecked(true);
							valueObj.getValueList().get(0).setSelected(false);
							valueObj.getValueList().get(1).setSelected(true);
						}
						break;
					}
				}
			};
			RadioButton btnRadio1 = (RadioButton) radioLayout.findViewById(R.id.btnRadio1);
			RadioButton btnRadio2 = (RadioButton) radioLayout.findViewById(R.id.btnRadio2);
			// If neither option is selected, both buttons start unchecked, and prepareUserData
			// will ask the user to choose one.
			if (valueObj.getValueList().get(0).isSelected()) {
				btnRadio1.setChecked(true);
			} else if (valueObj.getValueList().get(1).isSelected()) {
				btnRadio2.setChecked(true);
			}
			if (valueObj.isEditable()) {

				// The listener is attached after the initial setChecked, so restoring the saved
				// choice does not run it.
				btnRadio1.setOnCheckedChangeListener(radioChangeListener);
				btnRadio2.setOnCheckedChangeListener(radioChangeListener);
			} else {
				btnRadio1.setClickable(false);
				btnRadio2.setClickable(false);
				btnRadio1.setEnabled(false);
				btnRadio2.setEnabled(false);
			}
			btnRadio1.setText(valueObj.getValueList().get(0).getTitle());
			btnRadio2.setText(valueObj.getValueList().get(1).getTitle());
			infoSection.addView(radioLayout);

		}

	}

	/**
	 * A selected value means the account is already connected: the row shows the user's image and
	 * name with a disconnect button. Otherwise it shows the connect icon, and onClick turns a tap
	 * on that icon into a click on the LoginButton.
	 */
	private void prepareFbConnectView(LinearLayout infoSection, InfoValue valueObj) {
		LinearLayout fbConnectLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.fb_connect_layout, infoSection,
				false);

		RydeTextView fbConnectTitle = (RydeTextView) fbConnectLayout.findViewById(R.id.txtTitle);
		ImageView fbConnectIcon = (ImageView) fbConnectLayout.findViewById(R.id.btnFbConnect);
		RelativeLayout fbInfoView = (RelativeLayout) fbConnectLayout.findViewById(R.id.fbInfoView);
		if (!Utils.isNullOrWhiteSpace(valueObj.getTitle())) {
			fbConnectTitle.setVisibility(View.VISIBLE);
			fbConnectTitle.setText(valueObj.getTitle());
		} else {
			fbConnectTitle.setVisibility(View.GONE);
		}
		if (valueObj.isSelected()) {
			fbInfoView.setVisibility(View.VISIBLE);
			fbConnectIcon.setVisibility(View.GONE);
			CircleImageView fbImageView = (CircleImageView) fbConnectLayout.findViewById(R.id.profileImage);
			RydeTextView fbUserName = (RydeTextView) fbConnectLayout.findViewById(R.id.txtName);
			RelativeLayout disconnectBtn = (RelativeLayout) fbConnectLayout.findViewById(R.id.btnDisconnect);
			disconnectBtn.setOnClickListener(this);
			if (profileScreenData != null && profileScreenData.getUser() != null) {
				Utils.getImageLoader(getApplicationContext()).displayImage(profileScreenData.getUser().getImageBig(),
						fbImageView, getImageOptions(profileScreenData));
				fbUserName.setText(profileScreenData.getUser().getName());
			}

		} else {
			fbInfoView.setVisibility(View.GONE);
			fbConnectIcon.setVisibility(View.VISIBLE);
			fbLoginButton = (LoginButton) fbConnectLayout.findViewById(R.id.fbLoginBtn);
			fbLoginButton.setReadPermissions(Utils.getFacebookPermissions(this));
			// A new CallbackManager is created each time an unconnected row is built.
			// onActivityResult forwards results to the most recent one.
			callbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
			fbConnectIcon.setOnClickListener(this);
		}

		infoSection.addView(fbConnectLayout);

	}

	/**
	 * Only success acts: it imports the Facebook data. Cancel does nothing, and an error shows its
	 * message.
	 */
	FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {

		@Override
		public void onSuccess(LoginResult loginResult) {
			executeFacebookLoginQuery();
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(FacebookException error) {
			Utils.showErrorMessage(EditProfileActivity.this, "Facebook Error : " + error.getMessage());

		}
	};

	/**
	 * Sends the current Facebook access token as a facebook_import payload to the connect URL. It
	 * depends on the SDK having stored that token by the time onSuccess runs.
	 */
	final void executeFacebookLoginQuery() {
		Dump.i(tag, "executeFacebookLoginQuery");
		showProgressNonCancelableDialog("Loading...");
		new JsonLoginDataParser().importSocialData(this, this, this, QueryBuilder.getFbConnectUrl(),
				QueryBuilder.getSocialImportPayload("facebook_import", AccessToken.getCurrentAccessToken()
						.getToken()));
	}

	@Override
	public void dataReceived(ErrorData error, UserData userData) {
		dismissDialog();
		if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage())) {
			Utils.showErrorMessage(EditProfileActivity.this, error.getMessage());
		} else {
			if (userData != null && userData != null) {
				if (Utils.isValidUser(userData)) {
					UserData mUserData = StorageManager.getUserData();
					if (mUserData.getId().equals(userData.getId())) {
						StorageManager.setUserData(userData);
					}
				}
				Analytics.sendEvent(this, new JSONObject(), 0, "profile_edit_usage_completed");
				setResult(203);
				finish();
			}
		}

	}

	/**
	 * Reuses the text row layout with a calendar icon. The field is not focusable, so a tap opens
	 * the date dialog instead of the keyboard. The dialog sets the text and the watcher copies it
	 * into valueObj. It is given no input layout, so no mandatory error is shown here.
	 */
	private void prepareDatePickerView(LinearLayout infoSection, InfoValue valueObj) {

		LinearLayout editTextlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.text_input_layout, infoSection,
				false);
		TextInputLayout txtInputLayout = (TextInputLayout) editTextlayout.findViewById(R.id.txtInputLayout);
		Spinner emailSpinner = (Spinner) editTextlayout.findViewById(R.id.emailSpinner);
		RydeTextView calenderIcon = (RydeTextView) editTextlayout.findViewById(R.id.rightIcon);
		calenderIcon.setVisibility(View.VISIBLE);
		emailSpinner.setVisibility(View.GONE);
		txtInputLayout.setVisibility(View.VISIBLE);
		if (!Utils.isNullOrWhiteSpace(valueObj.getPlaceHolder())) {
			txtInputLayout.setHint(valueObj.getPlaceHolder());
		} else {
			txtInputLayout.setHint(valueObj.getTitle());
		}

		txtInputLayout.invalidate();

		RydeEditText edtValue = (RydeEditText) editTextlayout.findViewById(R.id.edtValue);
		edtValue.setFocusable(false);

		if (!Utils.isNullOrWhiteSpace(valueObj.getValue())) {
			edtValue.setText(valueObj.getValue());
		}

		if (valueObj.isEditable()) {
			edtValue.setEnabled(true);
			edtValue.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openDatePickerDialog((RydeEditText) arg0);

				}
			});
			edtValue.addTextChangedListener(new AddTextWatcherChangeListnere(valueObj, null));
		} else {
			edtValue.setEnabled(false);
		}

		infoSection.addView(editTextlayout);

	}

	/**
	 * This method will open date picker dialog for date of birth.
	 * 
	 * @param editText
	 */
	public void openDatePickerDialog(final RydeEditText editText) {
		// An empty field starts the picker at today minus the configured minimum age, or 18 years
		// when none is configured. Otherwise the field is parsed as "dd MMM yyyy"; if parsing
		// fails the picker starts at today.
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		if (editText.getText() == null || editText.getText().toString().equalsIgnoreCase("")) {

			if (StorageManager.getConfigurationSetting() != null && StorageManager.getConfigurationSetting().getUserMinAge() > 0) {
				cal.add(Calendar.YEAR, -StorageManager.getConfigurationSetting().getUserMinAge());

			} else {
				cal.add(Calendar.YEAR, -18);

			}
		} else {
			try {
				SimpleDateFormat simpleDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
				cal.setTime(simpleDate.parse(editText.getText().toString().trim()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog = new DatePickerDialog(this, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The text is written as day, short month name and year separated by spaces, with
				// no zero padding. That is the form the parse above reads back.
				String monthShortName = Utils.getShortMonthName(monthOfYear);
				editText.setText(dayOfMonth + " " + monthShortName + " " + year);
			}

		}, year, month, day);

		// Utils.getMaxDateForDOB caps the latest date the picker allows.
		long maxDate = Utils.getMaxDateForDOB();
		dialog.getDatePicker().setMaxDate(maxDate);
		dialog.show();

	}

	/**
	 * Goes through a HashSet, so duplicates are dropped but the original order is lost. topItem is
	 * removed and then put at index 0. For example ["b","a","b"] with topItem "a" becomes
	 * ["a","b"]. A null topItem only removes duplicates.
	 */
	private void removeDuplicatesAndSetTop(ArrayList<String> emails, String topItem) {
		Set<String> res = new HashSet<String>();
		res.addAll(emails);
		res.remove(topItem);
		emails.clear();
		emails.addAll(res);
		if (topItem != null) {
			emails.add(0, topItem);
		}

	}

	/**
	 * This method will prepare preferences data
	 * 
	 * @param layout
	 * @param profileInfoSection
	 */
	final void preparePreferenceSelectionView(final LinearLayout layout, final ProfileInfoSection profileInfoSection) {

		// Single-select chips. A click clears every flag, marks the clicked value and then
		// rebuilds all chips from the flags, so the layout is redrawn by this same method.
		if (profileInfoSection != null && profileInfoSection.getValues() != null && profileInfoSection.getValues().size() > 0) {

			layout.removeAllViews();
			for (int i = 0; i < profileInfoSection.getValues().size(); i++) {
				final InfoValue valueObj = profileInfoSection.getValues().get(i);

				LinearLayout preferenceLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.preference_input_layout,
						layout, false);

				RelativeLayout radioView = (RelativeLayout) preferenceLayout.findViewById(R.id.radioView);
				RydeTextView radioIconView = (RydeTextView) preferenceLayout.findViewById(R.id.radioIcon);

				if (valueObj.isSelected()) {
					((GradientDrawable) radioView.getBackground()).setColor(getResources().getColor(R.color.light_grey_color));
					radioIconView.setTextColor(getResources().getColor(R.color.white));
				} else {
					((GradientDrawable) radioView.getBackground()).setColor(getResources().getColor(R.color.disabled_radio));
					radioIconView.setTextColor(getResources().getColor(R.color.medium_grey_color));
				}
				radioIconView.setText(valueObj.getIcon());

				RydeTextView titleView = (RydeTextView) preferenceLayout.findViewById(R.id.txtTitle);
				titleView.setText(valueObj.getTitle());

				radioView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (profileInfoSection != null && profileInfoSection.getValues() != null
								&& profileInfoSection.getValues().size() > 0) {

							resetAllradioOptions(profileInfoSection);
							valueObj.setSelected(true);
							preparePreferenceSelectionView(layout, profileInfoSection);
						}

					}
				});
				// Orientation is set on every pass; the chips lie side by side.
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(preferenceLayout);
			}

		}

	}

	/**
	 * This method will display image in profile card.
	 * 
	 * @param bitmap
	 */
	private void displayProfileImage(Bitmap bitmap) {
		// Only updates the preview and sets the flag. Uploading waits for a save, which reads
		// selectedImageFile.
		profileImageView.setVisibility(View.VISIBLE);
		profileImageView.setImageBitmap(bitmap);
		imageChanged = true;

	}

	/**
	 * Set all seleted false for radio selection options
	 * 
	 * @param profileInfoSection
	 */
	final void resetAllradioOptions(ProfileInfoSection profileInfoSection) {
		// Clears the selected flag on every value. getValues() must not be null here; the click
		// handler checks it before calling.
		if (profileInfoSection != null && profileInfoSection.getValues().size() > 0) {
			for (int i = 0; i < profileInfoSection.getValues().size(); i++) {
				profileInfoSection.getValues().get(i).setSelected(false);
			}
		}

	}

	final void openAddCarActivity() {
		Intent intent = new Intent(EditProfileActivity.this, AddCarActivity.class);
		// Its result (201) is matched in onActivityResult; request code 100 is the verification
		// screen's.
		startActivityForResult(intent, 101);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btnSubmit:
			UserData mUserData = StorageManager.getUserData();
			if (profileScreenData != null && profileScreenData.getUser() != null) {
				String phoneNumber = getEnteredPhoneNumber();
				if (!Utils.isNullOrWhiteSpace(phoneNumber)
						&& phoneNumber.trim().length() >= 10) {

					if (phoneNumber.trim().startsWith("0")) {
						Utils.showErrorMessage(this, "Mobile number should not start with 0.");
						break;
					}
					if (mUserData != null && mUserData.getHasWallet()
							&& !phoneNumber.equals(mUserData.getPhoneNumber())) {
						showAlertDialogForWalletDelink();
						break;
					} else {
						executeSaveProfileQuery();
					}
				} else {
					Utils.showErrorMessage(this, getResources().getString(R.string.verification_number_validation_message));

				}
			}

			break;

		// Forwards the click to the LoginButton. It is null when the Facebook row was built in the
		// connected state.
		case R.id.btnFbConnect:
			if (fbLoginButton != null)
				fbLoginButton.performClick();
			break;

		case R.id.editProfileImageView:
			selectImage();
			break;

		default:
			break;
		}
	}

	/**
	 * Validates user input before saving.
	 * 
	 * @return always true
	 */
	private boolean isValidUserData() {
		return true;
	}

	/**
	 * Returns the phone number from the form fields, or the user's number if there is no such
	 * field.
	 */
	private String getEnteredPhoneNumber() {
		// Returns the first value whose key is phone_number, checking sections in order, even if
		// that value is null. The user's stored number is used only when no such key exists.
		// profileScreenData must be non-null; onClick checks that.
		if (profileScreenData.getSections() != null) {
			for (int i = 0; i < profileScreenData.getSections().size(); i++) {
				ArrayList<InfoValue> values = profileScreenData.getSections().get(i).getValues();
				if (values == null) {
					continue;
				}
				for (int k = 0; k < values.size(); k++) {
					if ("phone_number".equalsIgnoreCase(values.get(k).getKey())) {
						return values.get(k).getValue();
					}
				}
			}
		}
		return profileScreenData.getUser().getPhoneNumber();
	}

	/**
	 * This method will prepare data to send on server.
	 * 
	 * @param imageName uploaded picture name, or null
	 * @return values to post, or null if data is missing or invalid
	 */
	final JSONObject prepareUserData(String imageName) {
		// Collects only editable values. A radio row contributes the selected option's value, and
		// no selection aborts with a prompt. A preferences section contributes only selected
		// values. Any other value aborts when mandatory and blank. A returned null means the
		// caller must dismiss its progress dialog.
		JSONObject userData = null;
		if (profileScreenData != null && profileScreenData.getSections() != null) {

			userData = new JSONObject();
			try {
				for (int i = 0; i < profileScreenData.getSections().size(); i++) {

					ProfileInfoSection profileInfoSection = profileScreenData.getSections().get(i);
					ArrayList<InfoValue> valueList = profileInfoSection.getValues();

					if (valueList != null) {
						for (int k = 0; k < valueList.size(); k++) {
							InfoValue valueObj = valueList.get(k);
							if (valueObj.isEditable() && valueList != null && valueList.size() > 0) {

								if (valueObj.getKlass() != null && valueObj.getKlass().equalsIgnoreCase("radio")) {
									if (valueObj.getValueList() != null && valueObj.getValueList().size() > 1) {
										Dump.i(
												tag,
												"inside radio section" + valueObj.getValueList().get(0).isSelected() + "  "
														+ valueObj.getValueList().get(1).isSelected());
										if (valueObj.getValueList().get(0).isSelected()) {
											// The posted value comes from the selected option, not
											// from valueObj itself, under valueObj's key.
											userData.put(valueObj.getKey(), valueObj.getValueList().get(0).getValue());
										} else if (valueObj.getValueList().get(1).isSelected()) {
											userData.put(valueObj.getKey(), valueObj.getValueList().get(1).getValue());
										} else {
											Utils.showErrorMessage(this, "Please select " + valueObj.getTitle());
											return null;
										}
									}

								} else if (profileInfoSection.getKlass() != null
										&& profileInfoSection.getKlass().equalsIgnoreCase("preferences")) {
									if (valueObj.isSelected()) {
										userData.put(valueObj.getKey(), valueObj.getValue());
									}

								} else {
									if (valueObj.isMandatory() && Utils.isNullOrWhiteSpace(valueObj.getValue())) {
										Utils.showErrorMessage(this, "Please enter " + valueObj.getTitle());
										return null;
									}
									// With org.json, putting a null value removes the key, so a
									// cleared optional field is left out of the payload.
									userData.put(valueObj.getKey(), valueObj.getValue());
								}

							}

						}
					}
				}
				// The uploaded name is posted under the key picture. Without an upload the picture
				// is left untouched.
				if (imageName != null) {
					userData.put("picture", imageName);
				}
			} catch (Exception e) {
				// A JSON failure is only printed. The object built so far is still returned and
				// posted.
				e.printStackTrace();
			}
		}
		if (userData != null) {
			Dump.i(tag, "PostValues : " + userData.toString());
		}
		return userData;
	}

	/**
	 * Execute update profile api.
	 */
	final void executeSaveProfileQuery() {

		// With a new picture the upload runs first, and its returned name goes into the payload; a
		// failed upload only dismisses the progress dialog. Without a picture the network is
		// checked first, and going offline replaces the form with the no-internet view.
		if (isValidUserData()) {
			showProgressDialog();
			// The upload branch checks no network before starting.
			if (selectedImageFile != null) {
				AWSImageUploader imageUploader = new AWSImageUploader(this);
				imageUploader.uploadImage(selectedImageFile, new AWSImageUploader.ImageUploadListener() {

					@Override
					public void onImageUploadComplete(String imageName) {
						JSONObject postValues = prepareUserData(imageName);
						if (postValues != null) {
							new JsonProfileScreenDataParser().updateProfileData(EditProfileActivity.this, EditProfileActivity.this,
									EditProfileActivity.this,
									QueryBuilder.getUpdateProfileApiUrl(StorageManager.getUserData().getId()),
									QueryBuilder.getUpdateUserPayload(postValues),
									JsonProfileScreenDataParser.QUERY_TYPE.UPDATE_USER);
						} else {
							dismissDialog();
						}

					}

					@Override
					public void onImageUploadFailed() {
						dismissDialog();

					}

				});
			} else {

				if (Utils.isNetworkAvailable(getApplicationContext())) {
					// Passing null leaves the picture key out of the payload.
					JSONObject postValues = prepareUserData(null);
					if (postValues != null) {
						new JsonProfileScreenDataParser().updateProfileData(EditProfileActivity.this, EditProfileActivity.this,
								EditProfileActivity.this,
								QueryBuilder.getUpdateProfileApiUrl(StorageManager.getUserData().getId()),
								QueryBuilder.getUpdateUserPayload(postValues),
								JsonProfileScreenDataParser.QUERY_TYPE.UPDATE_USER);
					} else {
						dismissDialog();
					}
				} else {
					showNoInternetConnection();
				}
			}

		}

	}

	/**
	 * Method to show Image picker dialog for display add profile image
	 */
	private void selectImage() {
		// The dialog items are matched by their text, so a label change must be made in both
		// places. The camera path needs mounted external storage and records the target file in
		// imageUri for onActivityResult.
		final CharSequence[] items = { "Take Photo", "Choose from Library", "Cancel" };
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				if (items[i].equals("Take Photo")) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						try {
							File f = (ImageUtils.createTemporaryFile("picture", ".jpg"));
							imageUri = Uri.fromFile(f);
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							// Asks the camera to shoot in portrait orientation.
							intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

							startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
						} catch (Exception e) {
							Log.d(tag, "Cannot access Media.", e);
							Toast.makeText(EditProfileActivity.this, "Cannot access Media. Please use Gallery.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(EditProfileActivity.this, "Cannot access Media. Please use Gallery.", Toast.LENGTH_SHORT)
								.show();
					}

				} else if (items[i].equals("Choose from Library")) {

					try {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_PICK);
						// When no app can handle the pick intent, nothing is started and no
						// message is shown.
						if (intent.resolveActivity(getPackageManager()) != null) {
							startActivityForResult(intent, REQUEST_PICK_IMAGE);
						}
					} catch (Exception e) {
						Toast.makeText(EditProfileActivity.this, "Choose an Application", Toast.LENGTH_SHORT).show();

					}

				} else if (items[i].equals("Cancel")) {
					dialog.dismiss();

				}
			}
		});
		builder.show();
	}

	/**
	 * 
	 * Show no internet screen..
	 * 
	 */
	public void showNoInternetConnection() {
		dismissDialog();
		// Hides the form so only the no-internet view is visible.
		profileLayout.setVisibility(View.GONE);
		negativeScenarioView.setNoInternetView();
		negativeScenarioView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches the edit profile screen data.
	 */
	@Override
	public void executeQuery() {
		// Hides the form and shows progress until dataReceived runs. The query uses the stored
		// user's id, so a user must already be stored. It is called from initView and again on
		// result 202.
		profileLayout.setVisibility(View.GONE);
		showProgressDialog();

		if (Utils.isNetworkAvailable(EditProfileActivity.this)) {
			String profileScreenQuery = QueryBuilder.getEditProfileScreenQuery(StorageManager.getUserData().getId());
			new JsonProfileScreenDataParser().getProfileScreenData(EditProfileActivity.this, EditProfileActivity.this,
					profileScreenQuery);
		} else {
			showNoInternetConnection();
		}
	}

	/**
	 * Show no result found screen
	 * 
	 */
	public void showNoResultFound() {
		dismissDialog();
		// Shown both for a server error and for a null response.
		profileLayout.setVisibility(View.GONE);
		negativeScenarioView.setNoResultFoundView();
		negativeScenarioView.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds one EditText to one InfoValue: every change is copied into the value. When an input
	 * layout is given, a blank mandatory value shows "Enter <title>", and any other text clears
	 * the error.
	 */
	private class AddTextWatcherChangeListnere implements TextWatcher {
		private InfoValue valueObj;
		private TextInputLayout inputLayout;

		public AddTextWatcherChangeListnere(InfoValue valueObj, TextInputLayout inputLayout) {
			super();
			this.valueObj = valueObj;
			this.inputLayout = inputLayout;
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Written before validation, so even a blank entry replaces the previous value.
			valueObj.setValue(s.toString());
			if (inputLayout != null) {
				if (s == null || Utils.isNullOrWhiteSpace(s.toString())) {
					if (valueObj.isMandatory()) {
						inputLayout.setErrorEnabled(true);
						inputLayout.setError("Enter " + valueObj.getTitle());
					} else {
						inputLayout.setErrorEnabled(false);
					}

				} else {
					inputLayout.setErrorEnabled(false);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

	}

	/**
	 * Uses the same placeholder for an empty URI and while loading, with disk caching only. A
	 * female gender switches to the female placeholder. The user must be non-null, which both
	 * callers check first.
	 */
	public DisplayImageOptions getImageOptions(ProfileScreenData profileScreenData) {

		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.search_placeholder)
				.showImageOnLoading(R.drawable.search_placeholder).cacheInMemory(false).cacheOnDisk(true).build();

		String gender = profileScreenData.getUser().getGender();

		Dump.i(tag, "gender " + gender);

		if (!Utils.isNullOrWhiteSpace(gender) && gender.equalsIgnoreCase("female")) {
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.search_placeholder_female)
					.showImageOnLoading(R.drawable.search_placeholder_female).cacheInMemory(false).cacheOnDisk(true).build();
		}

		return options;
	}

	/**
	 * Kept so the buttons can be styled after show().
	 */
	AlertDialog walletDelinkDialog = null;

	/**
	 * CONTINUE saves anyway and CANCEL only dismisses. The buttons are styled after show() because
	 * AlertDialog creates them when it is shown.
	 */
	private void showAlertDialogForWalletDelink() {
		AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
		builder.setTitle(getResources().getString(R.string.delink_wallet_popup_title));
		builder.setMessage(getResources().getString(R.string.delink_wallet_popup_description));

		builder.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				executeSaveProfileQuery();
			}
		});
		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		walletDelinkDialog = builder.create();
		walletDelinkDialog.setCanceledOnTouchOutside(true);
		walletDelinkDialog.setCancelable(true);
		walletDelinkDialog.show();
		Button btn_ok = walletDelinkDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		btn_ok.setTextColor(EditProfileActivity.this.getResources().getColor(R.color.pink));
		btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		Button btn_cancel = walletDelinkDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		btn_cancel.setTextColor(EditProfileActivity.this.getResources().getColor(R.color.dark_grey));
		btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	}
}
