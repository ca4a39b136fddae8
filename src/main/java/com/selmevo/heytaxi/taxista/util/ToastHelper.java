/*
 * Shows a short toast built from a success or error layout, with the message placed in its
 * toastText view. A null or empty message shows nothing.
 */
package com.selmevo.heytaxi.taxista.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevo.heytaxi.taxista.R;

public final class ToastHelper {

	public static void showSuccessToast(Context context, String mensaje) {
		if (TextUtil.isEmpty(mensaje)) return;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent because the toast owns the view.
		View layout = inflater.inflate(R.layout.flash_success_view, null);
		
		TextView text = (TextView) layout.findViewById(R.id.toastText);
		
		text.setText(mensaje);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showErrorToast(Context context, String mensaje, int gravity) {
		if (TextUtil.isEmpty(mensaje)) return;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.flash_error_view, null);
		
		TextView text = (TextView) layout.findViewById(R.id.toastText);
		
		text.setText(mensaje);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		// Unlike the success toast, which is always centered, the error toast uses the caller's
		// gravity with zero offsets.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
	
}
