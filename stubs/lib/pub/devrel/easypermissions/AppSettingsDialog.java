// Stand-in for EasyPermissions 1.x's AppSettingsDialog (pub.devrel.easypermissions), written from its
// callers in this app.
package pub.devrel.easypermissions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * A dialog that explains that permissions were denied for good and offers the app's settings page,
 * where they can be granted.
 */
public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    /**
     * The title and message here are fixed English text and the builder takes no other, whereas
     * the library's Builder lets callers set both and otherwise takes localised defaults from its
     * string resources.
     */
    private static final String TITLE = "Permissions required";
    private static final String RATIONALE = "This app may not work correctly without the requested permissions."
            + " Open the app settings screen to change them.";

    private final Fragment fragment;

    private AppSettingsDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    public void show() {
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(TITLE)
                .setMessage(RATIONALE)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
                        fragment.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Fragment fragment;

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(fragment);
        }
    }
}
