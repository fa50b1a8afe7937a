package ads;

import com.tapsdk.tapad.TapAdCustomController;

/**
 * The app's controller for the ad SDK, handed to TapAdConfig; it keeps the SDK's defaults.
 */
public class CustomAdController extends TapAdCustomController {
}
