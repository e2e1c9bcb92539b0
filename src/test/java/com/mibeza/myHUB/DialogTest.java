/*
 * Drives the two native comment dialogs of CustomAndroidNotification. Each call leaves its answer
 * pending until a dialog button is pressed, and answer() types the comment and presses that
 * button. The tests check the title or message shown and the string each button sends back.
 */
package com.mibeza.myHUB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The native dialogs of CustomAndroidNotification. */
public class DialogTest extends HostTestCase {

	/**
	 * Service name the plugin is registered under.
	 */
	static final String DIALOGS = "CustomAndroidNotification";

	/** Types the comment into the dialog just shown and presses one of its buttons. */
	static AlertDialog answer(String comment, int button) {
		// The dialog opened by the latest call is the one answered.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(comment);
		dialog.getButton(button).performClick();
		// Running the main looper lets work the click posts, such as closing the dialog, finish
		// before the caller inspects it.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void confirmAnswersTheComment() throws Exception {
		Answer answer = call(DIALOGS, "show_custom_android_alert", "Update REQ42");
		assertEquals("Update REQ42", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answer("Please hurry", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Please hurry", answer.text());
	}

	@Test
	public void theCommentBoxTakesEightyCharacters() throws Exception {
		Answer answer = call(DIALOGS, "show_custom_android_alert", "Update REQ42");
		answer("x".repeat(100), AlertDialog.BUTTON_POSITIVE);
		// 100 characters are typed but 80 come back: the box's length limit cuts the text as it is
		// set.
		assertEquals("x".repeat(80), answer.text());
	}

	@Test
	public void approveAndRejectAnswerTheCommentAndTheButton() throws Exception {
		Answer approve = call(DIALOGS, "show_custom_3button_android_alert", "REQ42: new VPN token");
		assertEquals("REQ42: new VPN token", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer("fine", AlertDialog.BUTTON_POSITIVE);
		// The positive button answers the comment, then | and Approve.
		assertEquals("fine|Approve", approve.text());
		Answer reject = call(DIALOGS, "show_custom_3button_android_alert", "REQ43: new laptop");
		answer("too soon", AlertDialog.BUTTON_NEUTRAL);
		// The neutral button answers the comment, then | and Reject.
		assertEquals("too soon|Reject", reject.text());
	}

	@Test
	public void cancelAnswersCancelledInBothDialogs() throws Exception {
		Answer answer = call(DIALOGS, "show_custom_android_alert", "Update REQ42");
		answer("Please hurry", AlertDialog.BUTTON_NEGATIVE);
		// Cancel answers "cancelled" and drops the typed comment.
		assertEquals("cancelled", answer.text());
		Answer threeButton = call(DIALOGS, "show_custom_3button_android_alert", "REQ42: new VPN token");
		AlertDialog dialog = answer("fine", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("cancelled", threeButton.text());
		// The three-button dialog is also closed after cancelling.
		assertFalse(dialog.isShowing());
	}
}
