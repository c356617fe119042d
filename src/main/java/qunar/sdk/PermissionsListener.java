/*
 * Callback pair for requesting permissions and receiving the result, with the action code linking
 * each request to its result.
 */
package qunar.sdk;

import androidx.annotation.NonNull;

public interface PermissionsListener {
    void requestPermission(@NonNull String[] permissions, int action);

    void onRequestPermissionResult(int action, @NonNull String permissions[], @NonNull int[] grantResults);
}
