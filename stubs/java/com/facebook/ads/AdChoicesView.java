// Stand-in for the Facebook Audience Network SDK (not served by any registry): a small label
// reading "AdChoices" in place of the AdChoices icon.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
