package com.elvalio.itelmobiledialer.signup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.UserDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Requests a virtual number: the holder's details and, for a new number, photos of both sides of
 * an identity document are uploaded through VirtualNumberAPI. Retrieving a number already
 * granted needs no document.
 */
public class VirtualNumberRegistrationActivity extends AppCompatActivity {
    private static final int PICK_FRONT_DOCUMENT = 11;
    private static final int PICK_BACK_DOCUMENT = 12;

    private final EditText[] fields = new EditText[15];
    private String frontDocumentPath;
    private String backDocumentPath;
    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_number_registration);
        setTitle(R.string.virtual_number_title);
        progressBar = findViewById(R.id.progressBar);

        LinearLayout holder = findViewById(R.id.fieldsHolder);
        String[] hints = getResources().getStringArray(R.array.virtual_number_fields);
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new EditText(this);
            fields[i].setHint(hints[i]);
            holder.addView(fields[i], i);
        }

        findViewById(R.id.btnFrontDocument).setOnClickListener(v -> pickDocument(PICK_FRONT_DOCUMENT));
        findViewById(R.id.btnBackDocument).setOnClickListener(v -> pickDocument(PICK_BACK_DOCUMENT));
        findViewById(R.id.btnRetrieve).setOnClickListener(v -> upload(ProfileInfoUpdateActivityBase.VIRTUAL_NUMBER_RETRIEVE_REQUEST));
        findViewById(R.id.btnCreate).setOnClickListener(v -> upload(ProfileInfoUpdateActivityBase.VIRTUAL_NUMBER_CREATE_REQUEST));
    }

    private void pickDocument(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        if (requestCode == PICK_FRONT_DOCUMENT) {
            frontDocumentPath = copyToCache(data.getData(), "virtual_number_front.jpg");
        } else if (requestCode == PICK_BACK_DOCUMENT) {
            backDocumentPath = copyToCache(data.getData(), "virtual_number_back.jpg");
        }
    }

    private String copyToCache(Uri uri, String name) {
        File file = new File(getCacheDir(), name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String field(int index) {
        return fields[index].getText().toString().trim();
    }

    private void upload(int requestType) {
        if (requestType == ProfileInfoUpdateActivityBase.VIRTUAL_NUMBER_CREATE_REQUEST
                && (frontDocumentPath == null || backDocumentPath == null)) {
            Toast.makeText(this, R.string.virtual_number_documents_needed, Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        new VirtualNumberAPI(this).uploadInfos(VirtualNumberAPI.mUploadDownloadFIleUploadUri, field(0),
                UserDataManager.getUserName(), UserDataManager.getUserPassword(), UserDataManager.getDID(),
                UserDataManager.getUserPhoneNo(), field(1), field(2), field(3), field(4), field(5), field(6), field(7),
                String.valueOf(UserDataManager.getUserCountryCode()), field(8), field(9), field(10), field(11), field(12),
                field(13), field(14), frontDocumentPath, backDocumentPath,
                status -> runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    if (status) {
                        finish();
                    } else {
                        Toast.makeText(this, R.string.virtual_number_request_failed, Toast.LENGTH_LONG).show();
                    }
                }),
                (current, total) -> {
                }, String.valueOf(requestType));
    }
}
