// Stand-in for the runtime-permission library com.iftalab.runtimepermission, written here from its callers.
// Checks with ContextCompat; asks through a headless fragment added to the calling activity, so no activity has to forward results.
package com.iftalab.runtimepermission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class DangerousPermission {
    private final Context context;
    private final String[] permissions;

    DangerousPermission(Context context, String... permissions) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.permissions = permissions;
    }

    public boolean hasPermission() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(Activity activity, AppPermissionListener listener) {
        if (hasPermission()) {
            if (listener != null) listener.onPermissionGranted();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.listener = listener;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, RequestFragment.TAG + System.nanoTime()).commitAllowingStateLoss();
    }

    /** Like requestPermission, but first shows the explanation when the system advises one. */
    public void requestPermission(Activity activity, AppPermissionListener listener, String explanation) {
        boolean explain = false;
        for (String permission : permissions) {
            explain |= androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (!explain || hasPermission()) {
            requestPermission(activity, listener);
            return;
        }
        new android.app.AlertDialog.Builder(activity)
                .setMessage(explanation)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> requestPermission(activity, listener))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) listener.onPermissionRejected();
                })
                .show();
    }

    /** Headless fragment that asks for the permissions and reports the answer once. */
    public static class RequestFragment extends Fragment {
        static final String TAG = "DangerousPermission";
        private static final int REQUEST_CODE = 4711;
        String[] permissions;
        AppPermissionListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            if (requestCode != REQUEST_CODE) return;
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (listener != null) {
                if (granted) listener.onPermissionGranted();
                else listener.onPermissionRejected();
            }
        }
    }

    public static class StoragePermission extends DangerousPermission {
        private StoragePermission(Context context) {
            super(context, Build.VERSION.SDK_INT >= 33
                    ? new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"}
                    : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }

        public static StoragePermission getAccess(Context context) {
            return new StoragePermission(context);
        }
    }

    public static class PhonePermission extends DangerousPermission {
        private PhonePermission(Context context) {
            super(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        }

        public static PhonePermission getAccess(Context context) {
            return new PhonePermission(context);
        }
    }

    public static class CameraPermission extends DangerousPermission {
        private CameraPermission(Context context) {
            super(context, Manifest.permission.CAMERA);
        }

        public static CameraPermission getAccess(Context context) {
            return new CameraPermission(context);
        }
    }

    public static class MicrophonePermission extends DangerousPermission {
        private MicrophonePermission(Context context) {
            super(context, Manifest.permission.RECORD_AUDIO);
        }

        public static MicrophonePermission getAccess(Context context) {
            return new MicrophonePermission(context);
        }
    }

    public static class ContactsPermission extends DangerousPermission {
        private ContactsPermission(Context context) {
            super(context, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        }

        public static ContactsPermission getAccess(Context context) {
            return new ContactsPermission(context);
        }
    }

    public static class LocationPermission extends DangerousPermission {
        private LocationPermission(Context context) {
            super(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        public static LocationPermission getAccess(Context context) {
            return new LocationPermission(context);
        }
    }
}
