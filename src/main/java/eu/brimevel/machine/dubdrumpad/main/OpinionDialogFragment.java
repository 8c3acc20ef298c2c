/*
 * Builds an alert dialog from a star rating passed in the fragment's arguments. Its positive
 * button either opens the app's store listing or starts a mail through AppUtils.sendMessage, and
 * its negative button only dismisses the dialog.
 */
package eu.brimevel.machine.dubdrumpad.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import eu.brimevel.machine.dubdrumpad.R;
import eu.brimevel.machine.dubdrumpad.utilities.AppUtils;

/**
 * Follows a star rating (the "rate" argument, 1 to 5): 4 or 5 stars offer the store page, 1 to 3 a
 * mail to send an opinion.
 */
public class OpinionDialogFragment extends DialogFragment {

	private static final String CONTACT_MAIL = "contact@beatmaker.example";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments must be set and must hold "rate". The rating is read once here, and the
		// same choice drives the message, the button label and the click.
		final boolean good = getArguments().getInt("rate") >= 4;
		return new AlertDialog.Builder(getActivity(), getTheme())
				.setMessage(good ? R.string.opinion_good : R.string.opinion_bad)
				.setPositiveButton(good ? R.string.opinion_rate : R.string.opinion_mail,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// A good rating opens the store listing for this package. Any
								// other opens a mail on channel 2, with an empty body and withLink
								// false, so no store link is added.
								if (good)
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=" + getActivity().getPackageName())));
								else
									AppUtils.sendMessage(getActivity(), getString(R.string.opinion_subject),
											"", CONTACT_MAIL, 2, false);
							}
						})
				.setNegativeButton(R.string.opinion_later, null)
				.create();
	}
}
