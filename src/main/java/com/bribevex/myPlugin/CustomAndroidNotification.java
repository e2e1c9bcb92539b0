/*
 * Shows native Android confirmation dialogs for a Cordova web page and reports the user's choice
 * back through the callback. execute picks one of two dialogs by action name. Each builder posts a
 * Runnable to the UI thread, where the dialog is assembled with an optional comments box capped at
 * 80 characters. Nothing is sent until a button is pressed, and each button's listener sends one
 * OK result string: "cancelled", the comment text, or the comment text joined to the button name.
 */
package com.bribevex.myPlugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class CustomAndroidNotification extends CordovaPlugin {

	/**
	 * Action names matched in execute; the first opens the two-button Confirm/Cancel dialog, the
	 * second the Reject/Approve/Cancel dialog.
	 */
	public static final String SHOW_CUSTOM_ANDROID_ALERT = "show_custom_android_alert";
	public static final String SHOW_CUSTOM_3BUTTON_ANDROID_ALERT = "show_custom_3button_android_alert";

	@Override
	public boolean execute(final String action, final CordovaArgs args,
			final CallbackContext callbackContext) throws JSONException {

		// args.getString(0) supplies the dialog text: the title for the two-button dialog, the
		// message body for the three-button one. It throws JSONException when no argument was
		// passed.
		if (action.equals(SHOW_CUSTOM_ANDROID_ALERT)) {
			showNativeAlert(args.getString(0), callbackContext);
		} else if (action.equals(SHOW_CUSTOM_3BUTTON_ANDROID_ALERT)) {
			showNative3ButtonAlert(args.getString(0), callbackContext);
		}
		// true is returned for every action, unknown ones included; the actual result arrives
		// later from a button listener, not from this call.
		return true;
	}

	private void showNativeAlert(final String msg, final CallbackContext callbackContext) {
		try {

			// Dialogs must be built on the UI thread, and execute does not run there, so the work
			// is wrapped and posted below. The catch only sees failures from building or posting
			// the Runnable, because run() executes later.
			final Runnable runnable = new Runnable() {
				public void run() {

					AlertDialog.Builder dlg = new AlertDialog.Builder(cordova
							.getActivity());

					dlg.setMessage("Are you sure that you want to update the request?");
					dlg.setTitle(msg);
					// Back presses and outside taps cannot close the dialog, so it ends only
					// through a button, and each button sends a result.
					dlg.setCancelable(false);

					final EditText commentsField = new EditText(cordova.getActivity());
					commentsField.setHint("Comments (Optional)");
					InputFilter[] filterArray = new InputFilter[1];
					// LengthFilter(80) blocks typing beyond 80 characters, so the returned comment
					// never exceeds that length.
					filterArray[0] = new InputFilter.LengthFilter(80);
					commentsField.setFilters(filterArray);

					dlg.setView(commentsField);

					dlg.setNegativeButton("Cancel",	new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							String action = "cancelled";
							callbackContext.sendPluginResult(new PluginResult(
									PluginResult.Status.OK, action));
						}
					});

					dlg.setPositiveButton("Confirm",
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
									// An empty field yields an empty string, which the caller
									// still receives as an OK result.
									final String t_comments = commentsField
											.getText().toString();
									// Return comments
									callbackContext.sendPluginResult(new PluginResult(
											PluginResult.Status.OK,	t_comments));
								}
							});

					dlg.create();
					dlg.show();
				}
			};

			cordova.getActivity().runOnUiThread(runnable);
		} catch (Exception e) {
			// The error payload is the integer 1, sent only if building or posting the Runnable
			// throws.
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.ERROR, 1));
		}
	}
	
	private void showNative3ButtonAlert(final String msg,
			final CallbackContext callbackContext) {
		try {

			final Runnable runnable = new Runnable() {
				public void run() {
					AlertDialog.Builder dlg = new AlertDialog.Builder(cordova.getActivity());
					dlg.setTitle("Request Details");// Title
					dlg.setMessage(msg);
					dlg.setCancelable(false);
					final EditText commentsField = new EditText(cordova.getActivity());
					commentsField.setHint("Comments (Optional)");
					InputFilter[] filterArray = new InputFilter[1];
					filterArray[0] = new InputFilter.LengthFilter(80);
					commentsField.setFilters(filterArray);
					
					dlg.setView(commentsField);

					dlg.setNeutralButton("Reject", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The result is the comment, a pipe, then the button name. Typing
							// "late" and pressing Reject gives "late|Reject"; an empty field gives
							// "|Reject".
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,	commentsField.getText().toString()
									.concat("|")
									.concat("Reject"))); // Feed back when
							// press reject
							// button
						}
					});
					// Same format as Reject, e.g. "|Approve" when no comment was typed.
					dlg.setPositiveButton("Approve", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,	commentsField.getText().toString()
									.concat("|")
									.concat("Approve"))); // Feed back when
							// press approve
							// button
						}
					});
					// Cancel answers "cancelled", as in the two-button dialog.
					dlg.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();// cancel dialog
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "cancelled"));
						}
					});

					dlg.create();
					dlg.show();
				}
			};
			cordova.getActivity().runOnUiThread(runnable);
		} catch (Exception e) {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, 1));
		}
	}
}
