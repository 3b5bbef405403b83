package com.gardetix.coffee.cup.photo.frames;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows, as soon as it is made, a toast whose own layout shows an icon beside the message.
 */
public class CustomToastHelper {

    @SuppressWarnings("deprecation")
    public CustomToastHelper(Context context, String message, int iconResId) {
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        ((ImageView) layout.findViewById(R.id.toastIcon)).setImageResource(iconResId);
        ((TextView) layout.findViewById(R.id.toastText)).setText(message);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
