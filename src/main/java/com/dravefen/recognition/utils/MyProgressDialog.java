/*
 * Builds a loading dialog from the loading layout with an optional message line, and lets callers
 * show, dismiss and cancel it and control whether a touch outside cancels it.
 */
package com.dravefen.recognition.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravefen.recognition.R;

public class MyProgressDialog {
    private Context context;
    private Dialog mDialog;
    private TextView text;

    /**
     * message must not be null, since length() is called on it; an empty string hides the text
     * view so no blank line shows.
     */
    public MyProgressDialog(Context context, String message) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
        text = view.findViewById(R.id.progress_messagess);
        if (message.length()==0){
            text.setVisibility(View.GONE);
        }else {
            text.setText(message);
        }

        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(view);
    }

    public void show(){
        if (mDialog != null)
            mDialog.show();
    }

    public void setCanceledOnTouchOutside(boolean isOutSideCancel){
        mDialog.setCanceledOnTouchOutside(isOutSideCancel);

    }

    /**
     * Acts only while the dialog is showing, so calling it twice or before show does nothing;
     * cancel below follows the same rule.
     */
    public void dismiss(){
        if (mDialog.isShowing())
            mDialog.dismiss();
    }
    public void cancel(){
        if (mDialog.isShowing())
            mDialog.cancel();
    }
}
