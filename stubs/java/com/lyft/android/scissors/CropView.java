// Stand-in for scissors (com.lyft.android.scissors), which is not served; written from the app's
// calls. The app only declares a CropView field, so this is an ImageView that shows its image as set.
package com.lyft.android.scissors;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropView extends ImageView {

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
