// Stand-in for the Facebook Audience Network SDK (not served by any registry): a plain local
// native ad with fixed texts and a plain-colour icon; it loads at once and downloads nothing.
// Callbacks are posted to the main looper.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Image icon = new Image(Color.rgb(66, 133, 244));
    private final List<View> registeredViews = new ArrayList<>();
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return "Sample ad";
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    public String getAdBody() {
        return "A plain local ad.";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return icon;
    }

    /**
     * Fetches nothing: the view shows the image's plain colour.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null || imageView == null) {
            return;
        }
        imageView.setImageDrawable(new ColorDrawable(image.color));
    }

    /**
     * Each clickable view reports a click on the ad to the listener. The container is not used.
     */
    public void registerViewForInteraction(View container, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdClicked(NativeAd.this);
                            }
                        }
                    });
                }
            });
            registeredViews.add(view);
        }
    }

    /**
     * Takes the click listeners off the views registered earlier.
     */
    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        listener = null;
    }

    /**
     * An ad image, here just a plain colour.
     */
    public static class Image {

        final int color;

        Image(int color) {
            this.color = color;
        }
    }
}
