/*
 * Static helpers around stored preferences. showRateDialogIfDue counts launches and records the
 * first launch time unless the do-not-show flag is set. showNameDialog edits the free name stored
 * for a numbered slot through a small dialog.
 */
package eu.brimevel.machine.dubdrumpad.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import eu.brimevel.machine.dubdrumpad.utilities.Prefs;

public class Dialogs {
	
	public static void showRateDialogIfDue(final Context context,final Resources res) {
		 	
		boolean dontShow = Prefs.getBoolean(context, "PREF_RATE_DONT_SHOW", false);
		long nbLaunch = Prefs.getLong(context,"PREF_NB_LAUNCH",0l);
		Long dateLaunch = Prefs.getLong(context,"PREF_DATE_FIRST_LAUNCH",0l);
		
		
		// With the flag set nothing is written, so the launch count stops growing.
		if(!dontShow) { 
			Prefs.putLong(context,"PREF_NB_LAUNCH",nbLaunch + 1l);
			
			// A stored 0 means no first launch has been recorded yet. That call saves the current
			// time and skips the threshold check.
			if(dateLaunch == 0) {
				dateLaunch = System.currentTimeMillis();
				Prefs.putLong(context,"PREF_DATE_FIRST_LAUNCH",dateLaunch);
				((Activity) context).isFinishing();
			}
			// at least 7 launches and three days since the first launch
			else if (nbLaunch >= 7 && System.currentTimeMillis()>= dateLaunch+259200000) {
				((Activity) context).isFinishing();
			}
		}
	          
	}
	public static void showNameDialog(final Context context, Resources res,final int number) {


        // The key is the prefix plus the slot number. For example, slot 3 reads and writes
        // PREF_FREE_NAME3, so each slot keeps its own name.
        String nameFree =  Prefs.getString(context, "PREF_FREE_NAME"+number, "");

        Toast.makeText(context, nameFree,Toast.LENGTH_LONG).show();

        final Dialog dialog = new Dialog(context);
        dialog.setTitle("New name");
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(context);
        text.setText(nameFree);
        text.setPadding(4,5,4,5);
        linearLayout.addView(text);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        linearLayout.addView(cancel);
        Button ok = new Button(context);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, text.getText().toString(),Toast.LENGTH_LONG).show();
                // Only OK saves the edited text. Cancel dismisses without writing, so the stored
                // name stays unchanged.
                Prefs.putString(context, "PREF_FREE_NAME"+number,text.getText().toString());
                dialog.dismiss();
            }
        });
        linearLayout.addView(ok);
        dialog.setContentView(linearLayout);
        dialog.show();

    }


}
