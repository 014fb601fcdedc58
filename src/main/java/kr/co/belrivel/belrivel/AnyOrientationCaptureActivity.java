package kr.co.belrivel.belrivel;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The barcode scanner, in any orientation (see its manifest entry).
 */
public class AnyOrientationCaptureActivity extends CaptureActivity {
}
