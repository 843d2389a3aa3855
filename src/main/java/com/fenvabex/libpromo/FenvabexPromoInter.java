/*
 * Shows a promo panel over an activity once a background fetch has set its name and link; load
 * must finish before show does anything. show, click, dismiss and destroy all work on views and
 * share the panel field, which is non-null exactly while the panel is attached. Listeners hear of
 * show, click and dismiss in the order they were added.
 */
package com.fenvabex.libpromo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A promo interstitial: another game of the vendor, fetched from the vendor's server (meta-data
 * PROMO_URL, JSON {"name", "link"}), shown as a panel over the activity; a click opens its link.
 */
public class FenvabexPromoInter {
    /**
     * Package-private so FenvabexPromo can point the one instance at the current activity; show
     * builds its views with whichever activity is set then.
     */
    Activity activity;
    private final List<PromoAdActionListener> listeners = new ArrayList<>();
    /**
     * Written from the load thread; link is written first, so once name is seen non-null through
     * this volatile field, link is visible too and isLoaded implies a link.
     */
    private volatile String name;
    private volatile String link;
    private boolean closeAfterClicking;
    private View panel;

    FenvabexPromoInter(Activity activity) {
        this.activity = activity;
    }

    /** Fetches the promo in the background. */
    public void load() {
        final String url = AppInfoUtils.getMetaDataString("PROMO_URL");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(AdManager.fetch(url));
                    // link is stored before name for that reason; a reply lacking "name" throws
                    // here or below and leaves the promo unloaded.
                    link = json.getString("link");
                    name = json.getString("name");
                } catch (Exception e) {
                    LogUtils.E("fetch promo failed. " + e);
                }
            }
        }).start();
    }

    public boolean isLoaded() {
        return name != null;
    }

    public void show() {
        // A second show while the panel is up does nothing, so panels never stack.
        if (!isLoaded() || panel != null) {
            return;
        }
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.rgb(33, 150, 243));
        TextView title = new TextView(activity);
        title.setText(name);
        title.setTextSize(28);
        title.setTextColor(Color.WHITE);
        frame.addView(title, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("X");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        close.setPadding(32, 16, 32, 16);
        // The close button consumes its own taps, so closing does not also count as a click on the
        // promo.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        // panel is set before the view is attached and listeners run, so a listener calling show
        // again returns early.
        panel = frame;
        AdUtils.getActivityViewFrame(activity).addView(frame, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Iterating a copy lets a listener add listeners or call destroy, which clears the list,
        // without breaking the loop.
        for (PromoAdActionListener listener : new ArrayList<>(listeners)) {
            listener.onShow();
        }
    }

    private void click() {
        for (PromoAdActionListener listener : new ArrayList<>(listeners)) {
            listener.onClick();
        }
        try {
            // If no installed app can open the link, it is only logged and the panel stays unless
            // closeAfterClicking is set.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            LogUtils.E("no app opens " + link);
        }
        // Off by default, so a click leaves the panel up.
        if (closeAfterClicking) {
            dismiss();
        }
    }

    public void dismiss() {
        // Dismissing when nothing is shown is a no-op and tells no listener.
        if (panel == null) {
            return;
        }
        ((ViewGroup) panel.getParent()).removeView(panel);
        // Clearing panel before the listeners run lets show put up a new panel from onDismiss.
        panel = null;
        for (PromoAdActionListener listener : new ArrayList<>(listeners)) {
            listener.onDismiss();
        }
    }

    /** Takes the panel away unannounced and forgets the promo and the listeners. */
    public void destroy() {
        if (panel != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
            panel = null;
        }
        // Listeners must be added again after destroy; clearing name makes isLoaded false until
        // the next load finishes.
        listeners.clear();
        name = null;
    }

    public void setCloseAfterClicking(boolean closeAfterClicking) {
        this.closeAfterClicking = closeAfterClicking;
    }

    public void addPromoActionListener(PromoAdActionListener listener) {
        listeners.add(listener);
    }
}
