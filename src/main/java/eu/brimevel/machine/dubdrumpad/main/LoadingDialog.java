/*
 * Non-cancelable, horizontally centred dialog showing a progress image, an optional message and a
 * hidden done image. show starts the animations, and after delay milliseconds fadeInTask stops the
 * progress animation and reveals the done image. A click on that image dismisses the dialog.
 */
package eu.brimevel.machine.dubdrumpad.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.brimevel.machine.dubdrumpad.R;
import eu.brimevel.machine.dubdrumpad.utilities.ViewAnimator;

public class LoadingDialog extends Dialog {

    /**
     * The Handler is created with the constructing thread's Looper, so fadeInTask runs on the
     * thread that built the dialog.
     */
    Handler handler = new Handler();


    private ImageView progressImage;
	private ImageView doneImage;
	private TextView messageText;
	private int delay;

	private Context context;



	public LoadingDialog(Context context,String appName, int progressRes, int doneRes, Integer messageId, int delay) {
		super(context,R.style.TransparentProgressDialog);
		this.context = context;
		this.delay = delay;

		this.setTitle(null);
		// Back presses cannot close the dialog, so clicking the done image is its own way out.
		this.setCancelable(false);
		this.setOnCancelListener(null);
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		this.getWindow().setAttributes(layoutParams);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 10, 10);
		progressImage = new ImageView(context);
		linearLayout.addView(progressImage, lp);

		progressImage.setImageResource(progressRes);

		// A null messageId leaves messageText null, and show still passes it to
		// ViewAnimator.animateText.
		if(messageId!=null) {
			messageText = new TextView(context);
			messageText.setBackgroundResource(R.drawable.shape_corner_ux2);
			String message = context.getResources().getString(messageId);
			messageText.setText(appName+"\n"+message);
			messageText.setText(message);
			messageText.setTextColor(ContextCompat.getColor(context, R.color.sysWhite));
			messageText.setTextSize(30f);
			linearLayout.addView(messageText, lp);

		}

		doneImage = new ImageView(context);
		doneImage.setImageResource(doneRes);
		linearLayout.addView(doneImage, lp);
		// GONE rather than INVISIBLE, so the image takes no space until fadeInTask shows it.
		doneImage.setVisibility(View.GONE);


		addContentView(linearLayout, lp);

		doneImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		// Dismissing only while showing makes a second call do nothing. Any exception from the
		// platform dismiss is swallowed.
		if (this != null && isShowing()) {
			try {
				super.dismiss();
			} catch (Exception e) {
				return;
			}
		}
	}

	@Override
	public void show() {
		super.show();

		ViewAnimator.animate(progressImage, 130,false);

		ViewAnimator
				.animateText(this.messageText,250,100);


		ViewAnimator.animateFor(progressImage,500);

		// delay is in milliseconds. For example, 2000 keeps the progress animation running about
		// two seconds before the done image appears.
		handler.postDelayed(fadeInTask, delay);
		
	}

	// shows the done image once the delay has passed
	Runnable fadeInTask = new Runnable() {
		@Override
		public void run() {
			 progressImage.clearAnimation();

			doneImage.setVisibility(View.VISIBLE);

		}
	};





}
