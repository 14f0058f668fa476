// Stand-in for AndroidX Activity's StartActivityForResult contract under the name SplashActivity/ParseResultActivity use.
package app.video;

import androidx.activity.result.contract.ActivityResultContracts;

public class GetContentContract extends ActivityResultContracts.StartActivityForResult {
}
