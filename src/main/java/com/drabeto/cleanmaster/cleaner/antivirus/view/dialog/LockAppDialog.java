/*
 * Asks the user about an app whose name is put into the message text. Cancel and the back key both
 * report onNegative, and OK reports onPositive. Each dismisses the dialog before notifying the
 * optional listener.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

public class LockAppDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ButtonListener listener;

    private String appName;

    public LockAppDialog(Context context,String appName) {
        super(context, R.style.ProcessCleanDialog);
        // Cancelable, but the back key is handled by onBackPressed below, which dismisses itself
        // and reports a negative answer.
        setCancelable(true);
        this.appName = appName;
        this.context = context;
    }
    @Override
    public void onBackPressed() {
        dismiss();
        if (listener != null){
            listener.onNegative();
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel_button) {
            dismiss();
            if (listener != null){
                listener.onNegative();
            }


        } else if (id == R.id.btn_ok_button) {
            dismiss();
            if (listener != null){
                listener.onPositive();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_app_install_remind);
        TextView textView = findViewById(R.id.tv_content);
        // appName fills the format argument of the content string.
        textView.setText(context.getString(R.string.new_install_app_dialog_content,appName));
        findViewById(R.id.btn_ok_button).setOnClickListener(this);
        findViewById(R.id.tv_cancel_button).setOnClickListener(this);
    }

    /**
     * Must be set before a button is pressed to be notified; with no listener the buttons only
     * dismiss.
     */
    public void setOnButtonListener(ButtonListener buttonListener) {
        listener = buttonListener;
    }

    public interface ButtonListener {
        void onNegative();

        void onPositive();
    }
}
