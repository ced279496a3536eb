/*
 * Guides the user through capturing the front and back of a national ID card and then looks up the
 * holder's details. Pictures arrive from NidCaptureXActivity through onActivityResult, or are
 * downloaded with ProfileApi. A downloaded front picture is also run through ML Kit text
 * recognition to read the ID number and date of birth. Every extracted or fetched value is kept in
 * UserDataManager, which onCreate clears first so values from an earlier attempt are not reused.
 * startInfoPage then queries NIDApi, stores the parsed reply and opens ScannedInformationActivity;
 * otherwise it falls back to manual verification, an error alert or skipping registration.
 */
package com.elvalio.itelmobiledialer.bdNIDRegistration;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.UiThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amberit.dialer.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.bdNIDRegistration.data.NIDInfo;
import com.elvalio.itelmobiledialer.bdNIDRegistration.data.PermanentAddress;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanActivity extends AppCompatActivity
{
	private static final String TAG = "ScanActivity";

	/**
	 * When false, startInfoPage skips the NIDApi lookup and goes straight to the summary screen,
	 * which then shows only the number and birth date already stored.
	 */
	boolean isNIDApiAvailable = true;

	/**
	 * Codes 1 and 2 route capture results in onActivityResult, and 102 marks the storage
	 * permission request handled in onRequestPermissionsResult.
	 */
	private static final int REQUEST_FRONT_NID_CAPTURE = 1;
	private static final int REQUEST_BACK_NID_CAPTURE = 2;
	private static final int REQUEST_IMAGE_DOWNLOAD = 102;

	/**
	 * These are boxed and are unboxed in onActivityResult, so they must be set in onCreate before
	 * any result can arrive. Next is enabled only once both are true.
	 */
	Boolean isFront, isBack;
	ImageView frontImageCapture, backImageCapture;
	TextView next, pageNumber, processing;
	public ImageView nidFront, nidBack;
	private ProgressDialog pD;
	public static final String PROCEED_TO_MANUAL_VERIFICATION = "proceed_to_manual_verification";
	/**
	 * Read from the front capture's result extra. When no NID data has been read, it sends
	 * startInfoPage to ProfileActivity instead of showing the input error alert.
	 */
	private boolean proceedForManualVerification = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);

		toolbarSetup(getString(R.string.scan));

		ApiUtil.initiateFileApi();

		next = findViewById(R.id.next);
		pageNumber = findViewById(R.id.page_number);
		processing = findViewById(R.id.processing);

		// Both sides start uncaptured, so enableNextButton runs only after two successful capture
		// results.
		isBack = isFront = false;

		initViews();
		// Clears the stored fields so that hasNIDInformation starts out false.
		resetPreviousData();
	}

	/**
	 * Recognition is asynchronous, and its results are written to UserDataManager rather than
	 * returned. Each value is stored only when NIDDataExtract finds it, so a miss keeps the
	 * previous value. The completion listener closes the recognizer after either success or
	 * failure.
	 */
	public void runTextRecognitionWithMLKit(Bitmap bitmap) {
		try {
			// A rotation of 0 reads the bitmap as decoded, with no turn applied.
			InputImage image = InputImage.fromBitmap(bitmap,0);
			TextRecognizer recognizer = TextRecognition.getClient();
			recognizer.process(image).addOnSuccessListener(new OnSuccessListener<Text>() {
				@Override
				public void onSuccess(Text text) {
					Log.i(TAG, "text.getText() " + text.getText());
					NIDDataExtract extract = new NIDDataExtract();
					String dob = extract.getNIDDateOfBirth(text.getText());
					Log.i(TAG, "dob "+dob);
					// The date is reformatted with Util.getDateFormatForECApi because
					// startInfoPage later sends this stored string to NIDApi together with the
					// number.
					if(dob != null){
						String dateofbirth = Util.getDateFormatForECApi(dob);
						Log.i(TAG, "dateofbirth "+dateofbirth);
						UserDataManager.setUserDOBInString(dateofbirth);
					}

					String nidDigit = extract.getNIDNumber(text.getText());
					Log.i(TAG, "nidDigit "+nidDigit);
					if(nidDigit != null){
						// Only digits are kept, so "1234 567-890" is stored as "1234567890".
						UserDataManager.setNIDDigits(nidDigit.replaceAll("\\D", ""));
					}
				}
			}).addOnCompleteListener(task -> recognizer.close());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void toolbarSetup(String titleText)
	{
		Toolbar toolbar = findViewById(R.id.toolbar);
		ViewGroup viewGroup = toolbar.findViewById(R.id.customToolBar);
		final TextView tvTitle = viewGroup.findViewById(R.id.tvTitle);
		tvTitle.setText(titleText);

		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null)
		{
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
	}

	public void initViews()
	{
		nidFront = findViewById(R.id.ivFront);
		nidBack = findViewById(R.id.ivBack);

		frontImageCapture = findViewById(R.id.frontImageCapture);
		frontImageCapture.setOnClickListener(view -> takeFrontImage());

		backImageCapture = findViewById(R.id.backImageCapture);
		backImageCapture.setOnClickListener(view -> takeBackImage());
	}

	/**
	 * Empty strings make hasNIDInformation report no data, and they overwrite any names or address
	 * left from an earlier lookup.
	 */
	private void resetPreviousData() {
		UserDataManager.setNIDDigits("");
		UserDataManager.setUserDOBInString("");
		UserDataManager.setNIDPermanentAddress("");
		UserDataManager.setNIDApplicantMotherName("");
		UserDataManager.setNIDApplicantFatherName("");
		UserDataManager.setNIDApplicantNameBangla("");
		UserDataManager.setNIDApplicantName("");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returns true for every item, so no other menu handling follows. Up, like the back key,
		// starts StartRegistrationActivity and finishes this screen.
		if (item.getItemId() == android.R.id.home)
		{
			Intent intent = new Intent(ScanActivity.this, StartRegistrationActivity.class);
			startActivity(intent);
			finish();
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back starts StartRegistrationActivity instead of popping the stack, and finish removes
		// this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ScanActivity.this, StartRegistrationActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handler for the Next action. With a stored number and birth date, it shows the processing
	 * text and either queries NIDApi or, when the API is marked unavailable, opens the summary
	 * directly. Without them, a front capture that requested manual verification leads to
	 * ProfileActivity with the flag set. Otherwise the input error alert keeps the user here.
	 */
	public void startInfoPage(View view) {
		if (hasNIDInformation()) {
			showProcessingText();
			if (isNIDApiAvailable) {
				NIDApi.getInstance().getNIDDetailsInfo(UserDataManager.getNIDDigits(), UserDataManager.getUserDOBInString(), new NIDApi.NIDApiListener() {
					@Override
					public void onSuccess(String response) {
						parseData(response);
					}

					@Override
					public void onFailed(String reason) {
						// A failure with no reason still gets a message. The alert's OK leads to
						// gotoNextActivityForFailedReason, which leaves registration.
						if (TextUtils.isEmpty(reason)) {
							reason = "Failed to get NID information. Please try again";
						}
						android.util.Log.i(TAG, "onFailed reason " + reason);
						showAlert(reason);
					}
				});
			}
			else {
				displayScannedInformation();
			}
		}
		else {
			if (proceedForManualVerification) {
				Intent intent = new Intent(ScanActivity.this, ProfileActivity.class);
				intent.putExtra(PROCEED_TO_MANUAL_VERIFICATION, true);
				startActivity(intent);
				finish();
			} else {
				showAlert();
			}
		}
	}

	/**
	 * The reply is nested twice. The top object holds nidInfo as a JSON string, and that string is
	 * parsed again to get its data string, which Gson maps to NIDInfo; for example
	 * {"nidInfo":"{\"data\":{...}}"}. The fetched names, parents and birth date overwrite the
	 * stored values, so the birth date read by OCR is replaced.
	 */
	private void parseData(String response) {
		android.util.Log.i(TAG, "parseData response "+response);
		Gson gson = new GsonBuilder().create();
		JSONObject jSONObject;
		try {
			jSONObject = new JSONObject(response);
			String info = jSONObject.getString("nidInfo");
			android.util.Log.i(TAG, "parseData info "+info);
			JSONObject object = new JSONObject(info);
			String data = object.getString("data");
			android.util.Log.i(TAG, "parseData data "+data);
			NIDInfo nidInfo = gson.fromJson(data, NIDInfo.class);

			android.util.Log.i(TAG, "nidInfo "+nidInfo.toString());
			UserDataManager.setNIDApplicantName(nidInfo.getNameEn());
			UserDataManager.setNIDApplicantNameBangla(nidInfo.getName());
			UserDataManager.setUserDOBInString(nidInfo.getDateOfBirth());
			UserDataManager.setNIDApplicantFatherName(nidInfo.getFather());
			UserDataManager.setNIDApplicantMotherName(nidInfo.getMother());

			String address;
			PermanentAddress permanentAddress = nidInfo.getPermanentAddress();
			// Joins holding, village or road and district with commas, for example "12,Road
			// 5,Sylhet". String concatenation turns a null part into the text "null". When no
			// address is present, an empty string is stored.
			if (permanentAddress != null) {
				address = permanentAddress.getHomeOrHoldingNo()+","+permanentAddress.getAdditionalVillageOrRoad()+","+permanentAddress.getDistrict();
			}
			else {
				address = "";
			}
			UserDataManager.setNIDPermanentAddress(address);

			// Reached only after every field is stored, so the summary screen reads complete
			// values.
			displayScannedInformation();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "Failed to parse data.Please try again", Toast.LENGTH_LONG).show();
			hideProcessingText();
		}
	}

	/**
	 * The summary screen's back handling starts a new ScanActivity, whose onCreate clears the
	 * stored data again.
	 */
	private void displayScannedInformation() {
		Intent intent = new Intent(ScanActivity.this, ScannedInformationActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Storage permission is requested first, then camera. Either refusal shows the denied dialog
	 * with code 0, whose Continue button retries this method. Stored NID data is cleared only
	 * here, before a new front capture, and not for the back.
	 */
	public void takeFrontImage() {
		DangerousPermission.StoragePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
			@Override
			public void onPermissionGranted() {
				DangerousPermission.CameraPermission.getAccess(ScanActivity.this).requestPermission(ScanActivity.this, new AppPermissionListener() {
					@Override
					public void onPermissionGranted() {
						resetPreviousData();
						Intent intent = new Intent(ScanActivity.this, NidCaptureXActivity.class);
						intent.putExtra("title", getString(R.string.front_page));
						startActivityForResult(intent, REQUEST_FRONT_NID_CAPTURE);
					}

					@Override
					public void onPermissionRejected() {
						showPermissionDeniedAlert(0);
					}
				});
			}

			@Override
			public void onPermissionRejected() {
				showPermissionDeniedAlert(0);
			}
		});



	}

	/**
	 * Follows the same chain as the front capture. A camera refusal passes code 1, which retries
	 * the back capture. A storage refusal passes code 2, whose Continue button runs
	 * downloadCurrentNIDPictures.
	 */
	public void takeBackImage() {
		DangerousPermission.StoragePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
			@Override
			public void onPermissionGranted() {
				DangerousPermission.CameraPermission.getAccess(ScanActivity.this).requestPermission(ScanActivity.this, new AppPermissionListener() {
					@Override
					public void onPermissionGranted() {
						Intent intent = new Intent(ScanActivity.this, NidCaptureXActivity.class);
						intent.putExtra("title", getString(R.string.back_page));
						startActivityForResult(intent, REQUEST_BACK_NID_CAPTURE);
					}

					@Override
					public void onPermissionRejected() {
						showPermissionDeniedAlert(1);
					}
				});
			}

			@Override
			public void onPermissionRejected() {
				showPermissionDeniedAlert(2);
			}
		});
	}

	/**
	 * Captured pictures are loaded from the files given by ProfilePicUploadDownloadHelper, not
	 * from the Intent. A cancelled capture restores the placeholder drawable. Next is enabled by
	 * whichever side succeeds second, in either order.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FRONT_NID_CAPTURE) {
			if (resultCode == RESULT_OK) {
				ImageUtil.setImageButDefaultOnException(this,ProfilePicUploadDownloadHelper.getNIDFrontPictureFile(this, null).getAbsolutePath(), nidFront, R.drawable.ic_nid_front_reg);
				if (data != null) {
					// When no data Intent is returned, the earlier flag is kept.
					proceedForManualVerification = data.getBooleanExtra(PROCEED_TO_MANUAL_VERIFICATION, false);
				}
				isFront = true;
				if (isFront && isBack) {
					enableNextButton();
				}
			}
			else {
				nidFront.setImageResource(R.drawable.ic_nid_front_reg);
			}
		}
		if (requestCode == REQUEST_BACK_NID_CAPTURE) {
			if (resultCode == RESULT_OK) {
				ImageUtil.setImageButDefaultOnException(this, ProfilePicUploadDownloadHelper.getNIDBackPictureFile(this, null).getAbsolutePath(), nidBack, R.drawable.ic_nid_back_reg);
				isBack = true;
				if (isFront && isBack) {
					enableNextButton();
				}
			}
			else {
				nidBack.setImageResource(R.drawable.ic_nid_back_reg);
			}
		}
	}

	public void enableNextButton() {
		next.setEnabled(true);
	}

	public void gotoPreviousActivity(View view) {
		Intent intent = new Intent(ScanActivity.this, StartRegistrationActivity.class);
		startActivity(intent);
		finish();
	}

	public void showProcessingText() {
		processing.setVisibility(View.VISIBLE);
	}

	public void hideProcessingText() {
		processing.setVisibility(View.GONE);
	}

	/**
	 * Both values must be non-empty, so a number read without a birth date still counts as
	 * missing.
	 */
	private boolean hasNIDInformation() {
		return UserDataManager.getNIDDigits().length() > 0 && UserDataManager.getUserDOBInString().length() > 0;
	}

	/**
	 * The dialog is built inside Gui.get().run and cannot be cancelled, so only OK closes it,
	 * which leads to gotoNextActivityForFailedReason. No dialog is shown on a finishing activity,
	 * where showing one would fail.
	 */
	@UiThread
	public void showAlert(final String Message) {
		Gui.get().run(() -> {
			AlertDialog.Builder alertDialogBuilder = DialogFactory.getDialogBuilder(ScanActivity.this);
			alertDialogBuilder.setMessage(Message);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(getBaseContext().getResources().getString((R.string.ok)), (di, i) ->
			{
				di.dismiss();
				gotoNextActivityForFailedReason();
			});

			if (!isFinishing()) {
				alertDialogBuilder.create().show();
			}
		});
	}

	/**
	 * Marks NID registration as skipped. If the dialer preparation step is not yet done,
	 * PrepareDialerActivity starts as the root of a new, cleared task. This activity finishes in
	 * both cases.
	 */
	private void gotoNextActivityForFailedReason() {
		PreferenceDataManager.quickPut("nid_registration_skip", true);

		if(!PreferenceDataManager.quickGet("prepare_dialer_activity_done", false))
		{
			Intent intent = new Intent(ScanActivity.this, PrepareDialerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Shown when startInfoPage finds no number or birth date. OK only dismisses the dialog,
	 * leaving the user here to scan again.
	 */
	public void showAlert() {
		AlertDialog.Builder alertDialogBuilder = DialogFactory.getDialogBuilder(ScanActivity.this);
		alertDialogBuilder.setMessage(getBaseContext().getResources().getString(R.string.nid_input_error));
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(getBaseContext().getResources().getString((R.string.ok)), (di, i) -> di.dismiss());
		alertDialogBuilder.create().show();
	}

	/**
	 * currentTask selects what Continue retries: 0 the front capture, 1 the back capture, 2 the
	 * picture download; any other value does nothing. Close finishes this activity, and the dialog
	 * cannot be cancelled.
	 */
	private void showPermissionDeniedAlert(int currentTask) {
		AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(ScanActivity.this);
		dialogBuilder.setTitle(Supplier.getString(R.string.permission_denied_title));
		dialogBuilder.setMessage(Supplier.getString(R.string.permission_denied_description));
		dialogBuilder.setPositiveButton(Supplier.getString(R.string.continue_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(currentTask == 0) {
					takeFrontImage();
				} else if(currentTask == 1) {
					takeBackImage();
				} else if(currentTask == 2) {
					downloadCurrentNIDPictures();
				}
			}
		});
		dialogBuilder.setNegativeButton(Supplier.getString(R.string.close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		dialogBuilder.setCancelable(false);
		dialogBuilder.create().show();
	}

	/**
	 * pD is cleared after dismissal, so a repeated call does nothing. Exceptions thrown while
	 * dismissing are printed and ignored.
	 */
	private void hideProgressDialog() {
		try {
			if(pD !=null) {
				pD.dismiss();
				pD = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Each call replaces pD with a new dialog that is indeterminate and cannot be cancelled; only
	 * hideProgressDialog closes it.
	 */
	private void showProgressDialog(String message) {
		try{
			pD = new ProgressDialog(ScanActivity.this);
			pD.setMessage(message);
			pD.setIndeterminate(true);
			pD.setCancelable(false);
			pD.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * If write permission is already held, the download starts at once. Otherwise read and write
	 * access are requested under code 102, and onRequestPermissionsResult continues the flow.
	 */
	private void downloadCurrentNIDPictures() {
		if (ContextCompat.checkSelfPermission(ScanActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(ScanActivity.this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
					REQUEST_IMAGE_DOWNLOAD);
		}
		else {
			downLoadNidPicture();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Checks the write permission again instead of reading grantResults. If it is refused, the
		// flow ends with no message.
		if (requestCode == REQUEST_IMAGE_DOWNLOAD && ContextCompat.checkSelfPermission(ScanActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			downLoadNidPicture();
		}
	}

	/**
	 * The front download is chained to the back download, and the progress dialog stays open
	 * through both. It closes when the back download finishes or either download fails. A failed
	 * front download stops the chain, so the back is not fetched and Next stays as it was. An
	 * undecodable front file skips display and OCR, but the back is still downloaded.
	 */
	private void downLoadNidPicture() {
		showProgressDialog("Please wait...");
		ProfileApi.downloadNidPicture(ScanActivity.this, null, new FileDownloadListener() {
			@Override
			public void onDownloadFinished(String filePath) {
				android.util.Log.i(TAG, "downloadNidPicture onDownloadFinished file path -> "+filePath);
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				if (bitmap != null) {
					nidFront.setImageBitmap(bitmap);
					runTextRecognitionWithMLKit(bitmap);
				}

				downLoadNidBackPicture();
			}

			@Override
			public void onDownloadError(FileApiError fileApiError) {
				hideProgressDialog();
				android.util.Log.i(TAG, "onDownloadError " + fileApiError.getLocalizedMessage());
			}

			@Override
			public void onDownloadProgress(int i) {
				android.util.Log.i(TAG, "onDownloadProgress >> "+i);
			}
		});
	}

	/**
	 * Next is enabled through Gui.get().run when this download finishes, even if the file cannot
	 * be decoded. A failure only hides the dialog and logs.
	 */
	private void downLoadNidBackPicture() {
		ProfileApi.downloadNidBackPicture(ScanActivity.this, null, new FileDownloadListener() {
			@Override
			public void onDownloadFinished(String filePath) {
				hideProgressDialog();
				android.util.Log.i(TAG, "downLoadNidBackPicture onDownloadFinished file path -> "+filePath);
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				if (bitmap != null)
					nidBack.setImageBitmap(bitmap);
				Gui.get().run(() -> next.setEnabled(true));

			}

			@Override
			public void onDownloadError(FileApiError fileApiError) {
				hideProgressDialog();
				android.util.Log.i(TAG, "onDownloadError " + fileApiError.getLocalizedMessage());
			}

			@Override
			public void onDownloadProgress(int i) {
				android.util.Log.i(TAG, "onDownloadProgress >> "+i);
			}
		});
	}
}
