/*
 * Asks a yes or no question in an untitled dialog and records the answer in a static field of
 * another activity. Mode 0 shows the discard-photos text and writes MainActivity.DIALOG_RESPONSE.
 * Any other mode shows the exit-without-saving text and writes EditorActivity.dialogCloseResponse.
 * Yes stores 1, no stores 0, and the dialog dismisses itself after the click.
 */
package com.bramerel.blender.template.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.blender.template.EditorActivity;
import com.bramerel.blender.template.MainActivity;
import com.bramerel.blender.template.R;

public class CustomDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public ImageView yes, no;
    public int mode;

    public CustomDialog(Activity a, int mode) {
        super(a);
        this.c = a;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, since window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);

        TextView text = (TextView) findViewById(R.id.txt_dia);
        if (mode == 0) {
            text.setText(c.getString(R.string.discart_photos));
        } else {
            text.setText(c.getString(R.string.exit_without_saving));
        }
        yes = (ImageView) findViewById(R.id.btn_yes);
        no = (ImageView) findViewById(R.id.btn_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        // The transparent window background means only the custom_dialog layout is drawn, without
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        // Which field is written depends only on mode, not on the activity passed to the
        // constructor.
        switch (v.getId()) {
            case R.id.btn_yes:
                if (mode == 0) {
                    MainActivity.DIALOG_RESPONSE = 1;
                } else {
                    EditorActivity.dialogCloseResponse = 1;
                }
                break;
            case R.id.btn_no:
                if (mode == 0) {
                    MainActivity.DIALOG_RESPONSE = 0;
                } else {
                    EditorActivity.dialogCloseResponse = 0;
                }
                break;
            default:
                break;
        }
        dismiss();
    }
}
